/*
 * Shows a paged list of one type of coupon, ten per page, for the logged-in supplier, through
 * SaleToolAdapter. The first load waits until the tab becomes visible; after that, pull-down,
 * load-more and a "coupons_refresh" bus event send further requests. All replies go to mHandler.
 * It uses the shared isRefresh and pageindex fields to replace or extend conponsData and close the
 * right indicator. It also swaps between the list and a reused empty-state view.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.SaleToolAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.data.CouponsShowData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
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

public class SaleToolsFragment extends Fragment {
	private SaleToolAdapter mAdapter;
	@ViewInject(R.id.order_manager_container)
	private PullableListView SaleTollsContainer;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	@ViewInject(R.id.layout_change)
	private ViewGroup layout_change;
	private View noDataview;
	private String totalpage;
	private String pageindex;
	private String type;
	private String pagesize = "10";
	/**
	 * Ensures the first load in setUserVisibleHint runs only once.
	 */
	private boolean isFirstReload = true;
	private List<CouponsData> conponsData;
	private CouponsShowData couponsShowData;
	private boolean dataSuccessful;
	private boolean isRefresh;
	@ViewInject(R.id.loading_foot)
	private View loading_foot;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1001:
					couponsShowData = (CouponsShowData) msg.obj;
					if (couponsShowData.isSuccess()) {
						showNodataView(true);
						// A refresh reply swaps in the reply's own list and rebinds the adapter
						// through fillAda; a load-more reply appends and closes the footer.
						if (isRefresh) {
							conponsData.clear();
							conponsData = couponsShowData.getCoupons();
							fillAda();
							refresh_layout.refreshFinish(0);
						} else {
							conponsData.addAll(couponsShowData.getCoupons());
							mAdapter.updateList(conponsData);
							refresh_layout.loadmoreFinish(0);
						}
						// An empty result on either path puts the empty-state view in place of the
						// list.
						if(conponsData.size()==0){
							showNodataView(false);
						}
						totalpage=couponsShowData.getTotalpage();
					} else {
						showNodataView(false);
						ToastUtils.getInstance().showFaild(getActivity(),
								couponsShowData.getM());
					}
					dataSuccessful=true;
					break;
				case 2:
				// Failure messages may carry text in msg.obj; without it a generic network message
				// is shown.
				case 1002:
					String errInfo = (String) msg.obj;
					if(!TextUtils.isEmpty(errInfo))
					{
					ToastUtils.getInstance().showFaild(getActivity(), errInfo);
					}else
					{
					ToastUtils.getInstance().showFaild(getActivity(), "网络不给力");
					}
					dataSuccessful=false;
					if (isRefresh) {
						showNodataView(false);
						refresh_layout.refreshFinish(1);
					} else {
						// A failed load-more steps pageindex back with StringUtil.subString,
						// undoing the advance made in the listener, so the next load-more asks for
						// the same page again.
						pageindex = StringUtil.subString(pageindex, "1");
						refresh_layout.loadmoreFinish(1);
					}
					

					break;

				default:
					break;
			}

		}
	};

	public static SaleToolsFragment newInstance(String type) {
		SaleToolsFragment mFragment = new SaleToolsFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getString("type");
		}
		conponsData = new ArrayList<CouponsData>();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads page one the first time the tab is shown, so tabs the user never opens send no
		// request.
		if (isVisibleToUser && isFirstReload) {
			initData();
			isFirstReload = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_saletools, null);
		ViewUtils.inject(this, view);
		mAdapter=new SaleToolAdapter(getActivity(), conponsData,type);
		SaleTollsContainer.setAdapter(mAdapter);
		// The empty-state view is inflated once here and moved in and out of layout_change by
		// showNodataView.
		noDataview=View.inflate(getActivity(), R.layout.no_data_layout, null);
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Installs the pull listener each time the fragment resumes.
		init();
	}

	/**
	 * Another screen posts this tag to force a reload; page 1 is requested as a refresh, so the
	 * reply replaces the list.
	 */
	@Subscriber(tag = "coupons_refresh")
	public void gettag(String data) {
		isRefresh = true;
		getData("1", true);
	}

	private void fillAda() {
		if (conponsData.size() > 0) {
			mAdapter.updateList(conponsData);
			SaleTollsContainer.setAdapter(mAdapter);
		} else {
			showNodataView(false);
		}
	}

	private void init() {
		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
							case Constants.REFRESHINGTYPE:// 下拉刷新
								isRefresh = true;
								pageindex = "1";
								getData(pageindex, true);
								break;
							case Constants.LOADMORETYPE:// 加载更多
								// When the current page string equals totalpage, no request is
								// sent and the footer closes with 1; isRefresh is left as it was.
								if(pageindex.equals(totalpage)){
									refresh_layout.loadmoreFinish(1);
									ToastUtils.getInstance().showFaild(getActivity(), "这是最后一页数据了");
									return;
								}
								isRefresh = false;
								pageindex = StringUtil.addString(pageindex, "1");
								getData(pageindex, true);
								break;
						}
					}
				});
	}

	/**
	 * The first load passes false as the request flag; pull gestures and the bus event pass true.
	 */
	private void initData() {
		isRefresh = true;
		pageindex = "1";
		getData(pageindex, false);
	}

	/**
	 * 
	 * @param pageindex
	 *            请求的第几页
	 */
	private void getData(String pageindex, boolean tag) {
		String getUrl = Config.createCoupons(getActivity(), type);
		String username = PreferencesUtils.getString(getActivity(),
				"loginName");
		String url = getUrl + "&Pagesize=" + pagesize + "&Pageindex="
				+ pageindex + "&Supplieruser=" + username;
		BaseData mData = new CouponsShowData();
		BaseUtil.startDataFromWeb(getActivity(), mHandler, url, mData,
				0, 0, tag);

	}

	/**
	 * true shows the list; false hides it and inserts the empty-state view with the
	 * coupon-specific text and image.
	 */
	private void showNodataView(boolean tag) {
		if (tag) {
			layout_change.removeView(noDataview);
			refresh_layout.setVisibility(View.VISIBLE);

		} else {
			// Removing first keeps the view from being added twice, since Android refuses to add a
			// view that already has a parent.
			if(noDataview!=null){
			layout_change.removeView(noDataview);
			}
			refresh_layout.setVisibility(View.GONE);
		
			TextView no_detail = (TextView) noDataview.findViewById(R.id.tv_no_data);
			ImageView no_img = (ImageView) noDataview.findViewById(R.id.iv_no_data);
			no_detail.setText(getResources().getString(R.string.no_coupons));
			no_img.setImageResource(R.drawable.no_coupons);
			layout_change.addView(noDataview);
		}

	}
}
