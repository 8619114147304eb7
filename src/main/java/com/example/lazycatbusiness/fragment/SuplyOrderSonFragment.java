/*
 * Shows one page of direct-supply delivery orders, filtered by the delivery status given to
 * newInstance, with pull-down reload and paged load-more. Every server call goes through
 * HttpResultOld and returns to the shared handler, which branches on the request code; the
 * isRefresh flag set before a list request decides whether the result replaces orderList or is
 * appended to it. Shipping is a round trip: orderSend opens the courier picker, the picked courier
 * and tracking number return through the "sendNumber" event, and goOrderSend posts it. The
 * isDealing flag stays set until that post's result is handled. Other screens can trigger a reload
 * through the "SUPLY_ORDER_FRESH" event.
 */
package com.example.lazycatbusiness.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SelectSendCompanyActivity;
import com.example.lazycatbusiness.activity.SuplyOrderDetailActivity;
import com.example.lazycatbusiness.adapter.SuplyOrderAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SelectedSendCompanyInfo;
import com.example.lazycatbusiness.data.SuplyOrderData;
import com.example.lazycatbusiness.data.SuplyOrderInfo;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 直供货单界面
 */
public class SuplyOrderSonFragment extends BaseFragment {

    @ViewInject(R.id.lv_suply_order_list)
    private ListView lv_suply_order_list;

    @ViewInject(R.id.tv_nodata)
    private TextView tv_nodata;

    @ViewInject(R.id.rl_nodata)
    private RelativeLayout rl_nodata;

    @ViewInject(R.id.iv_nodata)
    private ImageView iv_nodata;

    @ViewInject(R.id.pull_to_refresh_layout)
    private PullToRefreshLayout pull_to_refresh_layout;

    private View view;
    private Activity context;
    private SuplyOrderAdapter adapter;

    private static final String ARG_PARAM1 = "param1";

    /**
     * Page number sent as PageIndex; it starts at 1, pull-down resets it to 1, and each load-more
     * raises it by one.
     */
    private int Pageindex = 1;
    /**
     * Total order count reported by the last successful list response; load-more compares it with
     * orderList.size() to decide whether another page exists.
     */
    private int TotalRecord;
    /**
     * Read by the handler when a list response arrives: true clears orderList before adding the
     * result, false appends the result as the next page.
     */
    private boolean isRefresh = true;

    private ArrayList<SuplyOrderInfo> orderList;

    /**
     * Set while a ship request is in flight so repeated "sendNumber" events cannot post the same
     * shipment twice; only the SUPLY_ORDER_SEND branch of the handler clears it.
     */
    private boolean isDealing;

    // -1:所有
    // 0:待发货
    // 1:已发货
    // 2:已完成
    private int type;

