/*
 * Shows the logged-in merchant's name, mobile number, registration date, area and address, read
 * from BaseApplication.loginData at startup; a back button closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.Merchantinfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SuplyUserBaseInfoActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.tv_real_name)
	private TextView tv_real_name;
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_regist_time)
	private TextView tv_regist_time;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_detail_address)
	private TextView tv_detail_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_user_base_info);
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * Bound through the annotation when ViewUtils.inject runs; the only handled id closes the
	 * screen.
	 */
	@OnClick({R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
	
	/**
	 * Must run after injection, because the view fields are null until then.
	 */
	private void init(){
		head_title.setText("个人信息");
		// Reads login data already held in BaseApplication, so it must be set before this screen
		// opens; no network request is made.
		Merchantinfo memberUserInfo = BaseApplication.loginData.getMerchantinfo();
		tv_real_name.setText(memberUserInfo.getTruename());
		tv_mobile.setText(memberUserInfo.getMobile());
		tv_regist_time.setText(memberUserInfo.getRegistdate());
		tv_address.setText(memberUserInfo.getArea());
		tv_detail_address.setText(memberUserInfo.getAddress());
	}

}
