/*
 * Shows one tab of the seller's product list, ten items per page, and feeds the shared allProducts
 * list to ProductManagerAdapter. Requests from initData and setAllSoldout both reply to the same
 * handler. The handler either merges a product page into allProducts or, after a batch
 * on-shelf/off-shelf change, reloads from page one. The isRefresh and pageindex fields are set by
 * the pull-to-refresh callbacks before each request and read back when the reply arrives. They
 * decide whether the page replaces or extends the list, and which refresh indicator to close.
 * Stock edits arrive as bus events and patch a single row in place.
 */
package com.example.lazycatbusiness.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ProductManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.ProductManagerAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.data.ProductManagerListData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.upload.MyApplication;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品管理列表fragment
 */
public class ProductManagerFragment extends Fragment {
    // 商品列表Adapter
    public ProductManagerAdapter mAdapter;
    // 表示商品列表的状态，作为请求参数传入
    private String fragmentType;
    // 下拉刷新布局
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout refresh_layout;
    // 商品列表展示区
    @ViewInject(R.id.plv_product)
    private PullableListView plv_product;

    /**
     * Rows shown by the adapter; a refresh reply clears and refills it, a load-more reply appends
     * to it, and changeTuijian and notifyProductList index into it by adapter position.
     */
    public ArrayList<ProductInfo> allProducts;
    // 当前页数
    private String pageindex = "1";
    // 总页数
    private String totalPage;
    // 无数据页面布局
    @ViewInject(R.id.rl_nodata_root)
    private RelativeLayout no_data_view;
    @ViewInject(R.id.tv_no_data)
    private TextView no_detail;
    @ViewInject(R.id.iv_no_data)
    private ImageView no_img;
    /**
     * True when the pending list request is for page one, so its reply replaces allProducts and
     * closes the pull-down header; false for load-more, whose reply is appended and closes the
     * footer.
     */
    private boolean isRefresh = true;
    private ProductManagerListData productManagerListData;
    @ViewInject(R.id.ll_root)
    LinearLayout ll_root;
    /**
     * Read from the arguments; decides whether initData sends fragmentType as the ispublic or the
     * ishot filter.
     */
    private String activityType;
    private Activity activity;
    /**
     * 商品列表及批量上下架请求的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 商品列表数据返回
                    productManagerListData = (ProductManagerListData) msg.obj;
                    if (productManagerListData.isSuccess()) {
                        totalPage = productManagerListData.getTotalpage();
                        // A refresh reply drops rows from earlier pages; a load-more reply keeps
                        // them and appends the new page after them.
                        if (isRefresh) {
                            allProducts.clear();
                            allProducts.addAll(productManagerListData.getProducts());
                        } else {
                            allProducts.addAll(productManagerListData.getProducts());
                        }
                        if (allProducts.size() > 0) {
                            showNoDataView(false);// 不显示缺省页
                            mAdapter.updataAdapter(allProducts);
                        } else {
                            showNoDataView(true); // 显示缺省页
                        }
                        // finishResult gets 0 on the success path and 1 on the failure path, and
                        // passes it to whichever indicator isRefresh selects.
                        finishResult(0);
                    } else {
                        ToastUtils.getInstance().showFaild(
                                getActivity(),
                                productManagerListData.getM());
                        finishResult(1);
                    }
                    break;
                case Constants.SELD_OUT_PRODUCT: // 批量上下架结果返回
                    BaseData baseData = (BaseData) msg.obj;
                    if (baseData.isSuccess()) {
                        // After a successful batch change the tab reloads page one and clears the
                        // selection; the cast requires the host activity to be
                        // ProductManagerActivity.
                        freshData();
                        ((ProductManagerActivity) activity).hideSelectedAll();
                    } else {
                        ToastUtils.getInstance().showFaild(activity, baseData.getM());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Arguments are kept in a Bundle so they survive fragment re-creation; onCreate reads them
     * back under the same two keys.
     */
    public static ProductManagerFragment newInstance(String fragmentType, String activityType) {
        ProductManagerFragment mFragment = new ProductManagerFragment();
        Bundle args = new Bundle();
        args.putString("fragmentType", fragmentType);
        args.putString("activityType", activityType);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            activityType = args.getString("activityType");
            fragmentType = args.getString("fragmentType");
        }
    }

    /**
     * Starts over from page one and empties the adapter's selection set, so ids picked on the old
     * list are not sent with a later batch request; isRefresh makes the reply replace the list.
     */
    public void freshData() {
        pageindex = "1";
        initData(true);
        isRefresh = true;
        if (mAdapter.selectedPosotion != null) {
            mAdapter.selectedPosotion.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productmanager, null);
        activity = getActivity();
        // Views must be injected before initView, which uses them; the bus registration here is
        // paired with the unregister in onDestroy.
        ViewUtils.inject(this, view);
        EventBus.getDefault().register(this);
        initView();
        initData(true);
        return view;

    }

    private void initView() {
        no_detail.setText("抱歉，您暂时还没有商品");
        no_img.setImageResource(R.drawable.sort_no_data);
        mAdapter = new ProductManagerAdapter(this, allProducts, getActivity(), fragmentType, ll_root);
        plv_product.setAdapter(mAdapter);
        // 刷新和加载更多的接口回调
        refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
            @Override
            public void refreshed(int refreshType) {
                // Pull-down restarts at page one and passes false as initData's flag, whereas the
                // first load and freshData pass true.
                if (Constants.REFRESHINGTYPE == refreshType) { // 下拉刷新
                    isRefresh = true;
                    pageindex = "1";
                    initData(false);
                } else if (Constants.LOADMORETYPE == refreshType) { // 加载更多
                    isRefresh = false;
                    // Page numbers are compared as strings; when the current page equals the
                    // total, the footer closes with 1 and no request is sent.
                    if (pageindex.equals(totalPage)) {
                        refresh_layout.loadmoreFinish(1);
                        ToastUtils.getInstance().showFaild(
                                getActivity(),
                                "已经是最后一页数据了");
                        return;
                    }
                    // The next page index comes from StringUtil.addString applied to the current
                    // index and "1".
                    pageindex = StringUtil.addString(pageindex, "1");
                    initData(false);
                }
            }
        });
        allProducts = new ArrayList<ProductInfo>();
    }

    /**
     * Builds the list query: with activityType PRODUCT_MANAGER, fragmentType "1" and pageindex "2"
     * it becomes ispublic=1&pageindex=2&pagesize=10 followed by the suffix from
     * Config.getCenterUrl. Any other activityType adds no filter, so the query starts with
     * &pageindex. The reply reaches handler under what 1001.
     */
    public void initData(boolean tag) {
        BaseData baseData = new ProductManagerListData();
        HttpResultOld httpResults = new HttpResultOld(activity, handler, tag, null);
        String url = "http://api.shop.example/SellerAPI/SellerProduct/GetProductList?";
        if (TextUtils.equals("PRODUCT_MANAGER", activityType)) {
            url = url + "ispublic=" + fragmentType;
        } else if (TextUtils.equals("PRODUCT_HOT", activityType)) {
            url = url + "ishot=" + fragmentType;
        }
        url = url + "&pageindex=" + pageindex + "&pagesize=10" + Config.getCenterUrl(activity);
        httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null, 1001);
    }

    /**
     * Switches between the list container and the empty-state layout; exactly one of the two is
     * visible afterwards.
     */
    public void showNoDataView(boolean isShow) {
        if (isShow) {
            ll_root.setVisibility(View.GONE);
            no_data_view.setVisibility(View.VISIBLE);
        } else {
            ll_root.setVisibility(View.VISIBLE);
            no_data_view.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the pull-down header while refreshing or the load-more footer otherwise, passing type
     * through; nothing is closed when refresh_layout is null.
     */
    private void finishResult(int type) {

        if (isRefresh) { // 下拉刷新
            if (refresh_layout != null) {
                refresh_layout.refreshFinish(type);
            }
        } else {
            if (refresh_layout != null) {
                refresh_layout.loadmoreFinish(type);
            }
        }
    }


    /**
     * 改变商品的推荐类型
     *
     * @param position   商品的position
     * @param changeType 推荐的类型
     */
    public void changeTuijian(int position, String changeType) {
        // Changes only the in-memory row and redraws it; no request is sent from here.
        allProducts.get(position).setIshot(changeType);
        mAdapter.updataAdapter(allProducts);
    }

    /**
     * 库存修改后显示新库存：ChangeStoreActivity 发来 "position-库存"，行在当前显示的页面上
     */
    @Subscriber(tag = Constants.EVENT_NOTIFY_PRODUCT_LIST)
    public void notifyProductList(String result) {
        // Every registered tab receives this event, so only the visible one applies it, since the
        // position belongs to the page on screen; for "3-120", row 3's stock becomes "120".
        if (getUserVisibleHint()) {
            String[] value = result.split("-");
            allProducts.get(Integer.parseInt(value[0])).setTotalnumstock(value[1]);
            mAdapter.updataAdapter(allProducts);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription made in onCreateView and clears the shared
        // MyApplication.sendData.
        EventBus.getDefault().unregister(this);
        MyApplication.sendData = null;
    }

    /**
     * 上下架选中的商品
     */
    public void setAllSoldout(int currenttype) {
        // With nothing selected, a hint is shown and no request is sent.
        if (mAdapter.selectedPosotion == null || mAdapter.selectedPosotion.size() == 0) {
            ToastUtils.getInstance().showMsg(activity, "您未选中任何商品");
        } else {
            Log.e("TAG", "mAdapter.selectedPosotion.size()" + mAdapter.selectedPosotion.size());
            IntroduceProductData introduceProductData = new IntroduceProductData(new ArrayList<String>(), null, null);
            // The tab's status sets the direction: tab "0" sends ispublic "1" and tab "1" sends
            // ispublic "0", flipping every selected product.
            if (TextUtils.equals(fragmentType, "0")) {
                ToastUtils.getInstance().showMsg(activity, "全部上架");
                introduceProductData.setIspublic("1");
            } else if (TextUtils.equals(fragmentType, "1")) {
                ToastUtils.getInstance().showMsg(activity, "全部下架");
                introduceProductData.setIspublic("0");
            }
            // Copies the adapter's selected ids into the body, serializes it to JSON and posts it
            // as the data parameter; the reply reaches handler under Constants.SELD_OUT_PRODUCT.
            introduceProductData.getProductids().addAll(mAdapter.selectedPosotion);
            Gson gson = new Gson();
            String json = gson.toJson(introduceProductData);
            HttpResultOld httpResults = new HttpResultOld(activity, handler, true, null);
            String url = "http://api.shop.example/SellerAPI/SellerProduct/BatchProductByUserProductIds?"
                    + Config.getCenterUrl(activity);

            BaseData baseData = new BaseData();
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", json);
            httpResults.getData(url, HttpRequest.HttpMethod.POST, baseData, params, Constants.SELD_OUT_PRODUCT);
        }
    }

}
