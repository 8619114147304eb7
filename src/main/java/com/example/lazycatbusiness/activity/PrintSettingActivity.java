/*
 * Lets the user choose between the built-in POS printer and a Bluetooth printer, saves the choice
 * under "persion_type" in preferences, and prints a test slip. For POS, pos() starts the Weipos
 * SDK asynchronously and sets printer only when init succeeds. For Bluetooth, checkbluetooth
 * starts a scan on a worker thread when the adapter is on, and mReceiver collects found devices
 * into bluetoothDevices, hiding the progress when discovery ends. Tapping a device pairs an
 * unpaired one or connects a paired one and saves its address under "device". Print hands that
 * address to PrintDataService on a worker thread, which posts what=1 to mHandler1 to send the
 * text.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.Bluetooth.BluetoothUtil;
import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.adapter.BluetoothListAdapter;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.ToolsUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@SuppressWarnings({ "deprecation" })
public class PrintSettingActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.rb_printer_type)
	private RadioGroup rb_printer_type;
	@ViewInject(R.id.rb_pos)
	private RadioButton rb_pos;
	@ViewInject(R.id.rb_bluetooth)
	private RadioButton rb_bluetooth;
	@ViewInject(R.id.cb_blue_isopen)
	private CheckBox cb_blue_isopen; 
	@ViewInject(R.id.ll_print_pos)
	private LinearLayout ll_print_pos;
	@ViewInject(R.id.ll_print_bluetooth)
	private LinearLayout ll_print_bluetooth;
	@ViewInject(R.id.ll_bluetoothlist)
	private LinearLayout ll_bluetoothlist;
	@ViewInject(R.id.lv_bluetoothDevices)
	private ListView lv_bluetoothDevices;
	@ViewInject(R.id.progress_search)
	private ProgressBar progress_search;// 扫描
	@ViewInject(R.id.ll_no_bluetoothtip)
	private LinearLayout ll_no_bluetoothtip;
	@ViewInject(R.id.bt_daying)
	private Button bt_daying;
	private LatticePrinter latticePrinter;
	private Thread th;
	private boolean bIsUserBluetooth=false;//是否使用蓝牙
	private boolean bIsOpenBluetooth=false;//蓝牙是否打开
	private boolean bIsScanEnd=false;//是否搜索完成
	private ArrayList<BluetoothDevice> bluetoothDevices;
	private BluetoothListAdapter ada = null; // 蓝牙列表的adapter

	// Holds the result of the last connect(); while false, Print builds a new PrintDataService
	// before connecting.
	private Boolean isBluetooth = false;
	private static BluetoothSocket btSocket;
	private PrintDataService printDataService = null;
	private Scanner scanner = null;
	private Printer printer = null;
	private boolean is2s = false;
	private Sonar sonar = null;
	private ServiceManager mServiceManager = null;
	private ProgressDialog pd = null;
	private String TAG = "bluetooth";
	static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	// Read from preferences in onCreate and replaced when a paired device is tapped.
	private String device;// 蓝牙设备连接地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printsetting);
		ViewUtils.inject(this);
		device = PreferencesUtils.getString(this, "device");
		String print_type =  PreferencesUtils.getString(this,  "persion_type");
		// Relies on getString returning a non-null value. Any saved value other than
		// "print_blue_tooth", empty included, starts the POS SDK.
		if (!print_type.equals("print_blue_tooth")) {
			pos();
		}
		initView();
		registerReceiver();
		// Listeners are attached after initView has checked the radio buttons, so those first
		// checks do not fire onCheckedChanged.
		bindEvent();
	}

	/**
	 * 是否关闭该页面
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	private void bindEvent() {
		rb_printer_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rb_pos.getId()) {
							setUsePos();
						}
						if (checkedId == rb_bluetooth.getId()) {
							setUseBluetooth();
						}
					}
				});
		/**
		 * 蓝牙搜索列表点击，弹出是否连接
		 */
		lv_bluetoothDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 　连接设备
				try {
					// position indexes bluetoothDevices, the same list the adapter shows.
					BluetoothDevice btDev = bluetoothDevices.get(position);
					/**
					 * 10 未配对，11 配对中，12 已配对
					 */
					if (btDev.getBondState()
							== BluetoothDevice.BOND_NONE) { // 判断是否配对
						// An unpaired device starts pairing through createBond, found by
						// reflection. A device still pairing matches neither branch, but the
						// adapter's marked address is still updated below.
						Method createBondMethod = BluetoothDevice.class
								.getMethod("createBond");
						Log.e("BlueToothTestActivity", "开始配对");
						createBondMethod.invoke(btDev);
					} else if (btDev.getBondState()
							== BluetoothDevice.BOND_BONDED) {
						device = btDev.getAddress(); // 获取设备地址
						BluetoothUtil.getInstance().connect(btDev);
						// 现将设备信息保存到本地
						PreferencesUtils.putString(PrintSettingActivity.this,
								"device", device);
					}
					if (ada != null) { // 收到匹配成功的消息要修改ada的连接设备信息
						ada.setConnectAddress(btDev.getAddress());
						ada.notifyDataSetChanged();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	// Writes "POS" at once, so later reads of "persion_type" see the new choice.
	private void setUsePos() {
		PreferencesUtils.putString(this,  "persion_type", "POS");
		ll_print_pos.setVisibility(View.VISIBLE);
		ll_print_bluetooth.setVisibility(View.GONE);
		bIsUserBluetooth=false;
	}

	private void setUseBluetooth() {
		// checkbluetooth rereads this value, so it must be stored before that call.
		PreferencesUtils.putString(this,  "persion_type", "print_blue_tooth");
		ll_print_pos.setVisibility(View.GONE);
		ll_print_bluetooth.setVisibility(View.VISIBLE);
		bIsUserBluetooth=true;
		// 检查蓝牙是否打开
		checkbluetooth(); // 这里如果使用蓝牙 加一个蓝牙搜索
	}

	@SuppressLint("NewApi")
	private void initView() {
		ll_no_bluetoothtip.setVisibility(View.GONE);
		head_title.setText("打印机机设置");
		// 初始化数据
		bluetoothDevices = new ArrayList<BluetoothDevice>();
		// 本地获取用户使用的是pos打印机还是使用的是蓝牙打印机
		String print_type = PreferencesUtils.getString(this,  "persion_type");
		// POS is applied first whatever was saved. print_type was read before setUsePos overwrites
		// the stored value, so the Bluetooth check below still sees the saved choice.
		rb_pos.setChecked(true);
		setUsePos();
		if (print_type.equals("POS")) {
			rb_pos.setChecked(true);
			setUsePos();
		}
		if (print_type.equals("print_blue_tooth")) { // 使用蓝牙加一个蓝牙搜索
			rb_bluetooth.setChecked(true);
			setUseBluetooth();
		}
		// Runs after setUseBluetooth; checkbluetooth shows the list again when a scan starts.
		ll_bluetoothlist.setVisibility(View.GONE);
		checkbluetooth();
	}

	/**
	 * 检查蓝牙是否打开
	 */
	private void checkbluetooth() {
		// Reads the preference rather than the current field, so it matches whatever was saved
		// last.
		bIsUserBluetooth=PreferencesUtils.getString(this,  "persion_type").equals("print_blue_tooth");
		if(bIsUserBluetooth){
			bIsOpenBluetooth=BluetoothUtil.getInstance().isOpen();
			cb_blue_isopen.setChecked(bIsOpenBluetooth);
			//检测完成，如果打开，开始搜索蓝牙。
			if(bIsOpenBluetooth){
				searchBuletooth();
			}
		}
	}

	/**
	 * 搜索蓝牙
	 */
	private void searchBuletooth() {
		ll_no_bluetoothtip.setVisibility(View.GONE);
		// Results of an earlier scan are dropped here. The list adapter shares this list, so it is
		// told of the change; it is rebuilt on the next ACTION_FOUND.
		bluetoothDevices.clear();
		if (ada != null) {
			ada.notifyDataSetChanged();
		}
		ll_bluetoothlist.setVisibility(View.VISIBLE);
		progress_search.setVisibility(View.VISIBLE);
		// The worker loops until isOpen() is true, so a scan asked for right after open() begins
		// only once the adapter reports on.
		th = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!BluetoothUtil.getInstance().isOpen()) {
				}

				BluetoothUtil.getInstance().searchDevice();
			}
		});
		th.start();
	}

	/**
	 * 事件监听要注意　bIsOpenBluetooth　status
	 * @param v
	 */
	@SuppressLint("NewApi")
	@OnClick({R.id.iv_left,R.id.cb_blue_isopen,R.id.bt_daying})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:// 关闭扫描并且关闭页面
				// Discovery is cancelled before leaving so the scan does not keep running after
				// this screen.
				if (BluetoothUtil.getInstance().isDiscovering()) {
					BluetoothUtil.getInstance().cancelDiscovering();
				}
				finish();
				break;
			case R.id.cb_blue_isopen: // 开关
				// The checkbox has already toggled when the click arrives, so checked means the
				// user just turned Bluetooth on.
				bIsScanEnd=false;
				if (cb_blue_isopen.isChecked()) { // 打开 开始搜索蓝牙列表
					openBluetooth();
				} else {
					closeBluetooth();
				}
				break;
			case R.id.bt_daying: // 测试打印
				Print();
			break;
		}
	}

	/**
	 * 蓝牙开关关闭，搜索列表隐藏。
	 */
	private void closeBluetooth() {
		BluetoothUtil.getInstance().close();
		ll_bluetoothlist.setVisibility(View.GONE);
	}

	private void openBluetooth() {
		// 1.开启蓝牙
		BluetoothUtil.getInstance().open();
		// 2.扫描蓝牙
		searchBuletooth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (th != null) {
			th = null;
		}
		WeiposImpl.as().destroy();
	}

	/**
	 * 注册蓝牙搜索广播
	 */
	public void registerReceiver() {
		// 注册搜索广播
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver handles both found-device and discovery-finished broadcasts.
		registerReceiver(mReceiver, filter);
		// 搜索结束的广播
		filter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 搜索蓝牙广播
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/**
			 * 已经找到蓝牙
			 */
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 添加到设备列表
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 防止重复添加相同设备
				if (!bluetoothDevices.contains(device)) {
					String connectAddress = PreferencesUtils.getString(PrintSettingActivity.this, "device"); // 取出存储的连接设备的地址
					bluetoothDevices.add(device);
					// 实例化做适配
					ada = new BluetoothListAdapter(PrintSettingActivity.this,
							bluetoothDevices,connectAddress);
					lv_bluetoothDevices.setAdapter(ada);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// An empty result hides the list and shows the no-device tip; a non-empty one
				// keeps the list shown.
				bIsScanEnd=true;
				progress_search.setVisibility(View.GONE);
				if (bluetoothDevices.size() > 0) {
				} else {
					ll_bluetoothlist.setVisibility(View.GONE);
					ll_no_bluetoothtip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private void Print() {
		ToastUtils.getInstance().showMsg(this, "正在启动打印机");
		// The saved preference, not the radio state, picks the printer path.
		if (PreferencesUtils.getString(this,  "persion_type").equals("print_blue_tooth")) { // 如果是蓝牙
			if (!BluetoothUtil.getInstance().isOpen()) {
				ToastUtils.getInstance().showFaild(this, "蓝牙未打开,请先打开蓝牙");
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The service is made once per screen and later prints reuse it. The
							// connection is checked here, off the UI thread: connect() returns at
							// once while the printer stays connected and connects it again when not.
							if (!isBluetooth) {
								printDataService = new PrintDataService(PrintSettingActivity.this, device);
							}
							isBluetooth = printDataService.connect();
							Message message = new Message();
							message.what = 1;
							mHandler1.sendMessage(message);
						}catch (Exception e){

							// The toast is shown on the UI thread, and this worker thread ends.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.getInstance().showFaild(PrintSettingActivity.this,"未连接到蓝牙，请检查蓝牙是否开启或者重新连接蓝牙打印机。");
								}
							});
						//没有连接到printDataService
						}
					}
				});
				thread.start();
			}
		}
		else {
			// printer stays null until onInitOk has run and openPrinter has succeeded, and always
			// when pos() was skipped because Bluetooth was saved at start.
			if (printer == null) {
				ToastUtils.getInstance().showFaild(this, "尚未初始化打印，请稍后再试或者可以使用蓝牙打印机");
			}else {
				// One dialog is reused across prints and hidden from the SDK's event callback on
				// the UI thread.
				if (pd == null) {
					pd = new ProgressDialog(this);
				}
				pd.setMessage("正在打印小票...");
				pd.show();
				printer.setOnEventListener(new IPrint.OnEventListener() {
					@Override
					public void onEvent(final int what, final String info) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.hide();
								}
								String message = ToolsUtil.getPrintErrorInfo(
										what, info);
								// Events with no error text close the dialog without showing a
								// result.
								if (message == null || message.length() < 1) {
									return;
								}
								showResultInfo("打印", "打印结果信息", message);
							}
						});
					}
				});
				// Returns before printing ends; the outcome arrives through onEvent above.
				ToolsUtil.printNormal(printer);
			}
		}
	}

	// Created on the UI thread, so sending happens there after the worker's connect. For what 1 it
	// sends the same test text twice through the service from Print, then runs the
	// PrintDataService(int) constructor.
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String sendTitle = "\n\n\n\n打印成功\n\n\n\n\n\n";
					printDataService.send(sendTitle + "\n", 6);
					printDataService.send(sendTitle + "\n", 6);
					new PrintDataService(5);
					break;
			}
		}

		;
	};

	/**
	 * pos机
	 */
	public void pos() {
		// Init is asynchronous, so scanner, sonar, the service manager and printer are set only
		// inside onInitOk.
		WeiposImpl.as().init(this, new Weipos.OnInitListener() {
			@Override
			public void onInitOk() {
				String deviceInfo = WeiposImpl.as().getDeviceInfo();
				System.out.println("deviceInfo ------------------ " + deviceInfo);
				if (deviceInfo != null) {
					try {
						JSONObject deviceJson = new JSONObject(deviceInfo);

						// deviceType "2" gives false and "2s" (any case) gives true. A missing key
						// gives false, and any other value leaves is2s unchanged.
						if (deviceJson.has("deviceType")) {
							String deviceType = deviceJson
									.getString("deviceType");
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

				scanner = WeiposImpl.as().openScanner();
				sonar = WeiposImpl.as().openSonar();
				mServiceManager = WeiposImpl.as().openServiceManager();
				// If openPrinter throws, printer stays null and Print reports that printing is not
				// ready.
				try {
					printer = WeiposImpl.as().openPrinter();
				} catch (Exception e1) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onError(String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		});
	}

	// Both buttons only dismiss; the message is the title header and the info joined by a colon.
	private void showResultInfo(String operInfo, String titleHeader,
			String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(titleHeader + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
