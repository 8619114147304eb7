/*
 * Shows one category's products from the system product library as a paged pull-to-refresh list.
 * The user can tick products for batch handling or tap one to add it on its own, and the ticked
 * ids can be sent for a one-key import. Requests go through HttpResultOld, whose replies come back
 * to the Handler; the 1001 reply fills or extends prodinfo, and loadView pushes that list to
 * LibraryListAdapter. isRefresh, pageindex and totalPage are shared by the refresh listener, the
 * Handler and finishResult, which read isRefresh to tell a pull-down refresh from a load-more.
 * List state is written into the arguments Bundle when the view goes away and read back in
 * initData, which skips the network call when a saved list exists.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.AddSingleProductActivity;
import com.example.lazycatbusiness.activity.PruductLibraryActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.LibraryListAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.LibraryProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.data.ProductManagerListData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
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

/**
 * @desc 系统货源 全部分类列表 子页面
 */
public class LibraryListFragment extends Fragment{

    /**
     * Built in initView with the category id; the click listener, selectedProducts and
     * oneKeyImportProduct read its data list and selectedPosotion list directly.
     */
    private LibraryListAdapter adapter;
    @ViewInject(R.id.im_ico)
    private LinearLayout im_ico;
    @ViewInject(R.id.listview_library)
    private PullableListView listview_library;                 //货源列表
    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout refresh_layout;                //加载数据 Layout
    @ViewInject(R.id.iv_no_data)
    private ImageView no_img;
    @ViewInject(R.id.tv_no_data)
    private TextView no_detail;
    @ViewInject(R.id.refreshing_icon)
    private ImageView refreshing_icon;                             //正在加载数据ICON
    @ViewInject(R.id.view_nodata)
    private View view_nodata;
    @ViewInject(R.id.ll_library_fragment_root)
    private LinearLayout ll_library_fragment_root;

    /**
     * Once an item is clicked this holds the adapter's own selectedPosotion reference, so adding
     * or removing ids here changes the adapter's selection as well.
     */
    private ArrayList<String> selectedPosotion;                          //选中的Item

    /**
     * True for a first load or pull-down refresh and false for load-more; it decides whether a
     * reply replaces or extends prodinfo and which finish call the refresh layout gets.
     */
    private boolean isRefresh = true;
    private Activity context;
    /**
     * Kept as a string and stepped with the StringUtil helpers; it is the page the last request
     * asked for, starting at 1.
     */
    private String pageindex = "1";
    /**
     * Stays empty until a non-empty reply arrives, so the last-page check in the load-more branch
     * cannot match before then.
     */
    private String totalPage = ""; 							//总页数
    private ArrayList<ProductInfo> prodinfo;                            //数据集合data
    private String categoryid;                            //	当前选中的品牌分类

    /**
     * Holds the last parsed list reply; saveState also reuses it to wrap prodinfo for saving, and
     * initData reads it after restoreState.
     */
    public ProductManagerListData productManagerListData;

