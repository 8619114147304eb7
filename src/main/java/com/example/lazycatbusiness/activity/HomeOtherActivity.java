/*
 * A menu screen titled "其他" with links to statistics, finance, coupons, customer management and
 * express service. Statistics and customers start WebActivity directly with URL and title extras,
 * and finance starts FinancialActivity. Coupons go through BaseUtil.moveToTagActivity to
 * SaleToolsActivity, and express service uses BaseUtil.moveToWebView.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 其他首页
 */
public class HomeOtherActivity extends BaseActivity{
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	
	@ViewInject(R.id.ll_ShuJuTongJi)
	private LinearLayout ll_ShuJuTongJi;
	@ViewInject(R.id.ll_CaiWu)
	private LinearLayout ll_CaiWu;
	@ViewInject(R.id.ll_KeHu)
	private LinearLayout ll_KeHu;
	@ViewInject(R.id.other_youhuiquan)
	private LinearLayout other_youhuiquan;
	@ViewInject(R.id.express_service)
	private LinearLayout express_service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_other);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		head_title.setText("其他");
	}

	@OnClick({ R.id.iv_left, R.id.ll_ShuJuTongJi,R.id.ll_CaiWu,R.id.ll_KeHu,R.id.other_youhuiquan,R.id.express_service })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		//数据统计
		case R.id.ll_ShuJuTongJi:
			// Passes the URL from Config.getShuJuTongJi and the display title to WebActivity under
			// the Constants keys.
			Intent intent = new Intent(HomeOtherActivity.this,WebActivity.class);
			String url = Config.getShuJuTongJi(HomeOtherActivity.this);
			intent.putExtra(Constants.WEBURL, url);
			intent.putExtra(Constants.WEBTITLE, "数据统计");
			startActivity(intent);
			break;
		//财务管理
		case R.id.ll_CaiWu:
			// Opens the summary screen with no extras; FinancialActivity loads its own data.
			Intent intentCW = new Intent(HomeOtherActivity.this,FinancialActivity.class);
			startActivity(intentCW);
			break;	
		//优惠券
		case R.id.other_youhuiquan:
			BaseUtil.moveToTagActivity(HomeOtherActivity.this, SaleToolsActivity.class);
			break;
		//客户管理
		case R.id.ll_KeHu:
			Intent intentKH = new Intent(HomeOtherActivity.this,WebActivity.class);
			String urls = Config.getCustomerList(HomeOtherActivity.this);
			intentKH.putExtra(Constants.WEBURL, urls);
			intentKH.putExtra(Constants.WEBTITLE, "客户管理");
			// Only the customer page adds the WEBSOUSONG extra, set to "0"; the statistics page
			// leaves it unset.
			intentKH.putExtra(Constants.WEBSOUSONG, "0");
			startActivity(intentKH);
			break;
		case R.id.express_service:
			String express=Config.getKuaidiManager(HomeOtherActivity.this);
			// Passes "1" as the fourth argument, where the finance screens pass null.
			BaseUtil.moveToWebView(express,"快递服务",HomeOtherActivity.this,"1","");
			break;	
		}
	}
	/**
	 * Closes this screen when the shared close-all event is delivered.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
