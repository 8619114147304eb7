/*
 * Lists the orders that match a search keyword, one page at a time, with pull-up to load the next
 * page. getData builds the list URL and starts a GetDataThread, whose result messages arrive on
 * mHandler and fill allOrders. allOrders is the same list the OrderManagerAdapter shows. The
 * adapter also gets thisHandler, which handles the result of shipping an order by dropping that
 * row. Paging stops once pageindex equals the totalpage reported by the last successful response.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.OrderManagerAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrderListData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单搜索结果
 */
public class OrderManagerSearchResultActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;

	@ViewInject(R.id.order_manager_container)
	private PullableListView order_manager_container;


	@ViewInject(R.id.refresh_head)
	private View refresh_head;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.order_no_search_layout)
	private RelativeLayout order_no_search_layout;


	private OrderManagerAdapter managerAdapter;

	private OrderListData orderListData;

	/**
	 * Page size and index stay as strings because they are appended straight into the URL;
	 * load-more advances pageindex through StringUtil.addString.
	 */
	private String pagesize="10";
	private String pageindex="1";
	private String orderstatus="";
	private boolean successTag=false;
	/**
	 * Read by mHandler's 1001 case: true replaces allOrders with the new page, false appends to
	 * it; load-more sets it false before each request.
	 */
	private boolean isRefresh;

	private List<OrdersData> allOrders = new ArrayList<OrdersData>();
	/**
	 * Empty until the first successful page arrives, so a load-more before then never matches
	 * pageindex and always asks for the next page.
	 */
	private String totalpage="";
	

	//关键词
	private String keyWords = "";


	/**
	 * EventBus subscriber: any component posting this tag closes this screen.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearchresult);
		ViewUtils.inject(this);
		// Both handlers go to the adapter: mHandler also takes what=1000 position messages, and
		// thisHandler takes shipping results.
		managerAdapter = new OrderManagerAdapter(this, allOrders,mHandler,thisHandler);
		order_manager_container.setAdapter(managerAdapter);
		
		initView();

	}
	
	private void initView() {
		refresh_head.setVisibility(View.GONE);
		head_title.setText("订单搜索结果");




		keyWords = getIntent().getStringExtra("SEARCH_KEYWORDS");

		// The first page is requested at once, with an empty order status and the keyword from the
		// SEARCH_KEYWORDS extra.
		getData(orderstatus, pageindex,keyWords);
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
							case Constants.REFRESHINGTYPE:
								refresh_layout.refreshFinish(0);
								break;
							case Constants.LOADMORETYPE:
								// For example, with totalpage "3" and pageindex "3" the user gets
								// the last-page toast; with pageindex "2" it becomes "3" and that
								// page is fetched.
								if(pageindex.equals(totalpage)){
									refresh_layout.loadmoreFinish(1);
									ToastUtils.getInstance().showFaild(OrderManagerSearchResultActivity.this, "已经是最后一页数据了");
								}else {
									// 加载更多
									isRefresh = false;
									pageindex = StringUtil.addString(pageindex, "1");
									getData(orderstatus, pageindex,keyWords);
									// The load-more spinner is closed right after the request
									// starts, not when the data arrives.
									refresh_layout.loadmoreFinish(0);
								}
							default:
								break;
						}

					}
				});
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			OrderManagerSearchResultActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// A 1000 message carries a row position; the position is posted first and then the
				// whole list, under two separate tags.
				int position = (Integer) msg.obj;
				EventBus.getDefault().post(position,
						"POS_posetn.example.lazycatbusiness.tuichudenglu");
				EventBus.getDefault().post(allOrders,
						"poscom.example.lazycatbusiness.tuichudenglu");
				break;
			case 1001:
				// A null or unsuccessful result falls through silently and leaves the list and
				// layouts unchanged.
				orderListData = (OrderListData) msg.obj;
				if (orderListData != null) {
					if (orderListData.isSuccess()) {
						if (isRefresh) {
							allOrders.clear();
							allOrders = orderListData.getOrders();
							managerAdapter.updateList(allOrders);
						} else {
							allOrders.addAll(orderListData.getOrders());
							managerAdapter.updateList(allOrders);
							
						}
						totalpage= orderListData.getTotalpage();
						successTag=true;

						order_no_search_layout.setVisibility(View.GONE);
						refresh_layout.setVisibility(View.VISIBLE);

						// A successful page with no orders switches to the no-results layout.
						if (orderListData.getOrders() == null || orderListData.getOrders().size() == 0) {

							releaseLayout();
							
						} else {

							order_no_search_layout.setVisibility(View.GONE);
							refresh_layout.setVisibility(View.VISIBLE);
						}
						
						
					}
				}
				break;
			case 2:
			case 1002:
				// Failure codes 2 and 1002 show the no-results layout and toast the server text,
				// or a default text when it is empty.
				releaseLayout();
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					ToastUtils.getInstance().showFaild(OrderManagerSearchResultActivity.this, m);
				} else {
					ToastUtils.getInstance().showFaild(OrderManagerSearchResultActivity.this, "网络不给力");
				}
				successTag = false;
				break;

			}

		}
	};
	
	private Handler thisHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				BaseData baseData = (BaseData) msg.obj;
				if (baseData != null) {
					if (baseData.isSuccess()) {
						ToastUtils.getInstance().showSuccess(
								OrderManagerSearchResultActivity.this, "发货成功");

							// arg1 is the index of the shipped order; removing it and refreshing
							// the adapter makes the row vanish, and neither branch runs on an
							// empty list.
							int po = msg.arg1;
							if (allOrders.size()>1) {
								allOrders.remove(po);
								initData();
							}else if(allOrders.size()==1){
								allOrders.remove(po);
								initData();
							}

					} else {
						ToastUtils.getInstance().showFaild(
								OrderManagerSearchResultActivity.this,
								baseData.getM());
					}
				}

				break;
			case 2:
			case 1002:
				// toString() is used here, so obj may be any non-null object.
				String m = msg.obj.toString();
				if (!TextUtils.isEmpty(m)) {
					ToastUtils.getInstance().showFaild(OrderManagerSearchResultActivity.this, m);
				} else {
					ToastUtils.getInstance().showFaild(OrderManagerSearchResultActivity.this, "网络不给力");
				}
				break;

			}

		}

		private void initData() {
			managerAdapter.updateList(allOrders);
		}
	};
	
	private GetDataThread mGetDataThread;

	/**
	 * The URL is the order-list base from Config (shop username plus status), followed by page
	 * index, page size and the URL-encoded keyword; the result type is OrderListData.
	 */
	private void getData(String orderstatus,String pageindex,String keyWords) {
		BaseData mData = new OrderListData();
		String shopName = PreferencesUtils.getString(this, "Username");
		String url = Config.getOrderListMethod(this, shopName, orderstatus);
		//搜索调的是搜索订单和这个的共同的这一个接口，里面调这个接口，传参多了关键字
		url = url + "&Pageindex=" + pageindex+ "&Pagesize="
				+ pagesize+"&Keywords="+Config.encode(keyWords);
		// If the previous thread is still running, this request is dropped; a finished thread that
		// is still alive is interrupted and replaced.
		if (mGetDataThread == null || (!mGetDataThread.isRunning())) {
			if(mGetDataThread != null && mGetDataThread.isAlive()){
				mGetDataThread.interrupt();
				mGetDataThread=null;
			}
			mGetDataThread = new GetDataThread(this, mHandler, url, mData,"");
			mGetDataThread.start();

		}
	}
	
	
	/**
	 * Swaps the list out for the no-results view; used for empty pages and for failures.
	 */
	private void releaseLayout() {
		order_no_search_layout.setVisibility(View.VISIBLE);
		refresh_layout.setVisibility(View.GONE);
	}

}
