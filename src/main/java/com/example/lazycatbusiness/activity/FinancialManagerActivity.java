/*
 * Shows the merchant's balance, total income and score. It requests them through a PostDataThread
 * in onResume, so they are fetched again each time the screen comes back to the front, for example
 * after ChongzhiActivity closes. Results reach mHandler, which adds a yuan sign to the money
 * values or toasts an error. Clicks either open web pages through BaseUtil.moveToWebView or start
 * TransDetailListActivity with a "type" extra of 0, 3 or 4, depending on the row tapped.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ScoreInfoData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 财务管理
 *
 */
public class FinancialManagerActivity extends BaseActivity {
	@ViewInject(R.id.tv_jifen)
	private TextView tv_jifen;
	@ViewInject(R.id.tv_total_income)
	private TextView tv_total_income;
	@ViewInject(R.id.tv_yu_e)
	private TextView tv_yu_e;

	private PostDataThread mGetDataThread;
	private ScoreInfoData scoreInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_manager);
		ViewUtils.inject(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called here rather than in onCreate, so the request runs on first display and again on
		// every return to this screen.
		setData();
	}

	private void setData() {
		BaseData mData = new ScoreInfoData();
		String url = Config.getScoreInfo(FinancialManagerActivity.this);
		// Only one request runs at a time: a thread that still reports running blocks a new start.
		// A finished thread that is still alive is interrupted and replaced.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new PostDataThread(FinancialManagerActivity.this,
					mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}

	private void initView() {
	}

	@OnClick({ R.id.iv_left, R.id.ll_yue_detail, R.id.ll_jifen_detail,
			R.id.ll_tixian_detail, R.id.bt_tixian,R.id.ll_yinhangk_manager,R.id.bt_chongzhi })
	public void onClick(View view) {
		PreferencesUtils.getString(
				FinancialManagerActivity.this, "loginName");
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_tixian:
			BaseUtil.moveToWebView(Config.getMyIncomeinfo(FinancialManagerActivity.this), "提现",
					FinancialManagerActivity.this, null, "no");
			break;
		case R.id.ll_yue_detail:
			// The balance row passes 0, and the score and withdrawal rows below pass 3 and 4 to
			// the same activity.
			startActivity(new Intent(FinancialManagerActivity.this,TransDetailListActivity.class).putExtra("type", 0));
			break;
		case R.id.ll_jifen_detail:
			startActivity(new Intent(FinancialManagerActivity.this,TransDetailListActivity.class).putExtra("type", 3));
			break;
		case R.id.ll_tixian_detail:
			startActivity(new Intent(FinancialManagerActivity.this,TransDetailListActivity.class).putExtra("type", 4));
			break;
		case R.id.ll_yinhangk_manager:
			// Unlike the other links, this URL is a fixed wallet address with the query string
			// from Config.getCenterUrl appended.
			BaseUtil.moveToWebView("https://shop.example/Wallet/BindCardlist?"+Config.getCenterUrl(FinancialManagerActivity.this), "我的银行卡",
					FinancialManagerActivity.this, null, "no");
			break;
		case R.id.bt_chongzhi:
			startActivity(ChongzhiActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes this screen whenever an event carrying the shared close-all tag is delivered.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	/**
	 * Bound to the main thread's looper because it is built during activity construction, so its
	 * view updates run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				scoreInfoData = (ScoreInfoData) msg.obj;
				// Balance and income get a ¥ prefix; the score value below is shown exactly as
				// returned.
				tv_yu_e.setText("¥"
						+ scoreInfoData.getScoreinfo().getCashbalance());
				tv_total_income.setText("¥"
						+ scoreInfoData.getScoreinfo().getCurrenttodayincome());
				tv_jifen.setText(scoreInfoData.getScoreinfo().getInvitescore());

				break;
			// Both failure codes toast the message text from msg.obj, or fall back to a fixed
			// network message when that text is empty.
			case 2:
			case 1002:
				String massege = msg.obj.toString();
				if (!TextUtils.isEmpty(massege)) {
					ToastUtils.getInstance().showFaild(
							FinancialManagerActivity.this, massege);
				} else
					ToastUtils.getInstance().showFaild(
							FinancialManagerActivity.this, "网络不给力");
				break;
			default:
				break;
			}
		}
	};

}
