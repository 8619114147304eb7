/*
 * Shows orders in four tabs and prints a receipt for a chosen order. A ViewPager holds four
 * OrderManagerFragment pages created with the arguments "0" to "3", and a row of four tab labels
 * is kept in step with it through clicks and page-change callbacks. Printing is driven by two
 * event-bus subscribers: one stores the index of the order, and the other delivers the order list
 * and starts printing. The "persion_type" preference picks the path: Bluetooth printing through
 * PrintDataService on a worker thread that hands off to mHandler1, or the Weipos POS printer
 * opened by pos() at creation.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.fragment.OrderManagerFragment;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.ToolsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class OrderManagerActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;

	@ViewInject(R.id.tv_title)
	private TextView head_title;

	@ViewInject(R.id.rl_nodata_root)
	private RelativeLayout order_no_get_layout;

	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.order_contain_layout)
	private LinearLayout order_contain_layout;

	@ViewInject(R.id.order_tv_daifahuo)
	private TextView order_tv_daifahuo;
	@ViewInject(R.id.order_tv_peisongzhong)
	private TextView order_tv_peisongzhong;
	@ViewInject(R.id.order_tv_yipeisong)
	private TextView order_tv_yipeisong;
	@ViewInject(R.id.order_tv_yiwancheng)
	private TextView order_tv_yiwancheng;

	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;
	/**
	 * Replaced as a whole by the list delivered to posDate(List), and read by index together with
	 * position.
	 */
	private List<OrdersData> allOrders = new ArrayList<OrdersData>();

	/**
	 * Becomes true once connect() succeeds, after which later print requests reuse
	 * printDataService instead of building a new one; a false result makes the next request create
	 * and connect again.
	 */
	private Boolean isBluetooth = false;
	private Scanner scanner = null;
	private Printer printer = null;
	/**
	 * Set from the deviceType field of the POS device info in pos(): "2" gives false, "2s" in any
	 * letter case gives true, and a missing field gives false.
	 */
	private boolean is2s = false;
	private Sonar sonar = null;
	@SuppressWarnings("unused")
	private ServiceManager mServiceManager = null;
	private ProgressDialog pd = null;
	private int id;
	/**
	 * Only message code 1000 is matched, and that case just reads an Integer from msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				int value = (Integer) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 要打印的订单在列表中的下标
	 */
	private int position;
/**
 * Created and connected on the worker thread in posDate(List), then read by mHandler1 on the main
 * thread once the connection step returns.
 */