    /**
     * The status is stored in the arguments bundle rather than a field, so it is still there when
     * the system re-creates the fragment with the empty constructor.
     */
    public static SuplyOrderSonFragment newInstance(int param1) {
        SuplyOrderSonFragment fragment = new SuplyOrderSonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public SuplyOrderSonFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so init and the first load run once per
        // fragment instance, not each time a pager rebuilds the view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_suply_order_son,
                    container, false);
            ViewUtils.inject(this, view);
            context = getActivity();
            init();
            // Only this first load passes true to show a loading dialog; pull-down, load-more and
            // event-driven reloads load silently.
            getOrderListData(true);

        }
        return view;
    }

    private void init() {

        // 绑定刷新监听
        pull_to_refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
            @Override
            public void refreshed(int loadtype) {
                switch (loadtype) {
                    // 下拉刷新
                    case Constants.REFRESHINGTYPE:
                        // A reload asks for page 1 again and sets isRefresh, so the response
                        // replaces the whole list.
                        Pageindex = 1;
                        getOrderListData(false);
                        isRefresh = true;
                        break;
                    // 加载更多
                    case Constants.LOADMORETYPE:
                        // With 15 orders per page and TotalRecord 30, after two pages size() is
                        // 30, and 30 >= 30 ends paging with a toast instead of sending a request.
                        if (orderList.size() >= TotalRecord) {
                            pull_to_refresh_layout.loadmoreFinish(0);
                            Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            pull_to_refresh_layout.loadmoreFinish(0);
                            pull_to_refresh_layout.refreshFinish(1);
                            Pageindex++;
                            isRefresh = false;
                            getOrderListData(false);
                        }
                        break;
                }
            }
        });

        // 设置adapter
        adapter = new SuplyOrderAdapter(context, this);
        lv_suply_order_list.setAdapter(adapter);

        // 后台获取的数据列表
        orderList = new ArrayList<SuplyOrderInfo>();

        // 跳转到订单详情界面
        lv_suply_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row's position indexes orderList directly; the item is cast to
                // Serializable for the "OrderData" extra, so that cast fails at runtime unless
                // SuplyOrderInfo implements Serializable.
                startActivity(new Intent(context,
                        SuplyOrderDetailActivity.class).putExtra("OrderData",
                        (Serializable) orderList.get(position)));
            }
        });
    }

    /**
     * isShowDialog is passed through to HttpResultOld together with the loading text.
     */
    private void getOrderListData(boolean isShowDialog) {

        String url = "https://seller-api.example/SellerAPI/merchant/GetDeliveryList";
        SuplyOrderData baseData = new SuplyOrderData();

        // 设置post参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MerchantID", BaseApplication.getUsername());
        // The page size is fixed at 15, which the load-more arithmetic above depends on.
        params.put("PageSize", "15");
        params.put("PageIndex", "" + Pageindex);

        // 传空 所有
        if (type != -1) {
            // Status 0, 1 or 2 is sent as its decimal string; for -1 the key is left out entirely.
            params.put("DeliveryStatus", "" + type);
        }

        // The handler casts msg.obj to SuplyOrderData when the request code is
        // SUPLY_GET_ORDER_LIST_DATA, so the data object passed here and this code must stay
        // matched.
        new HttpResultOld(context, handler, isShowDialog, "正在加载中...").postDataNew(url,
                baseData, params, Constants.SUPLY_GET_ORDER_LIST_DATA);
    }

    // 判断是否显示空数据view
    private void showNoDataView() {
        // Runs after each successful list load: an empty list hides the ListView and shows the
        // no-data layout, and anything else does the reverse.
        if (orderList.size() == 0) {
            lv_suply_order_list.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            lv_suply_order_list.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);

        }
    }

    // 输入物流单号
    public void orderSend(String OrderNo) {
        // The type extra 0 is echoed back in the "sendNumber" event, and orderSendNumber acts only
        // when it is 0.
        startActivity(new Intent(context, SelectSendCompanyActivity.class)
                .putExtra("type", 0).putExtra("OrderNo", OrderNo));
    }

    // 接收物流单号
    @Subscriber(tag = "sendNumber")
    public void orderSendNumber(SelectedSendCompanyInfo info) {
        // 四个订单页都收到结果,只由当前显示(点了发货)的页面发货
        if (info.type == 0 && getUserVisibleHint()) {
            // A second event that arrives while a ship request is still pending is dropped, not
            // queued.
            if (!isDealing) {
                isDealing = true;
                goOrderSend(info.OrderNo, info.companyNumber, info.sendNumber);
            }
        }
    }

    @Subscriber(tag = "SUPLY_ORDER_FRESH")
    public void orderFresh(int state) {
        // A status change reloads the page that held the order, the page of the next status and
        // the "all" page; for example, state 0 reloads the pages of type 0, type 1 and type -1.
        if (state == type || state + 1 == type || type == -1) {
            Pageindex = 1;
            getOrderListData(false);
            isRefresh = true;
        }
    }

    // 配送完成
    public void sendFinish(final String OrderNo) {
        // Only the positive button sends the completion request; the negative button just closes
        // the dialog.
        Tools.commonDialogTwoBtn(context,
                "配送完成",
                "确定该订单已配送完成?",
                "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        goSendFinish(OrderNo);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    // 配送完成处理
    private void goSendFinish(String OrderNo) {
        String url = "https://seller-api.example/SellerAPI/merchant/ProcessDeliverInfo";
        BaseData baseData = new BaseData();

        // 设置post参数
        HashMap<String, String> params = new HashMap<String, String>();
        // This endpoint takes lower-case keys, unlike the list request, and processtype tells the
        // server which step to apply.
        params.put("merchantid", BaseApplication.getUsername());
        // 配送完成
        params.put("processtype", "2");
        params.put("orderno", OrderNo);

        new HttpResultOld(context, handler, false, "正在加载中...").postDataNew(url,
                baseData, params, Constants.SUPLY_ORDER_SEND_FINISH);
    }

    // 处理订单
    public void goOrderSend(String OrderNo, String Company, String Number) {
        String url = "https://seller-api.example/SellerAPI/merchant/ProcessDeliverInfo";
        BaseData baseData = new BaseData();

        // 设置post参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("merchantid", BaseApplication.getUsername());
        // 发货
        params.put("processtype", "1");
        params.put("orderno", OrderNo);
        params.put("deliveryno", Number);
        params.put("ExpressCode", Company);

        new HttpResultOld(context, handler, false, "正在加载中...").postDataNew(url,
                baseData, params, Constants.SUPLY_ORDER_SEND);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, and
     * handleMessage dispatches on msg.what, the request code given to each postDataNew call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case Constants.SUPLY_GET_ORDER_LIST_DATA:
                    // 取到了订单list数据
                    SuplyOrderData oderData = (SuplyOrderData) msg.obj;
                    if (oderData.isSuccess()) {
                        TotalRecord = oderData.getTotalRecord();
                        ArrayList<SuplyOrderInfo> deliveryOrderInfo = oderData
                                .getDeliveryOrderList();
                        // A reload also ends the pull-down spinner, while a load-more ends the
                        // load-more footer, so each gesture's indicator is closed by its own
                        // response.
                        if (isRefresh) {
                            orderList.clear();
                            if (deliveryOrderInfo != null) {
                                orderList.addAll(deliveryOrderInfo);
                            }
                            pull_to_refresh_layout.refreshFinish(0);
                        } else {
                            if (deliveryOrderInfo != null) {
                                // A null page from the server leaves the list unchanged but still
                                // ends the load-more footer.
                                orderList.addAll(oderData.getDeliveryOrderList());
                            }
                            pull_to_refresh_layout
                                    .loadmoreFinish(0);
                        }

                        // 刷新数据列表
                        adapter.updateData(orderList, oderData.getImageUrl());
                        showNoDataView();

                    } else {
                        // On failure the server message is shown and only the pending indicator is
                        // stopped; orderList and TotalRecord keep their previous values.
                        ToastUtils.getInstance().showMsg(context, oderData.getM());
                        if (isRefresh) {
                            pull_to_refresh_layout
                                    .refreshFinish(0);
                        } else {
                            pull_to_refresh_layout
                                    .loadmoreFinish(0);
                        }
                    }
                    break;

                case Constants.SUPLY_ORDER_SEND:
                    BaseData orderSendData = (BaseData) msg.obj;
                    // Neither the ship result nor the completion result reloads the list in this
                    // handler; they only show a toast.
                    if (orderSendData.isSuccess()) {
                        ToastUtils.getInstance().showMsg(context, "订单已配送!");
                    } else {
                        ToastUtils.getInstance().showMsg(context,
                                orderSendData.getM());
                    }
                    // Cleared on success and on failure alike, so a rejected shipment can be
                    // retried.
                    isDealing = false;
                    break;

                case Constants.SUPLY_ORDER_SEND_FINISH:
                    BaseData sendFinishData = (BaseData) msg.obj;
                    if (sendFinishData.isSuccess()) {
                        ToastUtils.getInstance().showMsg(context, "订单配送完成!");
                    } else {
                        ToastUtils.getInstance().showMsg(context,
                                sendFinishData.getM());
                    }
                    break;
            }
        }
    };
}
