/*
 * Shows the wholesale home screen with today's and this month's order amounts: cached values from
 * preferences appear first, then a request run on a GetDataThread delivers fresh figures to
 * mHandler. Taps open web pages in WebActivity or ask to log out, and a confirmed logout sends a
 * sign-out request through the same thread field and handler. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, reacts to "EV_order" by offering a re-login, which
 * reports to HandlerLogin and stores the returned login data. All three requests share
 * mGetDataThread, so a new one starts only when the previous one is not running.
 */
package com.example.lazycatbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.data.PifaHomeStatistics;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainWholeSaleActivity extends BaseActivity {

	@ViewInject(R.id.tv_login_name)
	private TextView tv_login_name;

	@ViewInject(R.id.tv_day_in)
	private TextView tv_day_in;
	@ViewInject(R.id.tv_month_in)
	private TextView tv_month_in;

	@ViewInject(R.id.ll_PullToRefreshLayout)
	private PullToRefreshLayout ll_PullToRefreshLayout;

	private GetDataThread mGetDataThread;
	private BaseData mData;

	private LoginData loginData;
	/**
	 * Static, so the time of the last back press is kept across instances of this activity.
	 */
	public static long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_whole_sale);
		ViewUtils.inject(this);


		initView();
		
		//如果网络不给力，缓存数据
		String totalDayamt = PreferencesUtils.getString(this, "Totaldayamt");
		String totalMonamt = PreferencesUtils.getString(this, "Totalmonamt");
		// A missing or empty cached amount shows "0.00" until the request started from initView
		// replies; onCreate runs on the main thread, so that reply is handled only after these
		// texts are set.
		if(TextUtils.isEmpty(totalDayamt)){
			tv_day_in.setText("0.00");
		}else
			tv_day_in.setText(totalDayamt);
		if(TextUtils.isEmpty(totalMonamt)){
			tv_month_in.setText("0.00");
		}else
			tv_month_in.setText(totalMonamt);
		
		// Registered here to pair with the unregisterReceiver call in onDestroy.
		registerBoradcastReceiver();
	}

	private void initView() {
		
		
		
		// Pull-down asks the server for the amounts again; load-more has nothing to fetch on this
		// screen, so it is closed at once with 0.
		ll_PullToRefreshLayout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						case Constants.REFRESHINGTYPE:

							initData(1);
							break;
						case Constants.LOADMORETYPE:

							ll_PullToRefreshLayout.loadmoreFinish(0);
							break;

						}

					}
				});
		
		String loginName = PreferencesUtils.getString(this, "loginName");
		tv_login_name.setText("欢迎你," + loginName);
		initData(1);

	}

	/**
	 * Builds the "GetOrderAmount" URL and starts the request with tags passed twice to
	 * GetDataThread; the local mData shadows the field, so the field is left unchanged.
	 */
	private void initData(int tags) {

		BaseData mData = new PifaHomeStatistics();

		String url = Config.getStandardHomeData(this, "GetOrderAmount",
				"LCatBusiness");

		// While a request is still running nothing new starts, and the running request's reply to
		// mHandler still ends the pull refresh.
		if (mGetDataThread == null || (!mGetDataThread.isRunning())) {
			// A thread that is no longer running but is still alive is interrupted and dropped
			// before the new one replaces it.
			if (mGetDataThread != null && (mGetDataThread.isAlive())) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			Log.e("TAG", url);
			mGetDataThread = new GetDataThread(this, mHandler, url, mData,
					"false", tags, tags);
			mGetDataThread.start();

		}

	}

	/**
	 * what 1001 is a reply whose arg1 chooses between showing the amounts (1) and leaving after
	 * sign-out (0); 1002 and 2 show a failure toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:

				switch (msg.arg1) {

				case 1:

					PifaHomeStatistics pifaHomeStatistics = (PifaHomeStatistics) msg.obj;
					tv_day_in.setText(pifaHomeStatistics.getTotaldayamt());
					tv_month_in.setText(pifaHomeStatistics.getTotalmonamt());

					break;

				// Sign-out reply: opens the login screen, posts the tag the exitLogin(String)
				// subscriber listens for, clears the "login" flag and closes this screen.
				case 0:

					Intent intent = new Intent(MainWholeSaleActivity.this,
							LoginActivity.class);
					startActivity(intent);

					EventBus.getDefault().post("",
							"退出登录com.example.lazycatbusiness.tuichudenglu");

					PreferencesUtils.putBoolean(MainWholeSaleActivity.this,
							"login", false);

					finish();

					break;
				}
				break;

			case 1002:

			// 1002 falls through to 2, so both show the message text, or a default text when it is
			// empty.
			case 2:

				String tosat = (String) msg.obj;

				if (!TextUtils.isEmpty(tosat)) {

					ToastUtils.getInstance().showFaild(
							MainWholeSaleActivity.this, tosat);
				} else {
					ToastUtils.getInstance().showFaild(
							MainWholeSaleActivity.this, "网络不给力");
				}

				break;

			}
			// Runs after every message, including unknown what values, so the refresh indicator is
			// always released.
			ll_PullToRefreshLayout.refreshFinish(0);

		}
	};

	/**
	 * The three shop entries each open WebActivity with a URL from Config.getPifaUrl, a title and
	 * a "web_cancel" value; the logout entry asks for confirmation first.
	 */
	@OnClick({ R.id.ll_dingdan, R.id.ll_shouhuo, R.id.ll_pifa, R.id.ll_tuichu })
	public void onClick(View view) {

		Intent intent;
		String url;

		switch (view.getId()) {

		case R.id.ll_pifa:

			intent = new Intent(MainWholeSaleActivity.this, WebActivity.class);

			url = Config.getPifaUrl(this, "GoShopping");
			intent.putExtra(Constants.WEBURL, url);
			intent.putExtra(Constants.WEBTITLE, "批发进货");

			intent.putExtra("web_cancel", "pifa_jinhuo");

			startActivity(intent);
			break;

		case R.id.ll_dingdan:

			intent = new Intent(MainWholeSaleActivity.this, WebActivity.class);

			url = Config.getPifaUrl(this, "OrderMag");
			intent.putExtra(Constants.WEBURL, url);
			intent.putExtra(Constants.WEBTITLE, "订单管理");
			intent.putExtra("web_cancel", "order_manager");

			startActivity(intent);

			break;

		case R.id.ll_shouhuo:

			intent = new Intent(MainWholeSaleActivity.this, WebActivity.class);

			url = Config.getPifaUrl(this, "AddrMag");
			intent.putExtra(Constants.WEBURL, url);
			intent.putExtra(Constants.WEBTITLE, "收货地址");
			intent.putExtra("web_cancel", "shouhuo_dizhi");

			startActivity(intent);
			break;

		// 退出登录
		case R.id.ll_tuichu:

			exitLogin(0);

			break;
		}

	}

	/**
	 * Shows a yes/no dialog; the positive button sends the sign-out request with tags, which is 0
	 * when called from onClick.
	 */
	private void exitLogin(final int tags) {

		Tools.commonDialogTwoBtn(this, "", "是否确定退出！", "是", "否",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_POSITIVE:
							isTuiCHuLogin();
							break;
						}
					}

					@Subscriber(tag = "通知所有界面全部关闭")
					public void finishs(String tag) {
						MainWholeSaleActivity.this.finish();
					}

					private void isTuiCHuLogin() {

						BaseData mData = new BaseData();

						String url = Config
								.getSignOut(MainWholeSaleActivity.this);

						// Uses the same running-thread guard as initData, so a sign-out tap during
						// an amount request is dropped.
						if (mGetDataThread == null
								|| (!mGetDataThread.isRunning())) {
							if (mGetDataThread != null
									&& (mGetDataThread.isAlive())) {
								mGetDataThread.interrupt();
								mGetDataThread = null;

							}
							mGetDataThread = new GetDataThread(
									MainWholeSaleActivity.this, mHandler, url,
									mData, "", tags, tags);
							mGetDataThread.start();

						}

					}

				});

	}

	/**
	 * Stays true until the user picks the negative button in the remote-login dialog; after that a
	 * back press finishes the screen without the hint.
	 */
	private boolean isTag = true;

	/**
	 * Example: firstTime is 0, a back press at 10000 ms is more than 800 ms later, so the hint
	 * shows, firstTime becomes 10000 and the key is consumed; a press at 10500 ms is only 500 ms
	 * later and goes to super.dispatchKeyEvent for normal back handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// 按两次退出应用程序
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			long secondTime = System.currentTimeMillis();
			if (isTag) {
				if (secondTime - firstTime > 800) {
					ToastUtils.getInstance().showMsg(this, "再按一次  退出程序");
					firstTime = secondTime;
					return true;
				}
			} else {
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Finishes this screen when the sign-out reply posts this tag on EventBus.
	 */
	@Subscriber(tag = "退出登录com.example.lazycatbusiness.tuichudenglu")
	public void exitLogin(String result) {

		finish();
	}

	// 广播监听帐号是否在其他手机登录
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("EV_order");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * On "EV_order" with the extra "EV_ORDER" equal to "1", tells other screens to close and
	 * offers a re-login; any other extra value is ignored.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("EV_order")) {
				String stringKey = intent.getStringExtra("EV_ORDER");
				if ("1".equals(stringKey)) {
					EventBus.getDefault().post("", "通知所有界面全部关闭");
					Tools.commonDialogTwoBtn(
							MainWholeSaleActivity.this,
							"",
							"懒猫掌柜用户你好，你的账户在另一台手机上登录,是否重新登录？",
							"重新登录", "退出登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:

										// The negative button logs out locally by clearing the
										// "login" flag, then closes this screen.
										PreferencesUtils.putBoolean(
												MainWholeSaleActivity.this,
												"login", false);

										finish();
										isTag = false;
										dialog.dismiss();
										break;

									case DialogInterface.BUTTON_POSITIVE:
										// The positive button retries the login with the stored
										// credentials.
										initLogin();
										dialog.dismiss();
										break;

									}
								}
							});

				}
			}
		}
	};
	private boolean isLogin = false;

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);

	}

	private boolean hadLogin = false;

	/**
	 * Rebuilds the login URL from the stored password, "loginName" and "usertype"; the reply goes
	 * to HandlerLogin, not mHandler, and the field mData is replaced.
	 */
	private void initLogin() {
		String password = PreferencesUtils.getString(MainWholeSaleActivity.this, "password");
		String userName = PreferencesUtils.getString(MainWholeSaleActivity.this, "loginName");
		String usertype = PreferencesUtils.getString(MainWholeSaleActivity.this, "usertype");

		mData = new LoginData();

		String url = Config.getLCatBusiness(userName, password, this) + "&usertype=" + usertype + "&";

		if (mGetDataThread == null || (!mGetDataThread.isRunning())) {
			if (mGetDataThread != null && (mGetDataThread.isAlive())) {
				mGetDataThread.interrupt();
				mGetDataThread = null;

			}
			mGetDataThread = new GetDataThread(MainWholeSaleActivity.this, HandlerLogin, url, mData, "false");
			mGetDataThread.start();

		}

	}

	/**
	 * Success keeps the LoginData and stores it through dataProcessing; failure shows the server
	 * text and sends the user back to the login screen. This handler never ends the pull refresh.
	 */
	private Handler HandlerLogin = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1001:

				loginData = (LoginData) msg.obj;
				hadLogin = true;
				dataProcessing();

				break;

			case 1002:

			case 2:
				ToastUtils.getInstance().showFaild(MainWholeSaleActivity.this, (String) msg.obj);
				hadLogin = false;
				Intent intent = new Intent(MainWholeSaleActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				break;

			}

		}

	};

	/**
	 * Always stores usertype and login=true; shop and score fields are stored only when usertype
	 * is not "5" and islanmao is "1". Example: usertype "5" saves just those two values before
	 * setting BaseApplication.loginData. The "Totaldayamt" and "Totalmonamt" saved here are the
	 * cached amounts onCreate shows next time.
	 */
	private void dataProcessing() {

		String islanmao = loginData.getIslanmao();
		PreferencesUtils.putString(MainWholeSaleActivity.this, "usertype", loginData.getUsertype());

		PreferencesUtils.putBoolean(MainWholeSaleActivity.this, "login", true);
		if (!TextUtils.equals(loginData.getUsertype(), "5")) {

			if (TextUtils.equals(loginData.getIslanmao(), "1")) {

				PreferencesUtils.putString(MainWholeSaleActivity.this, "Shopname", loginData.getShopinfo().getShopname());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Username", loginData.getShopinfo().getUsername());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Contacter",
						loginData.getShopinfo().getContacter());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Mobile", loginData.getShopinfo().getMobile());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "privatekey",
						loginData.getShopinfo().getPrivatekey());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "shortintroduce",
						loginData.getShopinfo().getShortintroduce());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "shopnote",
						loginData.getShopinfo().getShopnote());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Totaldayamt",
						loginData.getScoreinfo().getTotaldayamt());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Totalmonamt",
						loginData.getScoreinfo().getTotalmonamt());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Totalincome",
						loginData.getScoreinfo().getTotalincome());
				PreferencesUtils.putString(MainWholeSaleActivity.this, "Cashbalance",
						loginData.getScoreinfo().getCashbalance());

			}
		}

		// Set in every case, so the shared login data is updated even when no shop fields were
		// stored.
		BaseApplication.loginData = loginData;
	}
}
