/*
 * Shows the logged-in merchant's configuration as read-only text: area names, minimum order amount
 * with a ¥ prefix, settlement cycle and price markup. Every value is read once from the merchant
 * info in BaseApplication.loginData when the screen is created, and the only action is the back
 * button.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.Merchantinfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SuplyConfigInfoActivity extends BaseActivity
{
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	
	@ViewInject(R.id.tv_area)
	private TextView tv_area;      //商圈
	
	@ViewInject(R.id.tv_mini_price)
	private TextView tv_mini_price;  //起送金额
	
	@ViewInject(R.id.tv_jiesuan_time)
	private TextView tv_jiesuan_time;  //结算周期
	
	@ViewInject(R.id.tv_order_point)
	private TextView tv_order_point;  //订单抽点
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_config_info);
		ViewUtils.inject(this);
		init();
		
	}
	
	

	@OnClick({R.id.iv_left})
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void init()
	{
		//商圈信息，订单描点，正常信息，起送
		
		head_title.setText("配置信息");
		
		// Without login data every field keeps its layout text.
		if(BaseApplication.loginData!=null)
		{
			Merchantinfo merchantinfo = BaseApplication.loginData.getMerchantinfo();
			
			tv_area.setText(merchantinfo.getAreaIdsName());   //商圈
			
			tv_mini_price.setText("¥"+merchantinfo.getWholeSaleAmount()); //起送金额
			
			int settlementInterval = merchantinfo.getSettlementInterval();
			
			// Codes 1 to 5 map to daily, weekly, monthly, quarterly and yearly labels; any other
			// code leaves the settlement field unchanged.
			switch (settlementInterval)
			{
			case 1:
				tv_jiesuan_time.setText("日结");
				break;
				
			case 2:
				tv_jiesuan_time.setText("周结");
				break;
				
			case 3:
				tv_jiesuan_time.setText("月结");
				break;
				
			case 4:
				tv_jiesuan_time.setText("季结");
				break;
				
			case 5:
				tv_jiesuan_time.setText("年结");
				break;

			default:
				break;
			}
			
			tv_order_point.setText(merchantinfo.getPriceMarkup());  //订单抽点
			
 		}
	}
}
