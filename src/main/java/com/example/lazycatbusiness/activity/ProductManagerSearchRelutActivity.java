/*
 * Shows a paged list of the seller's products matching the keyword passed in the SEARCH_KEYWORDS
 * extra. initData sends a GET request whose reply comes back to handler as message 1001. The
 * handler replaces or extends allProducts depending on isRefresh, pushes the list into the
 * adapter, and closes the pull-to-refresh animation through finishResult. The refresh listener
 * sets isRefresh and pageindex before each request, so the handler relies on these two shared
 * fields to know what a reply means.
 */
package com.example.lazycatbusiness.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ProductManagerAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.data.ProductManagerListData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;

public class ProductManagerSearchRelutActivity extends BaseActivity {
    @ViewInject(R.id.rl_nodata_root)
    private RelativeLayout order_no_get_layout;
    @ViewInject(R.id.tv_no_data)
    private TextView no_detail;
    @ViewInject(R.id.iv_no_data)
    private ImageView no_img;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout refresh_layout;
    @ViewInject(R.id.ll_root)
    LinearLayout ll_root;
    @ViewInject(R.id.lv_search)
    private PullableListView lv_search;
    @ViewInject(R.id.tv_title)
    private TextView head_title;

    public ArrayList<ProductInfo> allProducts;
    private ProductManagerAdapter mAdapter;
    private Activity context;
    /**
     * True for the first load and for pull-down refresh, false for load-more; it decides both
     * whether a reply replaces the list and which animation is closed.
     */
    private boolean isRefresh = true;
    /**
     * Page numbers are kept as strings; totalPage stays empty until the first successful reply, so
     * load-more cannot match it before then.
     */
    private String pageindex = "1";
    private String totalPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_search);
        ViewUtils.inject(this);
        initView();
        // context must be set before initData, which passes it to HttpResultOld and
        // Config.getCenterUrl.
        context = this;
        initData(true);
    }

    private void initView() {
        head_title.setText("商品管理搜索结果");
        // allProducts is still null at this point because it is created later in this method; the
        // adapter receives the real list only when the handler calls updataAdapter.
        mAdapter = new ProductManagerAdapter(null, allProducts, this, null, ll_root);
        lv_search.setAdapter(mAdapter);
        refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
            @Override
            public void refreshed(int refreshType)
            {
                if (refreshType == Constants.REFRESHINGTYPE){
                    isRefresh = true;
                    pageindex = "1";
                    initData(false);
                }else if(refreshType == Constants.LOADMORETYPE){
                    isRefresh = false;
                    // Load-more stops when the current page equals the server's total page count
                    // by string comparison. For example, totalPage "3" and pageindex "3" close the
                    // load-more with result 1 and show a toast without sending a request.
                    if (pageindex.equals(totalPage)){
                        refresh_layout.loadmoreFinish(1);
                        ToastUtils.getInstance().showFaild(ProductManagerSearchRelutActivity.this, "已经是最后一页数据了");
                    }else{
                        pageindex = StringUtil.addString(pageindex, "1");
                        initData(false);
                    }
                }
            }
        });
        allProducts = new ArrayList<>();
        no_img.setImageResource(R.drawable.search_no_icon);
        no_detail.setText("抱歉,暂时没有搜到相关商品哦~");
    }

    @OnClick(value = {R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                this.finish();
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 1001 is the request code given to getData in initData; other message codes are
                // not handled.
                case 1001:
                    ProductManagerListData productManagerListData = (ProductManagerListData) msg.obj;
                    if (productManagerListData.isSuccess()) {
                        totalPage = productManagerListData.getTotalpage();
                        // A refresh clears the list before adding the new page, while load-more
                        // appends, so a refresh after several pages starts over from page 1.
                        if (isRefresh){
                            allProducts.clear();
                            allProducts.addAll(productManagerListData.getProducts());
                        }else{
                            allProducts.addAll(productManagerListData.getProducts());
                        }
                        // An empty list shows the no-data view instead of the list, and the
                        // adapter is not updated in that case.
                        if (allProducts.size() > 0){
                            showNoDataView(false);
                            mAdapter.updataAdapter(allProducts);
                        }else{
                            showNoDataView(true);
                        }
                        finishResult(0);
                    } else {
                        ToastUtils.getInstance().showFaild(ProductManagerSearchRelutActivity.this, productManagerListData.getM());
                        // A failed load-more moves pageindex back with StringUtil.subString, so
                        // the next load-more asks for the same page again; a failed refresh leaves
                        // it at 1.
                        if (!isRefresh) {
                            pageindex = StringUtil.subString(pageindex, "1");
                        }
                        finishResult(1);
                    }
                    break;
            }
        }
    };








    private void initData(boolean showProgress) {
        String keyWords = getIntent().getStringExtra("SEARCH_KEYWORDS");
        BaseData productManagerListData = new ProductManagerListData();
        HttpResultOld httpResults = new HttpResultOld(context, handler, false, null);
        // The keyword is escaped with Uri.encode before it goes into the query, and each request
        // asks for ten items of the page in pageindex.
        String url = "http://api.shop.example/SellerAPI/SellerProduct/GetProductList?" + Config.getCenterUrl(context) + "&searchkey=" + Uri.encode(keyWords) + "&pagesize=10&pageindex=" + pageindex;
        httpResults.getData(url, HttpRequest.HttpMethod.GET, productManagerListData, null, 1001);
    }

    /**
     * isRefresh chooses whether the pull-down or the load-more indicator is closed; callers pass 0
     * on success and 1 on failure.
     */
    private void finishResult(int result){
        if (isRefresh){
            if (refresh_layout != null)
                refresh_layout.refreshFinish(result);
        }else{
            if (refresh_layout != null)
                refresh_layout.loadmoreFinish(result);
        }
    }

    /**
     * Swaps the list root and the empty-result layout so that exactly one of them is visible.
     */
    public void showNoDataView(boolean isShow) {
        if (isShow) {
            ll_root.setVisibility(View.GONE);
            order_no_get_layout.setVisibility(View.VISIBLE);
        } else {
            ll_root.setVisibility(View.VISIBLE);
            order_no_get_layout.setVisibility(View.GONE);
        }
    }
}
