/*
 * Product library screen: one tab per product category, each backed by a LibraryListFragment held
 * in the adapter's fragmentMap under its category id. onCreate builds the pager and indicator,
 * then initLibrarySortData requests the category list. The handler hands the categories to the
 * adapter, resizes the indicator, and refreshes both. Selection state is shared with the fragments
 * over the event bus under the ev_selected_all tag, and changeButtonState keeps the select-all
 * checkbox and the two action buttons in step. The import and batch buttons act on the fragment of
 * the current page, so the categories must be loaded first.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.TabPageIndicatorAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.data.ProductCategroyGetData;
import com.example.lazycatbusiness.data.ProductManagerListData;
import com.example.lazycatbusiness.fragment.LibraryListFragment;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.upload.MyApplication;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.viewpagerindicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品库
 */
public class PruductLibraryActivity extends BaseActivity{
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.tv_title)// 标题
    private TextView head_title;
    @ViewInject(R.id.head_right)// 右侧搜索
    private ImageView head_right;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.tv_batch_manager)
    private TextView tv_batch_manager;
    @ViewInject(R.id.rl_buttom_menu)
    private LinearLayout rl_buttom_menu;
    /**
     * Set in onCreate before any request, since the handler and the toasts use it.
     */
    private Context context;
    @ViewInject(R.id.cb_select_all)
    private CheckBox cb_select_all;

    private ProductCategroyGetData productCategroyGetData; // 所有类别
    public HashMap<String, String> dataMap = new HashMap<String, String>();
    /**
     * Its categories list and fragmentMap are read directly here to find the fragment for the
     * current page.
     */
    private TabPageIndicatorAdapter adapter;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    // The reply is kept in a field because the search and action buttons later
                    // read its categories.
                    productCategroyGetData = (ProductCategroyGetData) msg.obj;
                    if(productCategroyGetData == null) return;
                    if (productCategroyGetData.isSuccess()) {
                        ArrayList<ParentCategroyGetData> categories = productCategroyGetData.getCategories();
                        adapter.categories = categories;

                        int listNum = categories.size();
                        if (listNum > 0){
                            // The ids of the first and second categories are saved in preferences
                            // under firstCategoryid and secondCategoryid. With one category only
                            // the first is written, with none neither is, and any older values
                            // stay.
                            PreferencesUtils.putString(context, "firstCategoryid", categories.get(0).getCategoryid());
                        }
                        if (listNum > 1){
                            PreferencesUtils.putString(context, "secondCategoryid", categories.get(1).getCategoryid());
                        }

                        // Fewer than five tabs get a fixed width of 100 dp each, so three
                        // categories give 300 dp converted to pixels and zero categories give
                        // width 0. Five or more tabs fill the parent width.
                        if (listNum < 5){
                            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                            layoutParams.width = DensityUtils.dp2px(context, listNum*100);
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            indicator.setLayoutParams(layoutParams);
                        }else {
                            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            indicator.setLayoutParams(layoutParams);
                        }
                        // Both the pager adapter and the indicator must be notified so that the
                        // tabs and pages match the new categories.
                        adapter.notifyDataSetChanged();
                        indicator.notifyDataSetChanged();
                    } else {
                        ToastUtils.getInstance().showFaild(PruductLibraryActivity.this, productCategroyGetData.getM());
                    }
                    break;
                // Codes 2 and 1002 carry an error string; an empty or null string falls back to a
                // generic network message.
                case 2:
                case 1002:
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)){
                        ToastUtils.getInstance().showFaild(context, errorMsg);
                    }else{
                        ToastUtils.getInstance().showFaild(context, "网络不给力");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_library);
        ViewUtils.inject(this);
        context = this;
        initView();
        initLibrarySortData(false);
    }

    /**
     * 初始化ViewPagerIndicator
     */
    private void initView(){
        head_title.setText("商品库");
        head_right.setVisibility(View.VISIBLE);//搜索
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        //在适配器设置之后
        indicator.setViewPager(pager);
        // Changing tab unchecks select-all and disables both action buttons before broadcasting
        // exit_select, so a selection never carries over to another category's page.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                changeButtonState(false);
                //切换清楚所有选中
                EventBus.getDefault().post("exit_select", "ev_selected_all");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Until the categories load, the indicator is kept at a fixed width of 30 dp; the handler
        // resizes it once the count is known.
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(context, 30);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        indicator.setLayoutParams(layoutParams);
    }

    @OnClick(value = {R.id.iv_left, R.id.head_right, R.id.tv_cancel_select_all, R.id.ll_checkbox, R.id.tv_next, R.id.tv_batch_manager})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.head_right://搜索
                // Search opens only after at least one category has loaded; otherwise a toast
                // reports a search error.
                if (productCategroyGetData != null && productCategroyGetData.getCategories() != null && productCategroyGetData.getCategories().size()>0){
                    Intent searchIntent = new Intent(this, SearchActivity.class);
                    searchIntent.putExtra("search_type", "productLibrary");
                    startActivity(searchIntent);
                }else{
                    ToastUtils.getInstance().showMsg(this, "搜索异常");
                }
                break;
            case R.id.ll_checkbox:
            case R.id.tv_cancel_select_all://点击全选
                // Before the categories load, or with none, or before the tab's page exists, there is no list to select.
                LibraryListFragment currentFragment = adapter.getCount() > 0 ? adapter.fragmentMap.get(adapter.categories.get(pager.getCurrentItem()).getCategoryid()) : null;
                ProductManagerListData productManagerListData = currentFragment != null ? currentFragment.productManagerListData : null;
                if (productManagerListData !=null && productManagerListData.getProducts() != null && productManagerListData.getProducts().size() >0) {
                    // The checkbox acts as a toggle. If it is checked, exit_select clears the
                    // selections and the buttons are disabled; otherwise the buttons are enabled
                    // first and selected_all asks the fragments to select every product.
                    if (cb_select_all.isChecked()) {
                        EventBus.getDefault().post("exit_select", "ev_selected_all");
                        changeButtonState(false);
                    } else {
                        changeButtonState(true);
                        EventBus.getDefault().post("selected_all", "ev_selected_all");

                    }
                }else{
                    ToastUtils.getInstance().showMsg(this, "当前分类下没有商品");
                }
                break;
            case R.id.tv_next:
                // Looks up the current page's fragment by category id and lets it import its
                // products. changeButtonState(true) is the only place shown that enables this
                // button, and it runs only after that fragment was found with products.
                adapter.fragmentMap.get(productCategroyGetData.getCategories().get(pager.getCurrentItem()).getCategoryid()).oneKeyImportProduct();
                break;
            case R.id.tv_batch_manager://批量管理：选中的商品带售价、库存导入
                // The selected products are handed over through the static MyApplication.sendData
                // before LibraryManagerActivity starts, and this screen then finishes.
                MyApplication.sendData = adapter.fragmentMap.get(productCategroyGetData.getCategories().get(pager.getCurrentItem()).getCategoryid()).selectedProducts();
                startActivity(new Intent(this, LibraryManagerActivity.class));
                this.finish();
                break;
        }
    }

    /**
     * 获取所有商品类别
     */
    public void initLibrarySortData(boolean showProgress){
        // The reply is parsed into a ProductCategroyGetData and delivered to handler with code
        // 1001.
        String url = "http://api.shop.example/SellerAPI/SellerCategory/GetCategory?" + Config.getCenterUrl(this);
        BaseData productCategroyGetData = new ProductCategroyGetData();
        HttpResultOld httpResults = new HttpResultOld(this, handler, true, null);
        httpResults.getData(url, HttpRequest.HttpMethod.GET, productCategroyGetData, null, 1001);
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // A back key press finishes the screen as soon as the key goes down, and the event still
        // passes on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Closes this screen when the event bus delivers the shared close-all tag; the payload is
     * ignored.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String val){
        finish();
    }

    /**
     * true checks select-all and enables next and batch manage; false unchecks it and disables
     * both, so the three never disagree.
     */
    public void changeButtonState(boolean isAct){
        if (isAct){
            cb_select_all.setChecked(true);
            tv_next.setEnabled(true);
            tv_batch_manager.setEnabled(true);
        }else{
            cb_select_all.setChecked(false);
            tv_next.setEnabled(false);
            tv_batch_manager.setEnabled(false);
        }
    }
}
