/*
 * Service that, on each start, looks up the order named by the "orderNo" extra through the
 * order-list endpoint and prints what it finds. Results come back from GetDataThread to mHandler
 * on the main thread; an empty list, a failure reply or an error is shown as a toast. The
 * "persion_type" preference picks the printer: "print_blue_tooth" connects a PrintDataService on a
 * worker thread and sends the text from mHandler1, while any other value uses the Weipos printer
 * that pos() opens from onCreate. onBind returns null, so the service is only started, never
 * bound.
 */
package com.example.lazycatbusiness.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrderListData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaYingService extends Service {

	private Scanner scanner = null;
	private Printer printer = null;
	/**
	 * Set from the device type reported when the Weipos SDK starts.
	 */
	private boolean is2s = false;
	private Sonar sonar = null;
	private ServiceManager mServiceManager = null;
	private String orderNo;
	private OrderListData orderListData;
	private GetDataThread mGetDataThread;
	private ProgressDialog pd = null;
	/**
	 * Becomes true once connect() returns true; later prints then reuse printDataService without
	 * connecting again.
	 */
	private Boolean isBluetooth=false;
	/**
	 * Replaced by each successful reply's order list.
	 */
	private List<OrdersData> allOrders=new ArrayList<OrdersData>();

	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.HAND_GET_DATA_SUCCESS:
				// GetDataThread was given a new OrderListData, so the parsed object is of that
				// class.
				orderListData = (OrderListData) msg.obj;
				allOrders=orderListData.getOrders();
				if (allOrders == null || allOrders.isEmpty()) {
					ToastUtils.getInstance().showFaild(DaYingService.this, "没有找到该订单");
					break;
				}
				posDate();
				break;
			// Java forbids duplicate case labels, so HAND_GET_DATA_FAIL and HAND_GET_DATA_SUCCESS
			// both differ from 2; the transport errors from GetDataThread arrive here with what=2.
			case 2:
			case Constants.HAND_GET_DATA_FAIL:
				String failed = (String) msg.obj;
				ToastUtils.getInstance().showFaild(DaYingService.this, failed);
				break;
			}
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		// 获取Scanner服务
		if(!PreferencesUtils.getString(this, "persion_type").equals("print_blue_tooth")){
			pos();
		}
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system gets a null intent and has no order to print.
		if (intent != null) {
			orderNo = intent.getStringExtra("orderNo");
			setData();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void setData() {
		BaseData mData = new OrderListData();
		String shopName = PreferencesUtils
				.getString(DaYingService.this, "Username");
		String url = Config.getOrderListMethod(this, shopName, "");
		// For example, orderNo "A123" appends "&Pageindex=1&Pagesize=100&Keywords=A123", which
		// fetches at most 100 matches from the first page.
		url = url + "&Pageindex=1&Pagesize=100&Keywords=" + orderNo;
		// Every start fetches its own order, also while an earlier fetch still runs; each reply
		// prints the order it found.
		// isRun is cleared in finally before the client closes. A thread can therefore still
		// be alive here while reporting not running.
		if (mGetDataThread != null && !mGetDataThread.isRunning() && mGetDataThread.isAlive()) {
			// Only a thread that has finished its request and is cleaning up is interrupted; one
			// still fetching is left to finish and report.
			mGetDataThread.interrupt();
		}
		// "" is not "false", so this fetch creates a progress dialog.
		mGetDataThread = new GetDataThread(this, mHandler, url, mData, "");
		mGetDataThread.start();
	}

	@SuppressLint("HandlerLeak")
	public void posDate() {
		ToastUtils.getInstance().showMsg(this, "正在启动打印机");
		// The Bluetooth send runs later on mHandler1; it prints this reply's orders, not a later one's.
		final List<OrdersData> orders = allOrders;
		if (PreferencesUtils.getString(this, "persion_type").equals("print_blue_tooth")) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
							String address = PreferencesUtils.getString(DaYingService.this, "device");
							// Connects at most once per successful connection; a failed connect
							// leaves isBluetooth false, so the next print tries again.
							if(!isBluetooth){
								printDataService = new PrintDataService(DaYingService.this, address);
								isBluetooth=printDataService.connect();
							}
							Message message = new Message();
							// what=1 is the only case mHandler1 handles.
							message.what = 1;
							message.obj = orders;
							mHandler1.sendMessage(message);
					} catch (Exception e) {
						// The failure message is shown on the main thread, and this worker ends.
						mHandler1.post(new Runnable() {

							@Override
							public void run() {
								ToastUtils.getInstance().showFaild(DaYingService.this,
										"未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
							}
						});
					}

				}
			});
			thread.start();
		}else {
				// printer is null until the Weipos init callback has opened it, and stays null if
				// init failed, openPrinter threw, or the service started in Bluetooth mode.
				if (printer == null) {
					ToastUtils.getInstance().showFaild(DaYingService.this,
							"未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
					return;
				} else {
					printer.setOnEventListener(new IPrint.OnEventListener() {

						@Override
						public void onEvent(int what, String in) {
						}

					});
					// Only the first order is printed.
					ToolsUtil
							.printNormal(
									DaYingService.this,
									printer,
									allOrders.get(0));
				}
		}
	}
	
	 /**
	  * Built while the service is created on the main thread, so the sends below run there, after
	  * the worker has connected.
	  */
	 public Handler mHandler1 = new Handler() {
	        @Override
	        @SuppressLint("HandlerLeak")
	        public void handleMessage(android.os.Message msg) {
	            switch (msg.what) {
	                case 1:
	                    String title = PrintDataService.getTitle(DaYingService.this);
	                    // Title, order text and logo are sent in that order, each followed by a
	                    // newline; the orders come from the Message, not from allOrders.
	                    printDataService.send(title + "\n", 6);
	                    new PrintDataService(0);
	                    List<OrdersData> orders = (List<OrdersData>) msg.obj;
	                    String data = PrintDataService.getData(orders, 0, DaYingService.this);
	                    printDataService.send(data + "\n", 3);

	                    String logo = PrintDataService.getLogo(orders, 0);
	                    printDataService.send(logo + "\n", 6);
	                    new PrintDataService(5);
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    };
	    private Context context;
		private PrintDataService printDataService=null;

	/**
	 * Shows operInfo as the title and "header:info" as the body; both buttons only dismiss the
	 * dialog.
	 */
	private void showResultInfo(String operInfo, String titleHeader, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DaYingService.this);
		builder.setMessage(titleHeader + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void pos(){
		// Init completes asynchronously; until onInitOk runs, scanner, sonar, mServiceManager and
		// printer stay null.
		WeiposImpl.as().init(this, new Weipos.OnInitListener() {
			@Override
			public void onInitOk() {
				String info = WeiposImpl.as().getDeviceInfo();
				System.out.println("deviceInfo ------------------ " + info);
				if (info != null) {
					try {
						JSONObject jsonObj = new JSONObject(info);
						if (jsonObj.has("deviceType")) {
							String deviceType = jsonObj.getString("deviceType");
							// "2" clears is2s and "2s" in any case sets it; other values leave it
							// unchanged, and a missing key clears it.
							if (deviceType.equals("2")) {
								is2s = false;
							} else if (deviceType.equalsIgnoreCase("2s")) {
								is2s = true;
							}
						} else {
							is2s = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 初始化WeiposImpl成功后可以获取相关服务
				scanner = WeiposImpl.as().openScanner();
				sonar = WeiposImpl.as().openSonar();
				mServiceManager = WeiposImpl.as().openServiceManager();
				try {
					// If opening the printer throws, printer stays null and posDate reports that
					// no printer is connected.
					printer = WeiposImpl.as().openPrinter();
				} catch (Exception e) {
				}
			}
			@Override
			public void onError(String message) {
			}
		});
	}

}
