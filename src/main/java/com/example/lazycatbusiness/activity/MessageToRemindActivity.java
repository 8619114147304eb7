/*
 * Lets the user switch two notification preferences, "isBell" and "isVibration": the check boxes
 * are set from preferences at start and written back on each click. The screen also closes on the
 * "通知所有界面全部关闭" EventBus tag.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class MessageToRemindActivity extends BaseActivity {
	@ViewInject(R.id.im_zhendong)
	private CheckBox im_zhendong;
	@ViewInject(R.id.im_linshen)
	private CheckBox im_linshen;
	
	@ViewInject(R.id.iv_left)
	private ImageView head_left;

	@ViewInject(R.id.tv_title)
	private TextView head_title;

	private boolean isBell = false;
	private boolean isVibration = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_remind);
		ViewUtils.inject(this);
		
		initView();
	}

	private void initView() {
		
		head_title.setText("消息提醒");
		
		// These fields hold the stored values only at start; clicks write the check box state to
		// preferences, not these fields.
		isBell = PreferencesUtils.getBoolean(this, "isBell");
		im_linshen.setChecked(isBell);
		
		isVibration = PreferencesUtils.getBoolean(this, "isVibration");
		im_zhendong.setChecked(isVibration);


	}
	
	/**
	 * Closes this screen when the remote-login receiver posts this tag.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {

		finish();
	}


	@OnClick({ R.id.im_zhendong, R.id.im_linshen, R.id.iv_left })
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		///返回
		case R.id.iv_left:
			finish();
			break;
		//是否响铃
		case R.id.im_linshen:
			
			// The CheckBox has already toggled itself before onClick runs, so isChecked() is the
			// new state being stored.
			PreferencesUtils.putBoolean(this, "isBell", im_linshen.isChecked());
			
			break;
		//是否振动
		case R.id.im_zhendong:
			PreferencesUtils.putBoolean(this, "isVibration", im_zhendong.isChecked());

			break;

		default:
			break;
		}
		
	}

}
