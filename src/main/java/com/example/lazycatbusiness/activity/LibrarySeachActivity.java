/*
 * Shows the seller's product-library search results for the keyword passed in the intent extra
 * "SEARCH_KEYWORDS", one page at a time. Pulling down reloads page 1 and pulling up requests the
 * next page, and both go through initData. The replies come back on the shared handler, which
 * merges them into allProducts and hands a copy to the adapter. Each row's add button posts that
 * one product id to the import endpoint, and the result reaches the same handler under its own
 * message code. The isRefresh flag is shared between the request and its reply: it decides whether
 * the list is replaced or appended, and which refresh indicator is closed.
 */
package com.example.lazycatbusiness.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.data.ProductManagerListData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;

public class LibrarySeachActivity extends BaseActivity {
	private Activity context;
	@ViewInject(R.id.lv_search)
	private PullableListView lv_search;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	private MyAdapter mAdapter;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;
	/**
	 * True while the next reply belongs to a pull-down refresh (replace the list), false for
	 * load-more (append). It must be set before initData, because the handler reads it only when
	 * the reply arrives.
	 */
	private boolean isRefresh = true;
	/**
	 * Kept as a string so it can be compared textually with totalPage from the server.
	 */
	private String pageindex = "1"; // 默认页数是1
	/**
	 * Filled from the last successful reply. Until then it is empty, so the last-page check cannot
	 * match.
	 */
	private String totalPage = "";

