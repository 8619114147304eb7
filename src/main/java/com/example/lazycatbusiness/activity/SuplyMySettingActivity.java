/*
 * Settings screen for showing and clearing the cache size, checking for a new version, opening an
 * about page and message reminders, and logging out. mHandler1 receives the version-check reply
 * and the delayed cache refresh, while mHandler receives the logout reply. Both network requests
 * share mGetDataThread, so a new request starts only when no earlier one is still running.
 * Clearing the cache and logging out each ask for confirmation in a dialog first.
 */
package com.example.lazycatbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DataCleanManager;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.util.UpdateManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SuplyMySettingActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_storage_size)
	private TextView tv_storage_size;

	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	
	/**
	 * Set by the version-check reply and read again when the update dialog is confirmed.
	 */
	private UpdateData.Android Android;

	private GetDataThread mGetDataThread;
	private BaseData mData;
	private UpdateData updateData;

	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent one second after the disk cache is cleared, to show the new size.
			case 0:
				showStorageSize();
				break;

			case 1001:
				updateData = (UpdateData) msg.obj;
				Android=updateData.getAndroid();
				tv_version.setText(Android.getVersion() + "");

				// The server version gets an "android" prefix before being compared with
				// Tools.getAppVersion, so the local version string is expected in that form. Any
				// mismatch, including an older server version, offers the update.
				if (("android" + Android.getVersion()).equals(Tools
						.getAppVersion(SuplyMySettingActivity.this))) {
					ToastUtils.getInstance().showMsg(
							SuplyMySettingActivity.this, "已经是最新的版本了");

				} else {
					DialogUtil.showDilogBytwoBtn(SuplyMySettingActivity.this,
							this, Android.getNote(), "否", "是", false);// 版本更新
				}
				break;

			// Downloads from the URL in Android, so it depends on an earlier 1001 message having
			// set that field.
			case Constants.DILOG_SURE:
				UpdateManage update=new UpdateManage(SuplyMySettingActivity.this,Android.getUrl());
				update.showDownloadDialog();
				break;

			// A failed version check shows the message, sends the user to LoginActivity and closes
			// this screen.
			case 1002:
			case 2:
				ToastUtils.getInstance().showFaild(
						SuplyMySettingActivity.this, (String) msg.obj);
				Intent intent1 = new Intent(SuplyMySettingActivity.this,
						LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			}
		};
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// A successful logout broadcasts the logout tag, sets the stored "login" flag to false
			// and replaces this screen with LoginActivity.
			case 1001:
				EventBus.getDefault().post("",
						"退出登录com.example.lazycatbusiness.tuichudenglu");
				PreferencesUtils.putBoolean(SuplyMySettingActivity.this,
						"login", false);
				Intent intent = new Intent(SuplyMySettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;

			// Unlike mHandler1, a failed logout keeps the user on this screen and falls back to a
			// generic network message when the reply text is empty.
			case 1002:
			case 2:
				String msgContent = (String) msg.obj;
				if (!TextUtils.isEmpty(msgContent)) {
					ToastUtils.getInstance().showFaild(
							SuplyMySettingActivity.this, msgContent);
				} else {
					ToastUtils.getInstance().showFaild(
							SuplyMySettingActivity.this, "网络不给力");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_my_setting);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Shows the version saved in preferences until a version check overwrites it.
		String version = PreferencesUtils.getString(this, Constants.VERSION);
		tv_version.setText(version);
		showStorageSize();
		tv_title.setText("设置");
	}

	
	@OnClick({2131493042, 2131493377, 2131493304, 2131493303, 2131493381, R.id.ll_clear_cache})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.ll_message_remind:
			Intent intent1 = new Intent(this,MessageToRemindActivity.class);
			startActivity(intent1);
			break;

		case R.id.ll_about_us:
			String url = Config.getAboutUs(this);
			BaseUtil.moveToWebView(url, "关于我们",
					SuplyMySettingActivity.this, null, "");
			break;

		case R.id.ll_update_version:
			updateVersion();
			break;

		case R.id.ll_clear_cache:
			// The empty check compares against the exact text showStorageSize displayed, so it
			// depends on the format that DataCleanManager.getCacheSize returns.
			if (TextUtils.equals("0.00KB", tv_storage_size.getText())) {
				ToastUtils.getInstance().showMsg(SuplyMySettingActivity.this,
						"当前缓存为空!");
				return;
			}
			clearStorage();
			break;

		case R.id.tv_exit_login:
			exitLogin();
			break;
		}
	}

	// 版本更新
	private void updateVersion() {
		// The fresh UpdateData is the target type for the reply, which mHandler1 reads back as
		// UpdateData in message 1001.
		mData = new UpdateData();
		String url = Config.getBanUpdate(this);
		// A request is skipped while the shared thread is running. A thread that is still alive
		// but no longer running is interrupted and dropped before a new one replaces it.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {

			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(this, mHandler1, url, mData,
					"false");
			mGetDataThread.start();
		}
	}

	// 清除缓存
	private void clearStorage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要清除缓存吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the image loader's disk cache is cleared, and the size is read again a
				// second later through message 0.
				ImageLoader.getInstance().clearDiscCache();
				mHandler1.sendEmptyMessageDelayed(0, 1000);
			}
		});
		builder.show();
	}

	// 读取缓存大小
	private void showStorageSize() {
		// Measures the app's cache folder under external storage at /android/data/<package>/cache;
		// if reading fails, the previous size text stays.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/android/data/"
				+ getPackageName()
				+ "/cache");
		LogUtils.e(file.getAbsolutePath());
		try {
			tv_storage_size.setText(DataCleanManager.getCacheSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation: the positive button sends the sign-out request and the negative one
	 * just closes the dialog.
	 */
	private void exitLogin() {
		//退出登录***************************************************************//
		String title = "";
		String exitHint = "是否确定退出！";
		Tools.commonDialogTwoBtn(this, title, exitHint, "是", "否",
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
						}
					}
					
					   //通知所有界面全部关闭
		            @Subscriber(tag="通知所有界面全部关闭")
					public void finishs(String tag)
					{
						finish();
					}

					// Uses the same guard on the shared thread as updateVersion, but the reply
					// goes to mHandler.
					private void isTuiCHuLogin() {
						mData = new BaseData();
						String url = Config.getSignOut(SuplyMySettingActivity.this);

						if (mGetDataThread == null
								|| !mGetDataThread.isRunning()) {

							if (mGetDataThread != null
									&& mGetDataThread.isAlive()) {
								mGetDataThread.interrupt();
								mGetDataThread = null;
							}
							mGetDataThread = new GetDataThread(
									SuplyMySettingActivity.this, mHandler, url,
									mData, "");
							mGetDataThread.start();
						}
					}
				});
	}

}