    /**
     * Receives each HttpResultOld reply for this fragment on the looper of the thread that created
     * it; msg.what picks the request kind and msg.obj carries the parsed object or an error
     * string.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                // Both codes are handled as a failed request: the message carried in obj is shown,
                // or a default network text when it is empty.
                case 1002:
                    String errorInfo = (String) msg.obj;
                    if(!TextUtils.isEmpty(errorInfo)) {
                        ToastUtils.getInstance().showFaild(context, errorInfo);
                    }else{
                        ToastUtils.getInstance().showFaild(context,"网络不给力");
                    }
                    // Only a load-more advanced pageindex before asking, so only then is it
                    // stepped back; a refresh already sits on page 1.
                    if (!isRefresh) {
                        pageindex = StringUtil.subString(pageindex, "1");
                    }
                    finishResult(1);
                    break;


                case 1001: //系统货源 全部类列表 数据加载

                    // 1001 is the code initLibraryContentData passes, so obj is the
                    // ProductManagerListData it asked to be filled.
                    productManagerListData = (ProductManagerListData) msg.obj;
                    if(productManagerListData.isSuccess()){
                        if(productManagerListData!=null){
                            // A refresh replaces the list object outright, while load-more appends
                            // the new page to it; e.g. if page 1 held 10 items and page 2 returns
                            // 10, prodinfo holds 20 and the adapter gets all 20.
                            if(isRefresh){
                                prodinfo=productManagerListData.getProducts();
                            } else {
                                prodinfo.addAll(productManagerListData.getProducts());
                            }

                            loadView();
                        }else{
                            refresh_layout.setVisibility(View.GONE);
                            view_nodata.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // The server reported failure: its message is shown and, for a load-more,
                        // pageindex is stepped back as in the error case.
                        ToastUtils.getInstance().showFaild(context, productManagerListData.getM());
                        if (!isRefresh) {
                            pageindex = StringUtil.subString(pageindex, "1");
                        }
                        finishResult(1);
                    }
                    // Runs after either branch, so the spinner for the current mode is closed
                    // whatever the reply said.
                    finishResult(0);
                    break;

                // Reply to oneKeyImportProduct; only a toast is shown, and the list and selection
                // are left as they are.
                case Constants.ONE_KEY_IMPORT_PRODUCT:
                    BaseData baseData = (BaseData) msg.obj;
                    if(baseData.isSuccess()) {
                        ToastUtils.getInstance().showMsg(context,"导入成功");
                    }else{
                        ToastUtils.getInstance().showMsg(context,baseData.getM());
                    }
                    break;


            }
        };
    };

    /**
     * Pushes prodinfo into the adapter and switches between the list and the empty view. An empty
     * result hides the list only on refresh; an empty load-more page leaves what is already shown.
     * totalPage is taken from the reply only when the list is non-empty.
     */
    private void loadView() {
        if (prodinfo != null&&prodinfo.size()>0) {
            refresh_layout.setVisibility(View.VISIBLE);
            view_nodata.setVisibility(View.GONE);
            adapter.updatData(prodinfo);
            adapter.notifyDataSetChanged();
            totalPage = productManagerListData.getTotalpage();
        } else {
            if(isRefresh){
                refresh_layout.setVisibility(View.GONE);
                view_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_library,null);
        ViewUtils.inject(this,view);
        EventBus.getDefault().register(this);
        initView();
        // initView must run first because it sets context, categoryid and the adapter that
        // initData and loadView use.
        initData();
        return view;
    }

    private void initData() {
        // Reloads the paging state saved by saveState; when that state exists it overrides the
        // categoryid that initView read from the arguments.
        restoreState();
        // A saved list is shown straight away without a request; otherwise the current page is
        // fetched.
        if(productManagerListData!=null&&productManagerListData.getProducts()!=null){
            prodinfo = productManagerListData.getProducts();
            loadView();
        }else{
            // The argument differs when this fragment's category equals the id stored under
            // firstCategoryid in preferences.
            if(TextUtils.equals(PreferencesUtils.getString(context, "firstCategoryid"),categoryid)){
                initLibraryContentData("");
            }else{
                initLibraryContentData("false");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = this.getArguments();
        bundle.putBundle("datas", saveState());
    }

    @Override
    public void onDestroyView() {
        // Saving here as well lets a later onCreateView on the same fragment instance redraw from
        // the saved list.
        Bundle bundle = this.getArguments();
        bundle.putBundle("datas", saveState());
        super.onDestroyView();
        // Closes any progress dialog the adapter left open, so it does not outlive this view.
        if(adapter.createProgressDialog!=null&&adapter.createProgressDialog.isShowing()){
            adapter.createProgressDialog.dismiss();
        }
    }

    /**
     * Also replaces productManagerListData with a new wrapper around prodinfo so that it can be
     * stored as a Serializable; totalPage is stored under its own key.
     */
    private Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putString("categoryid", categoryid);
        bundle.putBoolean("isRefresh", isRefresh);
        bundle.putString("totalPage", totalPage);
        bundle.putString("pageindex", pageindex);
        productManagerListData = new ProductManagerListData(prodinfo);
        bundle.putSerializable("productManagerListData", productManagerListData);
        return bundle;
    }
    private void restoreState() {
        // The keys match those written by saveState; when there is no saved Bundle the field
        // defaults stay.
        Bundle bundle = this.getArguments().getBundle("datas");
        if (bundle != null) {
            isRefresh = bundle.getBoolean("isRefresh");
            categoryid = bundle.getString("categoryid");
            totalPage = bundle.getString("totalPage");
            pageindex = bundle.getString("pageindex");
            productManagerListData= (ProductManagerListData) bundle.getSerializable("productManagerListData");
        }
    }

    /**
     * 初始化无数据提示界面、货源列表及刷新监听
     */
    private void initView() {
        no_img.setImageResource(R.drawable.sort_no_data);
        no_detail.setText("暂时还没有相关分类");

        // The key case matters: the category arrives as Categoryid in the arguments, while
        // saveState stores it as categoryid inside the datas Bundle.
        categoryid = (String) this.getArguments().get("Categoryid");
        // The Handler, the adapter and the requests all use this cached context, which is null
        // until initView runs.
        context = getActivity();

        adapter = new LibraryListAdapter(context,categoryid);
        listview_library.setAdapter(adapter);
        listview_library.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox is found by the product id used as its view tag; whether it is
                // shown tells selection mode apart from normal mode.
                selectedPosotion = adapter.selectedPosotion;
                String prodid = adapter.data.get(position).getProductid();
                CheckBox checkBox = (CheckBox) view.findViewWithTag(prodid);
                if(checkBox.isShown()){
                    if (selectedPosotion.contains(prodid)) {
                        selectedPosotion.remove( prodid);
                        checkBox.setChecked(false);
                    } else{
                        checkBox.setChecked(true);
                        selectedPosotion.add(prodid);

                    }
                    // The host's batch button stays enabled while at least one product is ticked;
                    // the cast requires the host activity to be PruductLibraryActivity.
                    if(selectedPosotion!=null&&selectedPosotion.size()!=0){
                        ((PruductLibraryActivity)context).changeButtonState(true);
                    }else{
                        ((PruductLibraryActivity)context).changeButtonState(false);
                    }
                } else {
                    // 非选择状态下点击：带售价、库存和分类添加这一个商品
                    ProductInfo product = adapter.data.get(position);
                    Intent intent = new Intent(context, AddSingleProductActivity.class);
                    intent.putExtra("productname", product.getProductname());
                    intent.putExtra("prodid", prodid);
                    intent.putExtra("price", product.getMinsaleprice());
                    intent.putExtra("store", product.getTotalnumstock());
                    startActivity(intent);
                }
            }
        });

        refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

            @Override
            public void refreshed(int whatHappened) {
                // Pull-down resets to page 1 and refetches, and the reply replaces the list.
                if (Constants.REFRESHINGTYPE == whatHappened) {
                    isRefresh = true;
                    pageindex = "1";
                    initLibraryContentData("false");
                } else if (Constants.LOADMORETYPE == whatHappened) {
                    // 加载操作

                    isRefresh = false;
                    // The check compares strings, so with totalPage "3" it stops once pageindex is
                    // "3"; while totalPage is still empty it never matches.
                    if(TextUtils.equals(pageindex,totalPage)){ 	//最后一页的数据了
                        refresh_layout.loadmoreFinish(1);
                        ToastUtils.getInstance().showFaild(getActivity(), "已经是最后一页数据了");
                        return;
                    }
                    // The page number moves forward before the request is made, so the request
                    // asks for the next page; a failed reply moves it back.
                    pageindex = StringUtil.addString(pageindex,"1");
                    initLibraryContentData("false");

                }
            }
        });
    }

    /**
     * 加载当前分类下 当前页的货源列表
     */
    public void initLibraryContentData(String refreshBrand) {

        // Given to HttpResultOld as the object to fill; the Handler casts msg.obj back to
        // ProductManagerListData under code 1001.
        BaseData basedata = new ProductManagerListData();

        HttpResultOld results = new HttpResultOld(context, handler, false, null);
        // The page size is fixed at 10, and the text from Config.getCenterUrl is appended after
        // the category id.
        String url = "https://api.shop.example/SellerAPI/SellerProduct/GetWareHouseProductList?pageindex=" + pageindex
                + "&pagesize=10&categoryid=" + categoryid + Config.getCenterUrl(context);

        results.getData(url, HttpRequest.HttpMethod.GET, basedata, null, 1001);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then frees the adapter.
        EventBus.getDefault().unregister(this);
        adapter.free();
    }

    @Override
    public void onPause() {
        super.onResume();
        // Acts only when a view has been stored in the field: it is hidden, detached from the root
        // layout and dropped.
        if(view!=null){
            view.setVisibility(View.GONE);
            ll_library_fragment_root.removeView(view);
            view=null;
        }
    }

    /**
     * Closes the spinner that matches the current mode, calling refreshFinish for a refresh and
     * loadmoreFinish for a load-more; the null checks skip the call when the layout was never
     * injected.
     */
    private void finishResult(int type){
        if(isRefresh){
            if(refresh_layout!=null){
                refresh_layout.refreshFinish(type);
            }
        }else{
            if(refresh_layout!=null){
                refresh_layout.loadmoreFinish(type);
            }
        }
    }

    /**
     * 选中的商品，交给公共库批量管理（LibraryManagerActivity）填写售价和库存
     */
    public ArrayList<LibraryProductData.Prodinfo> selectedProducts() {
        // Walks the adapter's list in display order and keeps the products whose id is in the
        // selection, so the result follows list order, not tick order.
        ArrayList<LibraryProductData.Prodinfo> selected = new ArrayList<LibraryProductData.Prodinfo>();
        for (ProductInfo product : adapter.data) {
            if (adapter.selectedPosotion.contains(product.getProductid())) {
                // Prodinfo is an inner class, so an outer LibraryProductData instance is created
                // just to build it.
                LibraryProductData.Prodinfo info = new LibraryProductData().new Prodinfo();
                info.setProdid(product.getProductid());
                info.setProductname(product.getProductname());
                info.setProperty(product.getProperty());
                info.setMainimage(product.getMainimage());
                info.setPrice(product.getMinsaleprice());
                // Price and default stock take the product's minimum sale price and total stock.
                info.setDftstock(product.getTotalnumstock());
                selected.add(info);
            }
        }
        return selected;
    }

    public void oneKeyImportProduct() {
        BaseData basedata = new BaseData();
        HttpResultOld results = new HttpResultOld(context, handler, false, null);
        String url = "https://api.shop.example/SellerAPI/SellerProduct/BatchImportProduct?"
                + Config.getCenterUrl(context);
        RequestParams params = new RequestParams();
        // The ticked ids go in with the other two constructor arguments null; Gson turns the
        // object into the JSON sent as the data body parameter.
        IntroduceProductData data = new IntroduceProductData(adapter.selectedPosotion,null,null);
        params.addBodyParameter("data", new Gson().toJson(data));
        // The POST reply arrives in the Handler under Constants.ONE_KEY_IMPORT_PRODUCT.
        results.getData(url, HttpRequest.HttpMethod.POST,basedata,params,Constants.ONE_KEY_IMPORT_PRODUCT);
    }
}