	@ViewInject(R.id.rl_nodata_root)
	private RelativeLayout order_no_get_layout;
	@ViewInject(R.id.iv_no_data)
	private ImageView no_img;
	@ViewInject(R.id.tv_no_data)
	private TextView no_detail;
	/**
	 * Accumulates every page loaded since the last refresh. The adapter gets copies of it, not
	 * this list.
	 */
	public ArrayList<ProductInfo> allProducts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library_search);
		ViewUtils.inject(this);
		context = this;
		initView();
		initData(true);
	}

	private void initView() {
		head_title.setText("商品库搜索结果");
		mAdapter = new MyAdapter();
		lv_search.setAdapter(mAdapter);
		allProducts = new ArrayList<ProductInfo>();
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						// A refresh resets to page 1 and clears the list on reply. Load-more
						// appends unless the current page already equals totalPage. For example,
						// with totalPage "3" and pageindex "3", no request is sent and the
						// load-more indicator is closed with state 1.
						if (Constants.REFRESHINGTYPE == refreshType) {// 下拉刷新
							isRefresh = true;
							pageindex = "1";
							initData(false);
						} else if (Constants.LOADMORETYPE == refreshType) {// 加载更多
							isRefresh = false;
							if (pageindex.equals(totalPage)) {
								refresh_layout.loadmoreFinish(1);
								ToastUtils.getInstance().showFaild(context,
										"已经是最后一页数据了");
							} else {
								pageindex = StringUtil
										.addString(pageindex, "1");
								initData(false);
							}

						}

					}
				});

		no_img.setImageResource(R.drawable.search_no_icon);
		no_detail.setText("抱歉,暂时没有搜到相关商品哦~");

	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		}
	}

	class MyView {
		ImageView iv_pro_mainimage;
		TextView tv_property;
		TextView tv_pro_name;
		TextView tv_market_price;
		TextView tv_name;
		TextView tv_add;
	}

	/**
	 * Builds the GET request for the current pageindex and keyword, with the keyword encoded by
	 * Config.encode. The handler's 1001 case consumes the parsed ProductManagerListData.
	 */
	private void initData(boolean tag) {
		String keyWords = getIntent().getStringExtra("SEARCH_KEYWORDS");
		BaseData data = new ProductManagerListData();
		HttpResultOld httpResults = new HttpResultOld(context, handler, false,
				null);
		String url = "http://api.shop.example/SellerAPI/SellerProduct/GetWareHouseProductList?pageindex="
				+ pageindex + Config.getCenterUrl(context) + "&searchkey="
				+ Config.encode(keyWords);
		httpResults.getData(url, HttpRequest.HttpMethod.GET, data, null, 1001);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseData basedata;
			switch (msg.what) {

			// On success, a refresh replaces allProducts and a load-more appends to it. For
			// example, 20 items on page 1 plus 20 on page 2 gives 40, and the adapter copies all
			// 40. An empty total switches to the no-data view instead.
			case 1001:// 商品列表
				ProductManagerListData data = (ProductManagerListData) msg.obj;
				if (data.isSuccess()) {
					totalPage = data.getTotalpage();
					if (isRefresh) {
						allProducts.clear();
						allProducts.addAll(data.getProducts());
					} else
						allProducts.addAll(data.getProducts());
					if (allProducts.size() > 0) {
						showNoDataView(false);
						mAdapter.updateData(allProducts);
					} else
						showNoDataView(true);
					// State 0 closes the active indicator as successful and state 1 as failed, so
					// the pull gesture never stays spinning.
					finishResult(0);
				} else {
					ToastUtils.getInstance().showFaild(context, data.getM());
					finishResult(1);
				}
				break;

			// Reply to a row's import click. It only shows a toast, and the list is not changed.
			case 10009: {// 导入商品
				basedata = (BaseData) msg.obj;
				if (basedata.isSuccess()) {
					ToastUtils.getInstance().showMsg(context, "导入成功");
				} else {
					ToastUtils.getInstance().showMsg(context,
							basedata.getM());
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * ll_root and the no-data layout are shown in turn, so exactly one of them is visible.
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

	/**
	 * Closes whichever indicator started the request, chosen by isRefresh.
	 */
	private void finishResult(int type) {
		if (isRefresh) {
			if (null != refresh_layout) {
				refresh_layout.refreshFinish(type);
			}
		} else {
			if (null != refresh_layout) {
				refresh_layout.loadmoreFinish(type);
			}
		}
	}

	public class MyAdapter extends BaseAdapter {

		private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();;
		private ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();

		/**
		 * A null argument is ignored and the current rows stay. Otherwise the internal list is
		 * replaced and the ListView is told to redraw.
		 */
		public void updateData(ArrayList<ProductInfo> data) {
			if (data != null) {
				this.data.clear();
				this.data.addAll(data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyView myView = null;
			// Inflates a row only when no recycled view is given and caches its child views in a
			// MyView tag. Recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_library_product, null);
				myView = new MyView();
				convertView.setTag(myView);
				myView.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
				myView.tv_pro_name = (TextView) convertView
						.findViewById(R.id.tv_pro_name);
				myView.tv_property = (TextView) convertView
						.findViewById(R.id.tv_property);
				myView.tv_market_price = (TextView) convertView
						.findViewById(R.id.tv_market_price);
				myView.iv_pro_mainimage = (ImageView) convertView
						.findViewById(R.id.iv_pro_mainimage);

			} else
				myView = (MyView) convertView.getTag();
			if (data != null) {
				myView.tv_pro_name.setText(data.get(position).getProductname()
						.toString().trim());
				myView.tv_property.setText(data.get(position).getProperty()
						.toString().trim());
				myView.tv_market_price.setText(data.get(position)
						.getMinsaleprice().toString().trim());
				imageLoaderUtil.displayed(data.get(position).getMainimage(),
						myView.iv_pro_mainimage, R.drawable.product_no_pic);
			}
			myView.tv_add.setVisibility(View.VISIBLE);
			// The listener captures position and reads the product from the adapter's list at
			// click time. It posts a JSON body holding a single-id list, with the other two
			// IntroduceProductData arguments null.
			myView.tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseData data = new BaseData();
					HttpResultOld httpResults = new HttpResultOld(context,
							handler, false, null);
					String url = "http://api.shop.example/SellerAPI/SellerProduct/BatchImportProduct?"
							+ Config.getCenterUrl(context);
					RequestParams params = new RequestParams();
					ArrayList<String> productids = new ArrayList<>();
					productids.add(MyAdapter.this.data.get(position)
							.getProductid());
					params.addBodyParameter("data", new Gson()
							.toJson(new IntroduceProductData(productids, null,
									null)));
					httpResults.getData(url, HttpRequest.HttpMethod.POST, data, params,
							10009);

				}
			});
			return convertView;
		}
	}
}
