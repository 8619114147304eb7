/*
 * Shows a paged list of refund orders, filtered by the status string passed to newInstance. The
 * first time the fragment becomes visible, setData starts a GetDataThread for page 1. Its reply
 * arrives on mHandler on the main thread, which either replaces the shared orders list or appends
 * to it, and records totalpage. Pull gestures and the refund-update broadcast use the same path:
 * they set Pageindex and isRefresh, then call setData. Tapping a row opens RefundOrdersWebActivity
 * for that order.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundOrdersWebActivity;
import com.example.lazycatbusiness.adapter.RefundAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.RefundOrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Refund extends Fragment{

	@ViewInject(R.id.lv_content) private PullableListView lv_content;
	@ViewInject(R.id.refresh_layout) private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.layout_changess) private LinearLayout layout_changess;
	private String Pagesize = "20";
	/**
	 * One-based page number sent to the server. Load-more raises it before the request, and the
	 * failure branch lowers it again, so after a failed load-more it names the last page received.
	 */
	private int Pageindex = 1;
	private boolean successTag = false;
	private boolean progressTag = true;
	/**
	 * True means the next reply replaces orders, false means it is appended. Every caller of
	 * setData sets it first except the first load, which relies on this initial true.
	 */
	private boolean isRefresh = true;
	private String Status = "";
	private boolean isFirstReload = true;
	/**
	 * Kept as the server's string and compared with Pageindex as text, so "0" before the first
	 * reply never matches and load-more is allowed.
	 */
	private String totalpage = "0";
	private RefundOrdersData refundOrdersData;
	private GetDataThread mGetDataThread;
	private RefundAdapter refundAdapter;
	/**
	 * Shared by the handler and the adapter. A replacing reply swaps this reference for the list
	 * inside the reply, so later appends go into that list.
	 */
	private List <RefundOrdersData.orders> orders = new ArrayList<RefundOrdersData.orders>();
	private View noDataview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			Status=bundle.getString("Status");
		}
	}
	
	public static Fragment_Refund newInstance(String Status){
		Fragment_Refund newFragment = new Fragment_Refund();
		Bundle bundle = new Bundle();
		bundle.putString("Status", Status);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override //Fragment是否可见的回调方法
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only on the first visible call, so returning to this tab keeps the current list
		// instead of fetching it again.
		if(isVisibleToUser && isFirstReload){
			setData();
			isFirstReload = false;
		}
	}

	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refunds, null);
		ViewUtils.inject(this, view);
		initView();
		registerBoradcastReceiver();
		// On a first view the adapter is made but not attached; fillAda attaches it once data
		// arrives. When the view is rebuilt and the adapter already exists, fillAda reattaches the
		// kept orders.
		if (refundAdapter == null) {
			refundAdapter = new RefundAdapter(getActivity(), orders);
		} else {
			fillAda();
		}
		return view;
	}
	/**
	 * Attaches the adapter when there is at least one order; otherwise hides the pull layout
	 * behind the empty-state view.
	 */
	private void fillAda() {
		if (orders.size() > 0) {
			refundAdapter.updateList(orders);
			lv_content.setAdapter(refundAdapter);
		} else {
			showNoDataView();
		}

	}

	private void showNoDataView() {
		refresh_layout.setVisibility(View.GONE);
		// A new empty-state view is inflated on each call, and only the latest is kept in
		// noDataview, which the success handler removes.
		noDataview = View.inflate(getActivity(), R.layout.no_data_layout, null);
		layout_changess.addView(noDataview);
	}

	private void initView() {
		refresh_layout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

			@Override
			public void refreshed(int refreshType) {
				switch (refreshType) {
				// Pull-down resets to page 1 and replaces the list; the reply ends the refresh.
				case Constants.REFRESHINGTYPE:// 下拉
					isRefresh = true;
					Pageindex = 1;
					progressTag = false;
					setData();
					break;

				case Constants.LOADMORETYPE:// 上拉
					// Example: with totalpage "3" and Pageindex 3 the texts match, so the pull
					// ends with status 1 and a toast instead of requesting page 4.
					if ((Pageindex + "").equals(totalpage)) {
						refresh_layout.loadmoreFinish(1);
						ToastUtils.getInstance().showFaild(getActivity(), "已经是最后一页数据了！");
					} else if (mGetDataThread != null && mGetDataThread.isRunning()) {
						// 请求未返回时不翻页
						refresh_layout.loadmoreFinish(1);
					} else {
						isRefresh = false;
						Pageindex= Pageindex+1;
						progressTag = false;
						setData();
						// The load-more gesture is closed at once with status 0; the appended rows
						// arrive later through mHandler.
						refresh_layout.loadmoreFinish(0);
					}
					break;
				}
				
			}
		});
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position and indexes orders directly. The detail URL gets the
				// order's refundorderno appended, and the four display flags go along as extras.
				if (orders.size() > 0) {
					Intent intent = new Intent(getActivity(),
							RefundOrdersWebActivity.class);
					String url = Config.webGetRefundOrders(getActivity());
					url = url
							+ "&refundorderno="
							+ orders.get(arg2).getRefundorderno();
					intent.putExtra(Constants.WEBURL, url);
					intent.putExtra(Constants.WEBID, orders.get(arg2).getOrderstatusstr());
					intent.putExtra(Constants.WEBTITLE, "订单详情");
					intent.putExtra("Refundorderno", orders.get(arg2)
							.getRefundorderno());
					intent.putExtra("Refused", orders.get(arg2)
							.getIsDisplayrefusebutton());
					intent.putExtra("Agreed", orders.get(arg2)
							.getIsDisplayagreebutton());
					intent.putExtra("Processing", orders.get(arg2)
							.getIsDisplayprocessingbutton());
					intent.putExtra("Complete", orders.get(arg2)
							.getIsDisplayrefundwanchengbutton());
					startActivity(intent);
				}
			}
		});
	}
	
	private void setData() {
		BaseData mData = new RefundOrdersData();
		String shopName = PreferencesUtils.getString(getActivity(),
				"Username");
		String url = Config.GetRefundOrders(getActivity(), Pagesize, Pageindex
				+ "", Status, shopName);
		// If a request is already running, this call does nothing, so repeated pulls don't stack
		// threads. A thread that is no longer running but still alive is interrupted and dropped
		// before a new one is made.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(getActivity(), mHandler, url,
					mData, progressTag ? "" : "false");
			mGetDataThread.start();
		}

	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1001 is the success reply carrying a RefundOrdersData; 2 and 1002 share the error
			// branch with an optional message.
			case 1001:
				refundOrdersData = (RefundOrdersData) msg.obj;
				// Any empty-state view left from an earlier empty result is removed and the list
				// shown again before the new data is applied.
				if (noDataview != null) {
					layout_changess.removeView(noDataview);
				}
				refresh_layout.setVisibility(View.VISIBLE);
				if (refundOrdersData != null) {
					if (isRefresh) {
						orders.clear();
						orders = refundOrdersData.getOrders();
						fillAda();
						refresh_layout.refreshFinish(0);
					} else {
						orders.addAll(refundOrdersData.getOrders());
						refundAdapter.updateList(orders);
						// If the list is still empty after a load-more page, the no-data view is shown.
						if (orders.size() == 0) {
							showNoDataView();
						}
					}
					// Stored after both replace and append, so the last-page check in load-more
					// uses the latest count.
					totalpage = refundOrdersData.getTotalpage();
					successTag = true;
					progressTag = true;
				}
				break;
			case 2:
			case 1002:
				// msg.obj is null when the error came without a text.
				String erroMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(erroMsg)) {
					ToastUtils.getInstance().showFaild(getActivity(), erroMsg);
				} else {
					ToastUtils.getInstance().showFaild(getActivity(), "网络不给力");

				}
				if (isRefresh) {
					refresh_layout.refreshFinish(1);
				} else {
					// Undoes the increment from load-more so the next pull asks for the same page
					// again. A failed pull-down only ends the refresh with status 1.
					Pageindex = Pageindex - 1;
				}
				break;
			}
		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView through the hosting activity.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("同意退款或拒绝退款通知界面更新");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Any broadcast with this action reloads page 1 and replaces the list, keeping whatever value
	 * progressTag has at that moment.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("同意退款或拒绝退款通知界面更新")) {
				isRefresh = true;
				Pageindex = 1;
				setData();
			}
		}

	};
	
}
