/*
 * Shows the shop's home dashboard (shop name, salesperson, balances, order and new-customer
 * counts) and opens other screens when its tiles are tapped. Values first come from preferences
 * and the login's shop info. A background GetDataThread then fetches fresh HomeData and hands it
 * to mHandler, which copies it into the string fields, redraws the views and writes the values
 * back to preferences. A reload is started on view creation, on pull-to-refresh, on an "EV_order"
 * broadcast whose extra is "0", and on the EventBus tag "EV_LOGOgengxingtouxiang".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.activity.FinancialManagerActivity;
import com.example.lazycatbusiness.activity.HomeOtherActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MessageActivity;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.ProductManagerMainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.activity.SaleToolsActivity;
import com.example.lazycatbusiness.activity.SchoolBusinessActivity;
import com.example.lazycatbusiness.activity.ShopManagementActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.HomeData;
import com.example.lazycatbusiness.data.Shopinfo;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeFragment extends Fragment
{

	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName;// 业务员
	@ViewInject(R.id.tv_account)
	private TextView tv_account;// 可提账户
	@ViewInject(R.id.tv_cumulative)
	private TextView tv_cumulative;
	@ViewInject(R.id.tv_Today_Order)
	private TextView tv_Today_Order;
	@ViewInject(R.id.tv_dai_fahuo)
	private TextView tv_dai_fahuo;
	@ViewInject(R.id.tv_increase)
	private TextView tv_increase;
	@ViewInject(R.id.iv_head_img)
	private CircleImageView iv_head_img;
	@ViewInject(R.id.ll_PullToRefreshLayout)
	private PullToRefreshLayout ll_PullToRefreshLayout;
	@ViewInject(R.id.ll_dixia)
	private View ll_dixia;
	@ViewInject(R.id.ll_Today_Order)
	private LinearLayout ll_Today_Order;//今日订单
	@ViewInject(R.id.ll_increase)
	private LinearLayout ll_increase;//客户管理
	@ViewInject(R.id.ll_changping)
	private LinearLayout ll_changping;//商品管理
	@ViewInject(R.id.ll_store)
	private LinearLayout ll_store;//我的店铺
	@ViewInject(R.id.ll_dai_fahuo)
	private LinearLayout ll_dai_fahuo;//待发货
	@ViewInject(R.id.ll_college)
	private LinearLayout ll_college;//校园业务
	@ViewInject(R.id.ll_shipu)
	private LinearLayout ll_shipu;//食谱
	@ViewInject(R.id.ll_order)
	private LinearLayout ll_order;//订单管理
	@ViewInject(R.id.ll_product)
	private LinearLayout ll_product;//订单退款
	@ViewInject(R.id.ll_qita)
	private LinearLayout ll_qita;//其他配送

	/**
	 * The fetch currently in flight. initData starts a new thread only when this is null or
	 * reports it is not running, so overlapping triggers lead to a single request.
	 */
	private GetDataThread mGetDataThread;
	/**
	 * Stays null until the first successful load. initView reads preferences only while it is
	 * null, so after one success the in-memory fields below are what gets shown.
	 */
	private HomeData homeData;

	/**
	 * Display strings shared by initView, dataProcessing and sp. Each redraw shows them as they
	 * stand, whether they came from preferences or from the last HomeData.
	 */
	private String Shopname = "";//	"商铺名称",
	private String Username = "";//	"业务员姓名",
	private String Cashbalance = "0.00";//	"可提账户余额",
	private String Totalincome = "0.00";//	"累计收入",
	private String Todayorderscount = "0";//	"今日订单数",
	private String Unfilledorderscount = "0";//	 待发货订单
	private String Yesterdaynewuserscount = "0";//	"昨日新增用户",
	private String Shoplogo = "";


	/**
	 * True after the last load succeeded, false after it failed.
	 */
	private boolean tag = false;

	private PrintDataService printDataService = null;

	/**
	 * Handler:跟显示相关信息
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressLint ("HandlerLeak")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// A message can arrive after the fragment has left its activity. Toasts and preference
			// writes need a context, so such messages are dropped.
			if (getActivity() == null)
			{
				return;
			}
			switch (msg.what)
			{
				// Codes 2 and 1002 are both treated as failures, and obj is read as error text. An
				// empty text falls back to a generic message, and refreshFinish(1) closes the pull
				// header in its failed state.
				case 2:
				case 1002:
					String errorInfo = (String) msg.obj;
					if (!TextUtils.isEmpty(errorInfo))
					{
						ToastUtils.getInstance().showFaild(getActivity(), errorInfo);
					} else
					{
						ToastUtils.getInstance().showFaild(getActivity(), "网络不给力");
					}
					tag = false;
					ll_PullToRefreshLayout.refreshFinish(1);
					break;
				// Code 1001 carries the parsed HomeData. The views are redrawn before
				// refreshFinish(0) closes the header as successful.
				case 1001:
					homeData = (HomeData) msg.obj;
					dataProcessing();// 数据处理
					tag = true;
					sp();
					ll_PullToRefreshLayout.refreshFinish(0);
					break;
			}
		}
	};

	/**
	 * Oncreatview
	 */
	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflate.inflate(R.layout.fragment_home, container, false);
		// Injection fills the @ViewInject fields, so it must run before initView touches any of
		// them.
		ViewUtils.inject(this, view);
		// Registration lets the Logo subscriber receive its tag. It is paired with the unregister
		// call in onDestroyView.
		EventBus.getDefault().register(this);
		initView();
		initData();
		registerBoradcastReceiver();
		return view;
	}

	/**
	 * initView
	 */
	private void initView()
	{
		// With no loaded data yet, the last values saved by sp are shown until the network
		// answers. Only the unfilled-orders count is given an explicit "0" default here.
		if (homeData == null)
		{
			Shopname = PreferencesUtils.getString(getActivity(), "Shopname");
			Username = PreferencesUtils.getString(getActivity(), "Username");
			Cashbalance = PreferencesUtils.getString(getActivity(), "Cashbalance");
			Totalincome = PreferencesUtils.getString(getActivity(), "Totalincome");
			Todayorderscount = PreferencesUtils.getString(getActivity(), "Todayorderscount");
			Unfilledorderscount = PreferencesUtils.getString(getActivity(), "Unfilledorderscount", "0");
			Yesterdaynewuserscount = PreferencesUtils.getString(getActivity(), "Yesterdaynewuserscount");
			// The logo is taken from the login data because sp never stores Shoplogo in
			// preferences.
			Shoplogo = BaseApplication.loginData.getShopinfo().getShoplogo();
		}
		tv_shop_name.setText(Shopname);
		tv_userName.setText(Username);
		tv_account.setText(Cashbalance);
		tv_cumulative.setText(Totalincome);
		tv_Today_Order.setText(Todayorderscount);
		tv_dai_fahuo.setText(Unfilledorderscount);
		tv_increase.setText(Yesterdaynewuserscount);
		ImageLoaderUtil.display(Shoplogo, iv_head_img);
		ll_dixia.setVisibility(View.GONE);
		ll_PullToRefreshLayout.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener()
		{
			@Override
			public void refreshed(int refreshType)
			{
				switch (refreshType)
				{
					// Pull-down starts a new fetch, and the header is closed later by mHandler.
					// Pull-up has nothing more to load, so its footer is closed at once with
					// success.
					case Constants.REFRESHINGTYPE:// 下拉刷新
						initData();
						break;
					case Constants.LOADMORETYPE:// 上拉加载
						ll_PullToRefreshLayout.loadmoreFinish(0);
						break;
				}
			}
		});
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("EV_order");
		// The receiver is registered on the host activity and is removed from that activity in
		// onDestroy, so each creation of the view and each destroy of the fragment must stay
		// paired.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("EV_order"))
			{
				String stringKey = intent.getStringExtra("EV_ORDER");
				// Only the extra "0" triggers a reload. A missing extra is ignored without error,
				// because equals is called on the literal.
				if ("0".equals(stringKey))
				{
					initData();
				}
			}
		}
	};

	/**
	 * Copies every field from homeData. If the login's shop info has no logo yet, it is filled
	 * from the home data and "CHAGE_LOGO" is posted so other subscribers can show it. An existing
	 * logo is left alone. initView then redraws from the fields; because homeData is no longer
	 * null, preferences are not read.
	 */
	private void dataProcessing()
	{
		Shopname = homeData.getShopname();
		Username = homeData.getUsername();
		Cashbalance = homeData.getCashbalance();
		Totalincome = homeData.getTotalincome();
		Todayorderscount = homeData.getTodayorderscount();
		Unfilledorderscount = homeData.getUnfilledorderscount();
		Yesterdaynewuserscount = homeData.getYesterdaynewuserscount();
		Shoplogo = homeData.getShoplogo();
		Shopinfo shopinfo = BaseApplication.loginData.getShopinfo();
		if (TextUtils.isEmpty(shopinfo.getShoplogo()))
		{
			shopinfo.setShoplogo(Shoplogo);
			BaseApplication.loginData.setShopinfo(shopinfo);
			EventBus.getDefault().post("", "CHAGE_LOGO");
		}
		initView();
		sp();
	}

	/**
	 * Saves the displayed values so the next creation of the view can show them before the fetch
	 * returns. The logo is not saved here, which is why initView reads it from the login data.
	 */
	private void sp()
	{
		PreferencesUtils.putString(getActivity(), "Shopname", "" + Shopname);
		PreferencesUtils.putString(getActivity(), "Username", "" + Username);
		PreferencesUtils.putString(getActivity(), "Cashbalance", Cashbalance);
		PreferencesUtils.putString(getActivity(), "Totalincome", Totalincome);
		PreferencesUtils.putString(getActivity(), "Todayorderscount", Todayorderscount);
		PreferencesUtils.putString(getActivity(), "Unfilledorderscount", Unfilledorderscount);
		PreferencesUtils.putString(getActivity(), "Yesterdaynewuserscount", Yesterdaynewuserscount);
	}

	/**
	 * Any post with this tag reloads the dashboard; the posted string is not used.
	 */
	@Subscriber (tag = "EV_LOGOgengxingtouxiang")
	public void Logo(String tag)
	{
		initData();
	}

	/**
	 * Every tap on a registered view arrives here and is routed by its id. View ids with no
	 * matching case do nothing.
	 */
	@OnClick ({2131493513, 2131493514, 2131493516, 2131493224, 2131493515, 2131493519, 2131493504, 2131493506,
			2131493508, 2131493523, 2131493522, 2131493520, 2131493510, 2131493517, 2131493518, 2131493521, 2131493110})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_head_img://头像
				// The cast requires the host to be MainActivity; goMine is asked to switch the
				// host to its own screen.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.goMine();
				break;
			case R.id.ll_Today_Order://今日订单
				Intent intent3 = new Intent(getActivity(), OrderManagerActivity.class);
				// Today's orders passes id 1 to OrderManagerActivity. The unfilled-orders and
				// order-management tiles go through BaseUtil.moveToTagActivity instead.
				intent3.putExtra("id", 1);
				startActivity(intent3);
				break;
			case R.id.ll_dai_fahuo://待发货
				BaseUtil.moveToTagActivity(getActivity(), OrderManagerActivity.class);
				break;
			case R.id.ll_increase://客户管理
				Intent intent1 = new Intent(getActivity(), WebActivity.class);
				// The customer list is shown in WebActivity at a URL built by Config. The tile
				// below repeats the same extras.
				String urls = Config.getCustomerList(getActivity());
				intent1.putExtra(Constants.WEBURL, urls);
				intent1.putExtra(Constants.WEBTITLE, "客户管理");
				intent1.putExtra(Constants.WEBSOUSONG, "0");
				startActivity(intent1);
				break;
			case R.id.ll_caiwu:
				startActivity(new Intent(getActivity(), FinancialManagerActivity.class));
				break;
			case R.id.ll_order://	订单管理
				BaseUtil.moveToTagActivity(getActivity(), OrderManagerActivity.class);
				break;
			case R.id.ll_product://	订单退款
				BaseUtil.moveToTagActivity(getActivity(), RefundActivity.class);
				break;
			case R.id.ll_changping://	商品管理
				BaseUtil.moveToTagActivity(getActivity(), ProductManagerMainActivity.class);
				break;
			case R.id.ll_store://	我的店铺
				Intent intent2 = new Intent(getActivity(), ShopManagementActivity.class);
				startActivity(intent2);
				break;
			case R.id.ll_yingxiao://营销工具
				startActivity(new Intent(getActivity(), SaleToolsActivity.class));
				break;
			case R.id.ll_kehu://客户管理
				Intent intentKehu = new Intent(getActivity(), WebActivity.class);
				String urlKehu = Config.getCustomerList(getActivity());
				intentKehu.putExtra(Constants.WEBURL, urlKehu);
				intentKehu.putExtra(Constants.WEBTITLE, "客户管理");
				intentKehu.putExtra(Constants.WEBSOUSONG, "0");
				startActivity(intentKehu);
				break;
			case R.id.ll_college://校园业务
				Intent intent4 = new Intent(getActivity(), SchoolBusinessActivity.class);
				startActivity(intent4);
				break;
			case R.id.ll_shuju://数据统计
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// Statistics uses the same WebActivity pattern but sets no WEBSOUSONG extra.
				String url = Config.getShuJuTongJi(getActivity());
				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra(Constants.WEBTITLE, "数据统计");
				startActivity(intent);
				break;
			case R.id.ll_kuaidi://快递管家
				String express = Config.getKuaidiManager(getActivity());
				BaseUtil.moveToWebView(express, "快递服务", getActivity(), "1", "");
				break;
			case R.id.ll_message://消息
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.ll_qita://其他
				BaseUtil.moveToTagActivity(getActivity(), HomeOtherActivity.class);
				break;
		}

	}

	/**
	 * 拉取数据
	 */
	private void initData()
	{
		// Each call hands a new HomeData to the thread, and the URL is built from the logged-in
		// username.
		BaseData mData = new HomeData();
		String url = Config.getLCatBusinessHome(getActivity(), BaseApplication.getUsername());
		// If a fetch is already running, this trigger is dropped and the running fetch's result
		// updates the screen.
		if (mGetDataThread == null || !mGetDataThread.isRunning())
		{
			// 避免线程出现异常,先清空线程
			if (mGetDataThread != null && mGetDataThread.isAlive())
			{
				// A thread that is alive but not running is interrupted and released before a
				// replacement starts.
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			// The thread reports back through mHandler, whose codes are handled above.
			mGetDataThread = new GetDataThread(getActivity(), mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Unregistering when the view goes away matches the registration in onCreateView, so a
		// recreated view does not subscribe twice.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the receiver registered on the activity in registerBoradcastReceiver.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
