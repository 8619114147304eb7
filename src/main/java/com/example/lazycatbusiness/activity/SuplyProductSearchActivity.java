/*
 * Searches products by a typed keyword and shows the matches as a paged list with pull-down reload
 * and pull-up load more. Nothing loads until the search button is pressed with non-blank text,
 * which resets to page one and shows a dialog. Replies to list requests and product operations go
 * to the handler, which replaces or extends productList, refreshes the adapter and shows the
 * placeholder when nothing matched. Every request, later pulls included, reads the keyword again
 * from the edit text, so text changed since the last search is used by the next pull.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SuplyProductSearchCategoryAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SuplyProductInfo;
import com.example.lazycatbusiness.data.SuplyProductListData;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索
 */
public class SuplyProductSearchActivity extends BaseActivity{

	@ViewInject(R.id.lv_suply_sale_product_list)
	private ListView lv_suply_sale_product_list;
	@ViewInject(R.id.pull_layout)
	private PullToRefreshLayout pull_layout;
	@ViewInject(R.id.rl_nodata_root)
	private RelativeLayout rl_nodata_root;
	@ViewInject(R.id.iv_no_data)
	private ImageView iv_no_data;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;
	@ViewInject(R.id.ll_root)
	private LinearLayout ll_root;
	@ViewInject(R.id.et_key_words)
	private EditText et_key_words;
	/**
	 * Rows given to the adapter; ListView positions index straight into this list, so it has to
	 * remain the list passed to updateData.
	 */
	private ArrayList<SuplyProductInfo> productList;
	private SuplyProductSearchCategoryAdapter adapter;
	/**
	 * Page number sent as PageIndex; starts at 1, is reset by each search and pull-down, and is
	 * raised before each load more.
	 */
	private int Pageindex = 1;
	/**
	 * Read by the reply handler: true replaces the rows, false appends the reply to them.
	 */
	private boolean isRefresh = true;
	/**
	 * Total matches reported by the server on the last refresh reply; pull-up stops once
	 * productList holds that many rows.
	 */
	private int TotalRecord;
	/**
	 * Operation code from the latest operateProduct call; the handler uses it to word the success
	 * message.
	 */
	private int oprateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_product_search);
		ViewUtils.inject(this);
		init();
	}

	@OnClick({ R.id.iv_left,R.id.tv_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_search:
			// Blank or space-only input does nothing, so the list and paging state stay as they
			// were.
			if(!TextUtils.isEmpty(et_key_words.getText().toString().trim())){
				// a new search starts again from the first page
				Pageindex = 1;
				isRefresh = true;
				getProductListData(true);
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		iv_no_data.setImageResource(R.drawable.shangpin_no_icon);
		tv_no_data.setText("暂无商品,快去添加吧~");
		// The list starts empty and the placeholder hidden, so the screen is blank until a search
		// reply arrives.
		productList = new ArrayList<SuplyProductInfo>();
		rl_nodata_root.setVisibility(View.GONE);

		pull_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
					@Override
					public void refreshed(int type) {
						switch (type) {
						case Constants.REFRESHINGTYPE: // pull down: reload first page
							Pageindex = 1;
							// isRefresh is set after the request is issued; it matters only when
							// the reply is handled.
							getProductListData(false);
							isRefresh = true;
							break;
						case Constants.LOADMORETYPE: // pull up: load next page
							// With 15 rows per page and TotalRecord 20, the first pull-up loads
							// page 2 (15 then 20 rows); the next finds 20 >= 20 and only shows the
							// last-page toast.
							if (productList.size() >= TotalRecord) {
								pull_layout.loadmoreFinish(0);
								Toast.makeText(SuplyProductSearchActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
							} else {
								// Closes both indicators and asks for the following page without a
								// dialog; the reply is appended.
								pull_layout.loadmoreFinish(0);
								pull_layout.refreshFinish(1);
								Pageindex = Pageindex + 1;
								isRefresh = false;
								getProductListData(false);
							}
							break;
						default:
							break;
						}
					}
				});

		// Same adapter class as the category screen, built here with 0 as its last argument.
		adapter = new SuplyProductSearchCategoryAdapter(this, ll_root, 0);
		lv_suply_sale_product_list.setAdapter(adapter);
		lv_suply_sale_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes productList directly, matching the rows handed to the
						// adapter.
						String productId = productList.get(position).getProductId();
						if(TextUtils.isEmpty(productId)){
							ToastUtils.getInstance().showMsg(SuplyProductSearchActivity.this, "当前商品productId为空!");
						}else{
							// Opens the edit screen with type 0, the product id and the product's
							// belong-to value.
							Intent editIntent = new Intent(SuplyProductSearchActivity.this, SuplyAddOrEditActivity.class);
							editIntent.putExtra("type", 0);
							editIntent.putExtra("productId", productId);
							editIntent.putExtra("productType", productList.get(position).getProductBelongto());
							startActivity(editIntent);
						}
						
					}
				});
	}
	
	/**
	 * Shows the placeholder instead of the pull layout when no rows are held; once hidden, the
	 * list cannot be pulled until a reply brings rows.
	 */
	private void showNodataView() {
		if (productList.size() == 0) {
			pull_layout.setVisibility(View.GONE);
			rl_nodata_root.setVisibility(View.VISIBLE);
		} else {
			rl_nodata_root.setVisibility(View.GONE);
			pull_layout.setVisibility(View.VISIBLE);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**获取商品列表*/
			case Constants.GET_SUPLY_PRODUCT_LIST:
				// msg.obj is cast to the data type the list request was built with.
				SuplyProductListData productData = (SuplyProductListData) msg.obj;
				if (productData.isSuccess()) {
					// A refresh replaces the rows and records the new total; a load more appends
					// and keeps the earlier total.
					if (isRefresh) {
						productList.clear();
						productList.addAll(productData.getProductInfo());
						TotalRecord = productData.getTotalRecord();
						pull_layout.refreshFinish(0);
					} else {
						productList.addAll(productData.getProductInfo());
						pull_layout.refreshFinish(0);
					}
					// The full list is handed over each time, along with the image directory from
					// this reply.
					adapter.updateData(productList, productData.getImageDirectory());
					showNodataView();
				} else {
					ToastUtils.getInstance().showMsg(SuplyProductSearchActivity.this, productData.getM());
					// A failed reload and a failed load-more close different indicators; the page
					// that failed is asked for again by the next pull-up.
					if (isRefresh) {
						pull_layout.refreshFinish(1);
					} else {
						// Reverses the increment made before the request, so the next pull-up asks
						// for the same page again.
						Pageindex = Pageindex - 1;
						pull_layout.loadmoreFinish(0);
					}
				}
				break;
			/**上架、下架、删除商品*/
			case Constants.SUPLY_OPERATE_PRODUCT:
				BaseData operateData = (BaseData) msg.obj;
				if(operateData.isSuccess()){
					// A successful operation reloads the current search from page one so the list
					// reflects it.
					Pageindex = 1;
					getProductListData(false);
					isRefresh = true;
					String msgString = null;
					// Codes other than 1, 2 or 3 leave msgString null.
					if(oprateType==1){
						msgString = "删除成功";
					}else if(oprateType==2){
						msgString = "上架成功";
					}else if(oprateType==3){
						msgString = "下架成功";
					}
					ToastUtils.getInstance().showMsg(SuplyProductSearchActivity.this, msgString);
				}else{
					// On failure the server's message is shown and the rows are kept.
					ToastUtils.getInstance().showMsg(SuplyProductSearchActivity.this, operateData.getM());
				}
				break;
			}
		}
	};
	
	/**获取商品列表*/
	public void getProductListData(boolean isShowDialog) {
		String url = "https://seller-api.example/SellerAPI//merchant/GetMerchantProduct";
		BaseData baseData = new SuplyProductListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MerchantID", BaseApplication.getUsername());
		// Page size is fixed at 15 and the merchant id is the user name held by BaseApplication.
		params.put("PageSize","15");
		params.put("PageIndex",Pageindex + "");
		params.put("IsMerchantProduct","0");
		// The keyword is read again on every request, so pulls use whatever text is in the box
		// now.
		String searchKey = et_key_words.getText().toString().trim();
		// Text that BaseUtil.isNumer accepts is sent as productCode and anything else as
		// ProductName; only one of the two keys is sent.
		if(BaseUtil.isNumer(searchKey)){
			params.put("productCode",searchKey);
		}else{
			params.put("ProductName",searchKey);
		}
		new HttpResultOld(SuplyProductSearchActivity.this, handler, isShowDialog, "正在加载...").postDataNew(
				url, baseData, params, Constants.GET_SUPLY_PRODUCT_LIST);
	}
	/**
	 * 上架、下架、删除商品
	 * @param oprateType 操作类型:1:删除 2:上架 3：下架
	 * @param productId 商品id
	 */
	public void operateProduct(String SKuguids,int oprateType,String IsMerchantProduct,String productId) {
		// Stored before the request because the reply carries only the result, not the operation
		// that caused it.
		this.oprateType = oprateType;
		String url = "https://seller-api.example/SellerAPI//merchant/ProcessMerchantProduct";
		// The reply is read into a SuplyProductListData, but the handler uses only its BaseData
		// success flag and message.
		BaseData baseData = new SuplyProductListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", BaseApplication.getUsername());
		params.put("SKuguids",SKuguids);
		params.put("ProductIds",productId);
		params.put("ProcessType", oprateType + "");
		params.put("IsMerchantProduct", IsMerchantProduct);
		// Operations run without a dialog and answer under SUPLY_OPERATE_PRODUCT.
		new HttpResultOld(SuplyProductSearchActivity.this, handler, false, "正在加载...").postDataNew(
				url, baseData, params, Constants.SUPLY_OPERATE_PRODUCT);
	}
}
