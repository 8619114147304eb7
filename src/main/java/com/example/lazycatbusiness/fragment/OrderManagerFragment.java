/*
 * Shows a paged list of orders for one order status. Pages load on a background GetDataThread and
 * come back through mHandler. The first load happens when the fragment first becomes visible.
 * Pull-down refresh starts again at page 1, and pull-up appends the next page until pageindex
 * equals the server's totalpage. When the list is empty or a refresh fails, the pull-to-refresh
 * layout is hidden and a placeholder is put into layout_change instead. Results of row actions
 * come back through thisHandler, which drops the handled order from allOrders, and EventBus
 * subscriptions redraw or reload the list.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.lazycatbusiness.activity.R;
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
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderManagerFragment extends Fragment {

	/**
	 * 订单listview
	 */
	@ViewInject(R.id.order_manager_container)
	private PullableListView order_manager_container;
	@ViewInject(R.id.loading_foot)
	private View loading_foot;
	private OrderManagerAdapter managerAdapter = null;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	/**
	 * Paging values are kept as strings because they go straight into the request URL. totalpage
	 * stays empty until a load succeeds, so the last-page check cannot match before then.
	 */
	private String pagesize = "10";
	private String pageindex = "1";
	private String orderstatus = "";
	private GetDataThread mGetDataThread;
	private Context mContext;
	private boolean successTag = false;
	private String totalpage = "";
	/**
	 * True when the next result replaces the list (first load or pull-down) and false when it is
	 * appended (pull-up); the handler uses it to choose which list update and which finish call to
	 * make.
	 */
	private boolean isRefresh = true;
	private OrderListData orderListData;
	private List<OrdersData> allOrders = new ArrayList<OrdersData>();
	/**
	 * Chooses the tag passed to GetDataThread: true gives an empty tag and false gives "false".
	 * Pull-up sets it to false, and every finished load sets it back to true.
	 */
	private boolean progressTag = true;
	/**
	 * Cleared after the first visible load so that later visibility changes do not reload.
	 */
	protected boolean isFirstReload = true;
	@ViewInject(R.id.layout_change)
	private RelativeLayout layout_change;
	private View noDataview;
	private String type;
	/**
	 * 获取数据后的handle
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Forwards the position and the whole current order list on two EventBus tags.
			case 1000:
				int position = (Integer) msg.obj;
				EventBus
				.getDefault()
				.post(position,
						"POS_posetn.example.lazycatbusiness.tuichudenglu");
				EventBus.getDefault().post(allOrders,
						"poscom.example.lazycatbusiness.tuichudenglu");
				break;
			case 1001:
				if (noDataview != null) {
					layout_change.removeView(noDataview);
				}
				refresh_layout.setVisibility(View.VISIBLE);
				
				// A null result shows the placeholder without finishing the refresh or load-more
				// animation.
				orderListData = (OrderListData) msg.obj;
				if (orderListData != null) {
					// On refresh the new page replaces the list and is reattached through fillAda;
					// on load-more it is appended, e.g. 10 shown plus 10 new gives 20 rows.
					if (isRefresh) {
						allOrders.clear();
						allOrders = orderListData.getOrders();
						fillAda();
						refresh_layout.refreshFinish(0);
					} else {
						allOrders.addAll(orderListData.getOrders());
						managerAdapter.updateList(allOrders);
						if (allOrders.size() == 0) {
							showNoDataView();
						}
						if (refresh_layout != null)
							refresh_layout.loadmoreFinish(0);
					}
					// Saved so the next pull-up can stop once pageindex equals it.
					totalpage = orderListData.getTotalpage();
					successTag = true;
					progressTag = true;
					managerAdapter.notifyDataSetChanged();
				}else{
					showNoDataView();
				}
				break;
			case 1002:
			case 2:
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					ToastUtils.getInstance().showFaild(mContext,
							msgStr);
				} else {
					ToastUtils.getInstance().showFaild(mContext,
							"网络不给力");
				}
				// A failed refresh shows the placeholder, while a failed load-more leaves the
				// existing rows in place.
				if (isRefresh) {
					showNoDataView();
					refresh_layout.refreshFinish(1);
				} else {
					// This pairs with StringUtil.addString in the pull-up path, which raised
					// pageindex before this request failed.
					pageindex = StringUtil.subString(pageindex, "1");
					refresh_layout.loadmoreFinish(1);
				}
				successTag = false;
				progressTag = true;
				break;

			default:
				break;
			}

		};
	};
	/**
	 * Handles results of order actions. arg1 is the order's list position and arg2 the action: 1
	 * for cancelling and 0 for shipping, as the success messages show.
	 */
	private Handler thisHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				BaseData baseData = (BaseData) msg.obj;
				if (baseData != null) {
					if (baseData.isSuccess()) {
						int position = msg.arg1;
						int type = msg.arg2;
						if (type == 1) {
							ToastUtils.getInstance().showSuccess(
									getActivity(), "取消订单成功");
						} else if (type == 0) {
							ToastUtils.getInstance().showSuccess(
									getActivity(), "发货成功");
						}
						// On success the handled order leaves the list. If it was the last one,
						// the list is fetched again from page 1, e.g. one order left and shipped
						// triggers initData. An empty list removes nothing.
						if (allOrders.size() > 1) {
							allOrders.remove(position);
							managerAdapter.updateList(allOrders);
						} else if (allOrders.size() == 1) {
							allOrders.remove(position);
							initData();
						}
					} else {
						ToastUtils.getInstance().showFaild(getActivity(),
								baseData.getM());
					}
				}
				break;
			// A failure only shows the server's message or a default network text; the list is
			// left unchanged.
			case 1002:
			case 2:
				String msgStr = msg.obj.toString();
				if (!TextUtils.isEmpty(msgStr)) {
					ToastUtils.getInstance().showFaild(getActivity(),
							msgStr);
				} else {
					ToastUtils.getInstance().showFaild(getActivity(),
							"网络不给力");
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The type stored here is read back in onCreate and decides the status filter in initData.
	 */
	public static OrderManagerFragment newInstance(String type) {  
		OrderManagerFragment fragment = new OrderManagerFragment();  
	    Bundle args = new Bundle();  
	    args.putString("type", type);  
	    fragment.setArguments(args);  
	    return fragment;  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is taken here, so requests and toasts rely on onCreate having run.
		mContext = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_ordermanager, null);
		// Injection has to come before initView and the adapter use the injected views.
		ViewUtils.inject(this, view);
		EventBus.getDefault().register(this);
		initView();
		// The adapter is built once per fragment and shares allOrders and both handlers. Only
		// fillAda attaches it to the list view, so when the view is rebuilt, the else branch
		// reattaches the existing adapter.
		if (managerAdapter == null) {
			managerAdapter = new OrderManagerAdapter(getActivity(), allOrders,
					mHandler, thisHandler);
		} else {
			fillAda();
		}
		return view;
	}

	/**
	 * Attaches the adapter only when there are orders; an empty list shows the placeholder
	 * instead.
	 */
	private void fillAda() {
		if (allOrders.size() > 0) {
			managerAdapter.updateList(allOrders);
			order_manager_container.setAdapter(managerAdapter);
		} else {
			showNoDataView();
		}
	}

	/**
	 * 首次对用户可见时加载数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (isFirstReload) {
				initData();
				isFirstReload = false;
			}
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having built managerAdapter.
		managerAdapter.updateList(allOrders);
	}

	/**
	 * Events on the EV_ tag only redraw the current list, while event_change_scroll events reload
	 * from page 1.
	 */
	@Subscriber(tag = "EV_")
	public void tag(int position) {
		managerAdapter.updateList(allOrders);
	}

	@Subscriber(tag = "event_change_scroll")
	public void reloadingData(String pos) {
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initData() {
		// Maps the fragment type to the status sent to the server: "0" to "1", "1" to "2", "2" to
		// "3" and "3" to empty. A null type gives "1", and any other value keeps the previous
		// status.
		if (type != null) {
			if ("0".equals(type)) {
				orderstatus = "1";
			} else if ("1".equals(type)) {
				orderstatus = "2";
			} else if ("2".equals(type)) {
				orderstatus = "3";
			} else if ("3".equals(type)) {
				orderstatus = "";
			}
		} else {
			orderstatus = "1";
		}
		// A reload always replaces the list and asks for page 1 with the default progress tag.
		isRefresh = true;
		pageindex = "1";
		progressTag = true;
		getData(orderstatus, pageindex);
	}

	private void initView() {
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int tag) {
						switch (tag) {
						case Constants.LOADMORETYPE:
							// 上拉加载更多
							progressTag = false;
							// Stops before sending a request when the current page is the last
							// one, e.g. pageindex "3" with totalpage "3". Because this is a string
							// compare, an empty totalpage never stops paging.
							if (pageindex.equals(totalpage)) {
								refresh_layout.loadmoreFinish(1);
								ToastUtils.getInstance().showFaild(mContext,
										"已经是最后一页数据了！");
								return;
							}
							// Set before the request so the handler appends the result and knows a
							// failure came from load-more.
							isRefresh = false;
							pageindex = StringUtil.addString(pageindex, "1");
							getData(orderstatus, pageindex);
							break;
						case Constants.REFRESHINGTYPE:
							// 下拉刷新
							isRefresh = true;
							pageindex = "1";
							getData(orderstatus, pageindex);
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Builds the list URL from the stored Username and the status, then appends paging; e.g. page
	 * "2" adds "&Pageindex=2&Pagesize=10&Keywords=" with an empty keyword.
	 */
	private void getData(String status, String pageindex) {
		BaseData mData = new OrderListData();
		String username = PreferencesUtils.getString(mContext,
				"Username");
		String url = Config.getOrderListMethod(mContext, username, status);
		url += ("&Pageindex=" + pageindex + "&Pagesize=" + pagesize + "&Keywords=");
		// A new thread starts only when none is running, so a request made while one runs is
		// dropped and gets no result. A finished thread that is still alive is interrupted and
		// released first.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			String tag = progressTag ? "" : "false";
			Log.e("TAG", url);
			mGetDataThread = new GetDataThread(mContext, mHandler, url, mData,
					tag);
			mGetDataThread.start();
		}
	}

	/**
	 * Any earlier placeholder is removed before a fresh one is added, so layout_change holds at
	 * most one.
	 */
	private void showNoDataView() {
		refresh_layout.setVisibility(View.GONE);
		if (noDataview != null) {
			layout_change.removeView(noDataview);
		}
		noDataview = View.inflate(mContext,
				R.layout.no_data_layout, null);
		layout_change.addView(noDataview);
	}
}
