/*
 * Settings screen that routes taps to printer settings, message reminders, an about page, a
 * version check and logout. The version check and the logout request share one GetDataThread
 * field, so a new request starts only when no earlier one reports running. Each request's reply
 * arrives on its own handler on the main thread. mHandler handles the logout reply by opening
 * login and broadcasting an exit event, while mHandler1 compares the server version with the
 * installed one and can lead on to a download dialog.
 */
package com.example.lazycatbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.util.UpdateManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SetUpTheActivity extends BaseActivity {

	@ViewInject(R.id.ll_pos_shezhi)
	private LinearLayout ll_pos_shezhi;//打印机设置
	@ViewInject(R.id.ll_message_remind)
	private LinearLayout ll_message_remind;//信息提醒
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.ll_about_us)
	private LinearLayout about_us;
	@ViewInject(R.id.ll_banben)
	private LinearLayout ll_banben;//版本更新
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.tv_banben_hao)
	private TextView tv_banben_hao;
	@ViewInject(R.id.ll_tch_login)
	private LinearLayout ll_tch_login;//退出登录
	//版本更新的数据
	private UpdateData updateData;
	private UpdateData.Android Android;
	//退出登陆的数据
	private BaseData mData;
	/**
	 * Single worker slot shared by logout and the version check, so a request in flight blocks the
	 * other kind until it stops running.
	 */
	private GetDataThread mGetDataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupthe);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// Shows the version string stored in preferences until a version check replaces it with
		// the server's value.
		String version = PreferencesUtils.getString(this, Constants.VERSION);
		head_title.setText("设置");
		tv_banben_hao.setText(version);
	}

	@OnClick({ R.id.iv_left, R.id.ll_pos_shezhi, R.id.ll_message_remind,R.id.ll_about_us,R.id.ll_banben,R.id.ll_tch_login})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_pos_shezhi:
			Intent intent=new Intent(this,PrintSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_message_remind:
			Intent intents=new Intent(this,MessageToRemindActivity.class);
			startActivity(intents);
			break;
		case R.id.ll_about_us:
			String url = Config.getAboutUs(this);
			BaseUtil.moveToWebView(url, "关于我们", this, null, "");
			break;
		case R.id.ll_banben:
			initData();
			break;
		case R.id.ll_tch_login:
			tchuLofin();
			break;
		}
	}
	//退出登陆
	private void tchuLofin() {
		// Empty title; the positive button sends the logout request and the negative one only
		// dismisses the dialog.
		Tools.commonDialogTwoBtn(this, "", "是否确定退出！", "是", "否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							isTuiCHuLogin();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
					@Subscriber(tag = "通知所有界面全部关闭")
					public void finishs(String tag) {
						finish();
					}
					private void isTuiCHuLogin() {
						mData = new BaseData();
						String url = Config.getSignOut(SetUpTheActivity.this);
						// A new request starts only when there is no thread or the current one
						// reports not running; a tap while a request is in flight does nothing.
						if (mGetDataThread == null
								|| !mGetDataThread.isRunning()) {
							// A thread that no longer reports running but is still alive is
							// interrupted and dropped before the new one replaces it.
							if (mGetDataThread != null
									&& mGetDataThread.isAlive()) {
								mGetDataThread.interrupt();
								mGetDataThread = null;
							}
							mGetDataThread = new GetDataThread(
									SetUpTheActivity.this, mHandler, url,
									mData, "");
							mGetDataThread.start();
						}
					}
				});
	}
	
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure codes show the reply's message text, falling back to a generic network
			// notice when it is empty.
			case 2:
			case 1002:
				String mS = (String) msg.obj;
				if (!TextUtils.isEmpty(mS)) {
					ToastUtils.getInstance().showFaild(SetUpTheActivity.this, mS);
				} else {
					ToastUtils.getInstance().showFaild(SetUpTheActivity.this, "网络不给力");
				}
				break;
			// Logout succeeded: open login, post the logout event for other screens listening on
			// that tag, clear the stored login flag, then close this screen.
			case 1001:
				  Intent intent=new Intent(SetUpTheActivity.this,LoginActivity.class);
				  startActivity(intent);
				EventBus.getDefault().post("","退出登录com.example.lazycatbusiness.tuichudenglu");
				PreferencesUtils.putBoolean(SetUpTheActivity.this,
						"login", false);
				finish();
			}
		};
	};

	//版本更新
	private void initData() {
		mData = new UpdateData();
		String url = Config.getBanUpdate(this);
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			// Replies go to mHandler1 rather than mHandler, so the version result is handled apart
			// from logout.
			mGetDataThread = new GetDataThread(this, mHandler1, url, mData,"false");
			mGetDataThread.start();
		}
	}
	private Handler mHandler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				updateData=(UpdateData)msg.obj;
				Android = updateData.getAndroid();
				tv_banben_hao.setText(Android.getVersion()+"");
				// The server version is prefixed with "android" before comparing, so a server
				// version of 2.1 matches only if Tools.getAppVersion returns "android2.1"; on a
				// match a toast says the app is current, otherwise a two-button dialog shows the
				// release note.
				if(("android"+Android.getVersion()).equals(Tools.getAppVersion(SetUpTheActivity.this))){
					ToastUtils.getInstance().showMsg(SetUpTheActivity.this, "已经是最新的版本了");
				}else{
					DialogUtil.showDilogBytwoBtn(SetUpTheActivity.this, this,
							Android.getNote(), "否", "是", false);
				}
				break;
			case 2:
			// A failed version check shows the reply message, opens the login screen and closes
			// settings.
			case 1002:
				String mS = (String) msg.obj;
				ToastUtils.getInstance().showFaild(SetUpTheActivity.this, mS);
				Intent intent = new Intent(SetUpTheActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			// Download path: builds UpdateManage from the URL in the Android field, which only a
			// prior 1001 reply in this handler sets.
			case Constants.DILOG_SURE:
				UpdateManage update = new UpdateManage(SetUpTheActivity.this,
						Android.getUrl());
				update.showDownloadDialog();
				break;

			}
		};
	};
}
