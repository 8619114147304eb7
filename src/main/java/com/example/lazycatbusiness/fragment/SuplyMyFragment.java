/*
 * Supply-chain "my" page: shows the logged-in merchant's name and authentication state, and sends
 * taps on its rows to the base info, wallet, certification, config and settings screens.
 */
package com.example.lazycatbusiness.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.FinancialManagerActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyConfigInfoActivity;
import com.example.lazycatbusiness.activity.SuplyMySettingActivity;
import com.example.lazycatbusiness.activity.SuplyQualityCertificationActivity;
import com.example.lazycatbusiness.activity.SuplyUserBaseInfoActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 供应链-->我的
 */
public class SuplyMyFragment extends Fragment {

	private Activity context;

	@ViewInject(R.id.iv_head)
	private ImageView iv_head;

	@ViewInject(R.id.tv_username)
	private TextView tv_username;

	@ViewInject(R.id.tv_auth_state)
	private TextView tv_auth_state;

	/**
	 * Takes no arguments; all displayed data comes from BaseApplication.
	 */
	public static SuplyMyFragment newInstance() {

		return new SuplyMyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated again on every call, so init reruns and refreshes the name and authentication
		// label whenever the view is recreated.
		View view = inflater
				.inflate(R.layout.fragment_suply_my, container, false);

		context = getActivity();
		ViewUtils.inject(this, view);
		init();

		return view;
	}

	private void init() {
		// Without login data the name and authentication label keep their layout defaults.
		if (BaseApplication.loginData != null) {
			// 更新用户名及认证状态
			tv_username.setText(BaseApplication.getUsername());
			new ImageLoaderUtil();

			// Only the exact string "1" counts as authenticated; any other value shows the
			// unauthenticated label in color_ff3f3f.
			if (TextUtils.equals(BaseApplication.loginData.getMerchantinfo()
					.getIsauthentication(), "1")) {
				tv_auth_state.setText("已认证");
				tv_auth_state.setTextColor(context.getResources().getColor(
						R.color.black));
			} else {
				tv_auth_state.setText("未认证");
				tv_auth_state.setTextColor(context.getResources().getColor(
						R.color.color_ff3f3f));
			}

		}
	}

	// 点击事件分发
	@OnClick({ R.id.ll_user_base_info, R.id.ll_wallet,
			R.id.ll_quality_certification, R.id.ll_config_info,
			R.id.ll_suply_my_setting })
	public void onClick(View view) {

		// Each row starts its screen from the host activity, and none of the intents carry extras.
		switch (view.getId()) {
		case R.id.ll_user_base_info:
			// 用户基本配置信息
			Intent baseInfo = new Intent(context,
					SuplyUserBaseInfoActivity.class);
			startActivity(baseInfo);

			break;
		case R.id.ll_wallet:
			// 钱包
			Intent financialIntent = new Intent(getActivity(),
					FinancialManagerActivity.class);
			startActivity(financialIntent);
			break;
		case R.id.ll_quality_certification:
			// 资质认证
			Intent certification = new Intent(context,
					SuplyQualityCertificationActivity.class);
			startActivity(certification);
			break;
		case R.id.ll_config_info:
			// 供应链配置信息
			Intent configInfo = new Intent(context,
					SuplyConfigInfoActivity.class);
			startActivity(configInfo);
			break;
		case R.id.ll_suply_my_setting:
			// 设置
			Intent settingIntent = new Intent(context,
					SuplyMySettingActivity.class);
			startActivity(settingIntent);
			break;

		default:
			break;
		}

	}

}