private PrintDataService printDataService=null;
	/**
	 * Runs on the main thread. Message 1 comes from the Bluetooth worker after the connection step
	 * and sends the receipt in three parts, each followed by a newline: the title, then the order
	 * text for position, then the logo.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler1 = new Handler() {
		
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String sendTitle = PrintDataService.getTitle(OrderManagerActivity.this);
				
				// The flag is cleared before the title is sent, and the body and logo go out only
				// if it is still false after that send; otherwise the method returns without
				// calling super.
				BaseApplication.LY_DaYin = false;
				printDataService.send(sendTitle+"\n",6);
				new PrintDataService(0);
				if (!BaseApplication.LY_DaYin) {
					String sendData = PrintDataService.getData(allOrders, position,OrderManagerActivity.this);
					printDataService.send(sendData+"\n",3);
					String getLogo=PrintDataService.getLogo(allOrders,position);
					printDataService.send(getLogo+"\n",6);
					new PrintDataService(5);
				} else {
					return;
				}
			}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanager);
		ViewUtils.inject(this);
		
		// The POS SDK is set up only when the printer type preference is not Bluetooth, so in
		// Bluetooth mode printer stays null.
		if (!(PreferencesUtils.getString(this, "persion_type")
				.equals("print_blue_tooth"))) {
			pos();
		}
		initData();
		Intent intent = getIntent();
		// An "id" of 1 opens the fourth page (index 3); any other value, including the default 0
		// for a missing extra, leaves the first page that initData selected.
		id = intent.getIntExtra("id", 0);
		switch (id) {
		case 1:
			changeTextViewPress(order_tv_yiwancheng);
			scroll_fragment_view.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	/**
	 * Highlights the first label, wires page changes back to the labels and installs a new adapter
	 * with four new fragments; pos() calls this again, so each call replaces the pager contents
	 * rather than adding to them.
	 */
	private void initData() {
		head_right.setVisibility(View.VISIBLE);
		head_title.setText("订单管理");
		changeTextViewPress(order_tv_daifahuo);

		scroll_fragment_view
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Page indices 0 to 3 follow the fragment order built in setFragments, so
						// swiping highlights the same label that clicking it would.
						switch (position) {
						case 0:
							changeTextViewPress(order_tv_daifahuo);
							break;
						case 1:
							changeTextViewPress(order_tv_peisongzhong);
							break;
						case 2:
							changeTextViewPress(order_tv_yipeisong);
							break;
						case 3:
							changeTextViewPress(order_tv_yiwancheng);
							break;
						default:
							break;
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		List<Fragment> setFragments = setFragments();

		// Keeps one page on each side of the current page alive.
		scroll_fragment_view.setOffscreenPageLimit(1);
		ChangePagerAdapter adapter = new ChangePagerAdapter(
				getSupportFragmentManager(), setFragments);
		scroll_fragment_view.setAdapter(adapter);
	}

	/**
	 * Clicking a label highlights it and moves the pager, which then fires onPageSelected and
	 * highlights the same label again with the same result.
	 */
	@OnClick({ R.id.iv_left, R.id.head_right, R.id.order_tv_daifahuo,
			R.id.order_tv_peisongzhong, R.id.order_tv_yipeisong,
			R.id.order_tv_yiwancheng })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.head_right:
			BaseUtil.moveToSearchActivity(OrderManagerActivity.this,
					"orderManager");
			break;
		case R.id.order_tv_daifahuo:
			changeTextViewPress(order_tv_daifahuo);
			scroll_fragment_view.setCurrentItem(0);
			break;
		case R.id.order_tv_peisongzhong:
			changeTextViewPress(order_tv_peisongzhong);
			scroll_fragment_view.setCurrentItem(1);
			break;
		case R.id.order_tv_yipeisong:
			changeTextViewPress(order_tv_yipeisong);
			scroll_fragment_view.setCurrentItem(2);
			break;
		case R.id.order_tv_yiwancheng:
			changeTextViewPress(order_tv_yiwancheng);
			scroll_fragment_view.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	/**
	 * 控制上面按钮的点击效果
	 * 
	 * @param view
	 */
	private void changeTextViewPress(TextView view) {
		// All four labels are reset to a transparent background and black text first, so only the
		// passed label is highlighted after each call.
		order_tv_daifahuo.setBackgroundColor(Color.TRANSPARENT);
		order_tv_peisongzhong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yipeisong.setBackgroundColor(Color.TRANSPARENT);
		order_tv_yiwancheng.setBackgroundColor(Color.TRANSPARENT);

		order_tv_daifahuo.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_peisongzhong.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_yipeisong.setTextColor(getResources().getColor(
				R.color.font_black));
		order_tv_yiwancheng.setTextColor(getResources().getColor(
				R.color.font_black));

		view.setBackgroundResource(R.drawable.layer_choose);
		view.setTextColor(getResources().getColor(R.color.xitongdai));
	}

	/**
	 * 設置fragment
	 */
	private List<Fragment> setFragments() {
		// The list order fixes each page index; for example index 3 holds the fragment built with
		// "3", the page opened when onCreate receives id 1.
		List<Fragment> fragments = new ArrayList<Fragment>();
		OrderManagerFragment daifahuoFragment = OrderManagerFragment
				.newInstance("0");
		OrderManagerFragment peisongzhongFragment = OrderManagerFragment
				.newInstance("1");
		OrderManagerFragment yipeisongFragment = OrderManagerFragment
				.newInstance("2");
		OrderManagerFragment yiwanchengFragment = OrderManagerFragment
				.newInstance("3");
		fragments.add(daifahuoFragment);
		fragments.add(peisongzhongFragment);
		fragments.add(yipeisongFragment);
		fragments.add(yiwanchengFragment);

		return fragments;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Weipos SDK instance when the screen is destroyed.
		WeiposImpl.as().destroy();
	}

	/**
	 * Closes this screen when the app-wide close event is posted; the String payload is not read.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String noting) {
		finish();
	}

	/**
	 * 接收订单列表并打印小票
	 */
	@Subscriber(tag = "poscom.example.lazycatbusiness.tuichudenglu")
	public void posDate(final List<OrdersData> allOrder) {
			// The list is stored before the print path is chosen, because both the Bluetooth
			// handler and the POS printer read allOrders at position afterwards.
			allOrders = allOrder;
			ToastUtils.getInstance().showMsg(this, "正在启动打印机");
			if (PreferencesUtils.getString(this, "persion_type").equals(
					"print_blue_tooth")) {
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						try {
							String device = PreferencesUtils.getString(
									OrderManagerActivity.this, "device");
							if (isBluetooth == false) {
								printDataService = new PrintDataService(
										OrderManagerActivity.this, device);
								isBluetooth = printDataService.connect();
							} 

							// Posted whenever no exception was thrown, whatever connect()
							// returned; mHandler1 then sends the receipt on the main thread.
							Message message = new Message();
							message.what = 1;
							mHandler1.sendMessage(message);
						} catch (Exception e) {
							// The failure message is shown on the UI thread, and this worker thread ends.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.getInstance().showFaild(
											OrderManagerActivity.this,
											"未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
								}
							});
						}

					}
				});
				thread.start();
			} else {
				// printer stays null when pos() was not run or openPrinter threw, and the request
				// then ends here with the failure toast.
				if (printer == null) {
					ToastUtils.getInstance().showFaild(
							OrderManagerActivity.this,
							"未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
					return;
				}
				// One ProgressDialog is created on first use and reused by later prints; the
				// printer event listener hides it.
				if (pd == null) {
					pd = new ProgressDialog(OrderManagerActivity.this);
				}
				pd.setMessage("正在打印小票...");
				pd.show();
				// Each print sets a new listener. On any event it switches to the UI thread, hides
				// the progress dialog, and shows a result dialog only when
				// ToolsUtil.getPrintErrorInfo returns non-empty text.
				printer.setOnEventListener(new IPrint.OnEventListener() {
					@Override
					public void onEvent(final int what, final String in) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.hide();
								}
								String info = ToolsUtil.getPrintErrorInfo(what,
										in);
								if (info == null || info.length() < 1)
									return;
								showResultInfo("打印", "打印结果信息", info);
							}
						});
					}
				});
				// Prints the single order at position, which defaults to 0 and must lie within the
				// list, otherwise get throws.
				ToolsUtil.printNormal(OrderManagerActivity.this, printer,
						allOrders.get(position));
			}
	}

	/**
	 * 记录要打印的订单下标
	 * 
	 * @param position
	 */
	@Subscriber(tag = "POS_posetn.example.lazycatbusiness.tuichudenglu")
	public void posDate(final int position) {

		// Only stored; printing starts when the list event arrives, so this event has to come
		// first for the intended order to be printed.
		this.position = position;
	}

	/**
	 * 连接POS机
	 */
	public void pos() {
		// Initialisation reports back through the listener, and everything that needs the device,
		// including opening the printer, happens in onInitOk.
		WeiposImpl.as().init(OrderManagerActivity.this,
				new Weipos.OnInitListener() {

					public void onInitOk() {
						String deviceInfo = WeiposImpl.as().getDeviceInfo();
						System.out.println("deviceInfo ------------------ "
								+ deviceInfo);
						if (deviceInfo != null) {
							try {
								JSONObject devInfo = new JSONObject(deviceInfo);
								if (devInfo.has("deviceType")) {
									String deviceType = devInfo
											.getString("deviceType");
									// Any other deviceType value leaves is2s unchanged, and a JSON
									// parse error is only printed.
									if (deviceType.equals("2")) {
										is2s = false;
									} else if (deviceType
											.equalsIgnoreCase("2s")) {
										is2s = true;
									}
								} else {
									is2s = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Calling this again resets the highlight to the first tab and replaces
						// the pager adapter with four new fragments, so the tab shown so far is
						// selected again.
						int currentTab = scroll_fragment_view.getCurrentItem();
						initData();
						scroll_fragment_view.setCurrentItem(currentTab);
						scanner = WeiposImpl.as().openScanner();
						sonar = WeiposImpl.as().openSonar();
						mServiceManager = WeiposImpl.as().openServiceManager();
						// If openPrinter throws, the exception is swallowed and printer stays
						// null, which posDate(List) reports as a connection failure.
						try {
							printer = WeiposImpl.as().openPrinter();
						} catch (Exception e) {

						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
						});
					}

					public void onError(String message) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
							}
						});
					}
				});
	}

	private void showResultInfo(String operInfo, String titleHeader,
			String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderManagerActivity.this);
		// The message joins the header and the info with a colon under the operInfo title; for a
		// print result that is "打印结果信息:" plus the info under "打印", and both buttons only dismiss
		// the dialog.
		builder.setMessage(titleHeader + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
