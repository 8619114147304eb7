/*
 * Shows a paged list of the current user's wallet transaction records. The list is filtered by an
 * integer type taken from the launching intent and by an optional date range. init wires the
 * pull-to-refresh listener, the adapter and row clicks, then requests page one. Every request goes
 * through getDetailData, and its result returns to the handler as a GET_WALLET_LIST message. The
 * fields Pageindex, totalpage and isRefresh link the two sides: the listener and selectCondition
 * set them before a request, and the handler reads isRefresh to decide whether the page replaces
 * allTransInfo or extends it.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.WalletListAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.TransInfo;
import com.example.lazycatbusiness.data.WalletData;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SelectDateDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TransDetailListActivity extends BaseActivity {

    @ViewInject(R.id.lv_detail_list)
    private ListView lv_detail_list;

    private WalletListAdapter adapter;
    private ArrayList<TransInfo> allTransInfo;
    /**
     * DateS and DateE stay null until selectCondition sets them, and getDetailData sends them only
     * when both are non-empty.
     */
    private String DateS;
    private String DateE;
    /**
     * Pageindex is the 1-based page to request next. totalpage comes from the last successful
     * response and is 0 until one arrives.
     */
    private int Pageindex = 1;
    private int type;
    private int totalpage;
    /**
     * When true, the next successful page replaces every row; when false, it is appended after the
     * existing rows.
     */
    private boolean isRefresh = true;

    @ViewInject(R.id.iv_no_data)
    private ImageView no_img;
    @ViewInject(R.id.tv_no_data)
    private TextView no_detail;
    @ViewInject(R.id.view_nodata)
    private View view_nodata;
    @ViewInject(R.id.pull_layout)
    private PullToRefreshLayout pull_layout;



    /**
     * The handler is created during field initialisation on the UI thread, so handleMessage runs
     * there and may update views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取数据的接口 {老的钱包刷新}
                case Constants.GET_WALLET_LIST:
                    WalletData walletdata = (WalletData) msg.obj;
                    // On success the page is merged into allTransInfo. For example, page 1 with 15
                    // rows followed by a load-more of page 2 with 15 rows gives 30 rows. On
                    // failure the list is left as it was and the server message is shown.
                    if (walletdata.isSuccess()) {
                        totalpage = walletdata.getData().getTotalPage();

                        ArrayList<TransInfo> transInfo = walletdata.getData().getTransInfo();
                        //下拉刷新时先清空 allTransInfo 再添加
                        if (isRefresh) {
                            allTransInfo.clear();
                            allTransInfo.addAll(transInfo);
                            pull_layout.refreshFinish(0);
                        }else {
                            allTransInfo.addAll(transInfo);
                            pull_layout.loadmoreFinish(0);
                        }
                        // If the merged list is empty, the no-data view replaces the pull layout.
                        showNoDataView(allTransInfo.size() == 0 ? true : false);
                        adapter.updateData(allTransInfo);
                    } else {
                        ToastUtils.getInstance().showMsg(TransDetailListActivity.this, walletdata.getM());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        ViewUtils.inject(this);
        init();
    }

    @OnClick({ R.id.iv_left, R.id.ll_select })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_select:
                SelectDateDialog.Builder builder = new SelectDateDialog.Builder(this, type, DateS, DateE);
                builder.create().show();
                break;
        }
    }

    private void init() {
        // A missing extra gives type 0, which sends no TransType filter.
        type = getIntent().getIntExtra("type", 0);
        allTransInfo = new ArrayList<>();

        pull_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
                @Override
                public void refreshed(int type) {
                    switch (type) {
                        // 下拉刷新
                        case Constants.REFRESHINGTYPE:
                            // A pull-down resets to page 1 and loads without a progress dialog,
                            // relying on the layout's own indicator.
                            Pageindex = 1;
                            getDetailData(false);
                            isRefresh = true;
                       break;
                        // 上拉加载更多
                        case Constants.LOADMORETYPE:
                            // Load-more stops once the current page equals totalpage. For example,
                            // with totalpage 3 and Pageindex 3 only the last-page toast appears
                            // and no request is sent. Otherwise the page advances and isRefresh is
                            // set to false so the new rows are appended.
                            if (Pageindex == totalpage){
                                pull_layout.loadmoreFinish(0);
                                Toast.makeText(TransDetailListActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                            }else {
                                 pull_layout.loadmoreFinish(0);
                                 pull_layout.refreshFinish(1);
                                 Pageindex++;
                                 isRefresh = false;
                                 getDetailData(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        adapter = new WalletListAdapter(this, type);
        lv_detail_list.setAdapter(adapter);
        // Only this first load shows the progress dialog.
        getDetailData(true);
        no_img.setImageResource(R.drawable.mingxi_no_icon);
        no_detail.setText("没有查询到相关明细信息!");

        lv_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // position indexes allTransInfo directly, which matches the adapter's rows because
                // updateData always receives this same list. Account types 0, 1 and 2 open the
                // cash, points and balance detail screens; any other value does nothing. Each of
                // those screens reads the record back with getSerializableExtra("data").
                TransInfo  transInfo = allTransInfo.get(position);
                switch (transInfo.getAccountType()){
                    case 0://现金
                        startActivity(new Intent(TransDetailListActivity.this,TransTixianDetailActivity.class).putExtra("data",transInfo));
                        break;
                    case 1://积分
                        startActivity(new Intent(TransDetailListActivity.this,TransJifenDetailActivity.class).putExtra("data",transInfo));
                        break;
                    case 2://余额
                        startActivity(new Intent(TransDetailListActivity.this,TransYueDetailActivity.class).putExtra("data",transInfo));
                        break;
                }

            }
        });


    }

    /**
     * Builds the form parameters for one page and posts them. showProgress chooses whether a
     * loading dialog is shown. The page size is fixed at 15.
     */
    public void getDetailData(boolean showProgress) {
        String url =  "https://payapi.walletservice.example//api/pay/GetTradeDetail";
        BaseData data = new WalletData();


        HashMap<String,String> maps = new HashMap<String,String>();
        // type 3 sends TransType 2 with subtype 1, type 2 sends TransType 2 with subtype 2, type 1
        // sends 1 and type 4 sends 0, as the filter's labels (不限/充值/消费/积分/提现) name them. Type 0 and any other value send no TransType, so every type
        // is returned.
        if (type==0){
            //            全部
        }else if (type==3){
//            积分
            maps.put("TransType", 2 + "");
            maps.put("Trans_Subtype", 1 + "");

        }else if (type==2){
//            消费
            maps.put("TransType", 2 + "");
            maps.put("Trans_Subtype", 2 + "");
        }else if (type==1){
//            充值
            maps.put("TransType",  1 + "");
        }else if (type==4){
//            提现
            maps.put("TransType",  0 + "");
        }

        Log.e("TAG", type+"");


        maps.put("UserName", BaseApplication.getUsername());
        maps.put("PageSize", 15 + "");
        maps.put("PageIndex", Pageindex + "");

        // The date range is sent only when both ends are set; a single date on its own is ignored.
        if(!TextUtils.isEmpty(DateS) && !TextUtils.isEmpty(DateE)) {
            maps.put("DateS", DateS);
            maps.put("DateE", DateE);
        }
        // The handler handles only GET_WALLET_LIST and casts msg.obj to WalletData, so the
        // WalletData instance and this message code must stay paired.
        new HttpResultOld(this, handler, showProgress,"正在加载...").postDataNew(url, data, maps, Constants.GET_WALLET_LIST);

    }

    /**
     * Applies a new type and date range, goes back to page 1 and marks the next result as a
     * replacement. This keeps rows from the previous filter from mixing with the new ones.
     */
    public void selectCondition(int type, String dateS, String dateE){
        this.type = type;
        this.DateS = dateS;
        this.DateE = dateE;
        this.Pageindex = 1;
        this.isRefresh = true;
        getDetailData(true);
    }

    /**
     * Shows exactly one of the two views: the no-data view when true, the pull layout otherwise.
     */
    public void showNoDataView(boolean isShowNoDateView) {
        if (isShowNoDateView){
            view_nodata.setVisibility(View.VISIBLE);
            pull_layout.setVisibility(View.GONE);
        }else {
            view_nodata.setVisibility(View.GONE);
            pull_layout.setVisibility(View.VISIBLE);
        }
    }

}
