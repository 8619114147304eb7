/*
 * Shows the seller's product categories as an always-expanded two-level list and hands the tapped
 * subcategory back over the event bus. onCreate injects the views, wires the list listeners, then
 * starts a GET request whose result comes back through handler. handler stores the parsed data in
 * productCategroyGetData, switches between the empty view and the list, and builds the adapter. A
 * child tap reads the name and id from that same stored data, posts them under two tags and closes
 * the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ProductCategoryAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ProductCategroyGetData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加商品 - 分类选择
 */
public class ProductCategoryActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
    private TextView head_title;
	
     
	@ViewInject(R.id.product_category_container)
	private ExpandableListView product_category_container;//商品分类容器
	
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;
	
	@ViewInject(R.id.ll_view)
	private LinearLayout ll_view;
	
	/**
	 * Filled only when the 1001 result arrives; the child click listener indexes into it, so it
	 * must be set before any child row can be tapped.
	 */
	private ProductCategroyGetData productCategroyGetData;//属性对象
	private ProductCategoryAdapter categoryAdapter;//分类适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productcategory);
		ViewUtils.inject(this);
		initView();
		getData();
	}
	
	
	 /**
	  * 关闭
	  * @param tag
	  */
	 @Subscriber(tag = "通知所有界面全部关闭")
		public void finishs(String tag) {
			// Posting a String under this tag closes this screen together with any other screen
			// subscribed to the same tag.
			finish();
		}


	/**
	 * 控件的初始化
	 */
	private void initView()
	{
		head_title.setText("商品分类");
		product_category_container.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index the same categories list the adapter was
				// built from, e.g. group 0, child 2 picks the third subcategory of the first
				// category.
				String name=productCategroyGetData.getCategories().get(groupPosition).getChildrencategory().get(childPosition).getCategoryname();
				String categoryid=productCategroyGetData.getCategories().get(groupPosition).getChildrencategory().get(childPosition).getCategoryid();
				// Name and id go out under separate tags, so a receiver needs both subscriptions
				// to get the full choice; both are posted before the screen finishes.
				EventBus.getDefault().post(name, "classification_name");
				EventBus.getDefault().post(categoryid, "classification_id");
				ProductCategoryActivity.this.finish();
				return false;
			}
		});
		//分组加点击事件
		product_category_container.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Returning true consumes group taps, so groups cannot be collapsed and stay as
				// expanded by the handler.
				return true;
			}
		});
		// Removing the group indicator hides the expand/collapse arrow, which would serve no
		// purpose since groups never collapse.
		product_category_container.setGroupIndicator(null);
	}
	
    /**
     * 点击事件
     * @param v
     */
    @OnClick({R.id.iv_left,R.id.tv_agree,R.id.pay_action})
    public void	onClick(View v)
    {
    	switch (v.getId()) {
		case R.id.iv_left://返回
			finish();
			break;

		default:
			break;
		}
    	
    }
	
	/**
	 * 获取商品分类数据
	 */
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001 is the request code given in getData; any other what value is ignored.
			switch (msg.what) {
			case 1001:
				productCategroyGetData=(ProductCategroyGetData)msg.obj;
				if (productCategroyGetData!=null) {
					if (productCategroyGetData.isSuccess()) {
						// An empty category list shows ll_view and hides the list, but the adapter
						// is still set, just with no groups.
						if (productCategroyGetData.getCategories().size()>0) {//数据不为空
							showNoData(false);
						}else {//数据为空
							showNoData(true);
						}
						categoryAdapter=new ProductCategoryAdapter(ProductCategoryActivity.this, productCategroyGetData.getCategories());
						product_category_container.setAdapter(categoryAdapter);
						if (categoryAdapter!=null) {
							// Groups are expanded only after setAdapter, since expandGroup works
							// on the adapter's groups; with group taps consumed they stay open.
							for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
								product_category_container.expandGroup(i);
							}
						}
						categoryAdapter.notifyDataSetChanged();
					}else {//失败
						// On an unsuccessful response the message from getM is shown and the list
						// is left unchanged.
						ToastUtils.getInstance().showFaild(ProductCategoryActivity.this, productCategroyGetData.getM());
					}
				}
				break;
			}
		}
		
	};
	
	private void getData()
	{
		// The query part after '?' comes from Config.getCenterUrl for this context.
		String url="http://shop-api.example/SellerAPI/SellerCategory/GetCategory?"+Config.getCenterUrl(ProductCategoryActivity.this);	 		
		BaseData baseData=new ProductCategroyGetData();
		HttpResultOld httpResults=new HttpResultOld(ProductCategoryActivity.this, handler, true, null);
		// The 1001 passed here is the code the handler switches on to read the category data.
		httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null, 1001);
	}
	
	private void showNoData(boolean isShow)
	{
		// Exactly one of ll_view and ll_container is visible at a time.
		if (isShow) {//没有数据
			ll_view.setVisibility(View.VISIBLE);
			ll_container.setVisibility(View.GONE);
		}else {
			ll_view.setVisibility(View.GONE);
			ll_container.setVisibility(View.VISIBLE);
		}
	}
	
}
