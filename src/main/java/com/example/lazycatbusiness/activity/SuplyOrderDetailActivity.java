/*
 * Shows one supply order passed in through the intent, and lets it be marked shipped or
 * delivery-finished through one processing endpoint. init reads the serialized order,
 * showOrderData fills the header, recipient and product list, and showOrderState switches the
 * shipping rows by status. Shipping starts at orderSend, which opens the courier picker; the
 * picked courier arrives as a sendNumber event, goOrderSend posts it, and the handler writes the
 * result into orderData and redraws the state. sendFinish asks for confirmation before
 * goSendFinish posts; the DeliveryNo and companyName fields carry the request's values until the
 * handler reads them.
 */
package com.example.lazycatbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SuplyOderProductAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SelectedSendCompanyInfo;
import com.example.lazycatbusiness.data.SuplyOrderInfo;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SuplyOrderDetailActivity extends BaseActivity{

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.scroll_view)
	private ScrollView scroll_view;
	
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	@ViewInject(R.id.tv_order_user)
	private TextView tv_order_user;
	@ViewInject(R.id.tv_order_time)
	private TextView tv_order_time;
	@ViewInject(R.id.tv_order_money)
	private TextView tv_order_money;
	@ViewInject(R.id.tv_total_count)
	private TextView tv_total_count;
	@ViewInject(R.id.tv_order_pay_method)
	private TextView tv_order_pay_method;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	//发货说明
	@ViewInject(R.id.tv_send_desc)
	private TextView tv_send_desc;
	@ViewInject(R.id.view_send_desc)
	private View view_send_desc;
	@ViewInject(R.id.ll_send_company)
	private LinearLayout ll_send_company;
	@ViewInject(R.id.tv_send_company)
	private TextView tv_send_company;
	@ViewInject(R.id.ll_send_number)
	private LinearLayout ll_send_number;
	@ViewInject(R.id.tv_send_number)
	private TextView tv_send_number;
	
	@ViewInject(R.id.lv_product_list)
	private ListView lv_product_list;
	
	private SuplyOderProductAdapter adapter;
	
	/**
	 * Order being shown; on success the handler changes its status, courier and tracking number in
	 * place so showOrderState can redraw without fetching the order again.
	 */
	private SuplyOrderInfo orderData;
	
	/**
	 * Tracking number and courier name from the latest shipping request, held until the
	 * SUPLY_ORDER_SEND reply and copied into orderData only on success; a second request sent
	 * before that reply overwrites them.
	 */
	private String DeliveryNo;
	private String companyName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_order_detail);
		// Injection must follow setContentView so the @ViewInject fields resolve against this
		// layout, and init, which uses them, must follow injection.
		ViewUtils.inject(SuplyOrderDetailActivity.this);
		
		init();
	}
	
	@OnClick({R.id.iv_left, 2131493399})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		}
	}
	
	private void init(){
		adapter=new SuplyOderProductAdapter(SuplyOrderDetailActivity.this);
		lv_product_list.setAdapter(adapter);
		
		// The scroll view is hidden and scrolled to the top before data is bound; showOrderData
		// makes it visible again.
		scroll_view.setVisibility(View.GONE);
		scroll_view.fullScroll(ScrollView.FOCUS_UP);
		
		// The caller must supply the order under the key OrderData; showOrderData dereferences it
		// with no null check, so a launch without it throws.
		orderData=(SuplyOrderInfo) getIntent().getSerializableExtra("OrderData");
		
		showOrderData();
		tv_title.setText("订单详情");
	}
	
	/**
	 * 显示订单数据
	 */
	private void showOrderData(){
		scroll_view.setVisibility(View.VISIBLE);
		
		showOrderState();
		
		tv_order_user.setText(orderData.getOrderUser());
		tv_order_time.setText(BaseUtil.formatTime(orderData.getCreateTime()));
		tv_order_money.setText(BaseUtil.formatPrice(orderData.getTotalMoney()));
		// The count is the number of product entries, not the sum of their quantities; e.g. two
		// entries of 3 units each shows 共2件.
		tv_total_count.setText("共"+orderData.getProductInfo().size()+"件");
		tv_order_pay_method.setText(orderData.getPayTypeName());
		
		tv_name.setText(orderData.getToUser());
		tv_mobile.setText(orderData.getMobile());
		tv_address.setText(orderData.getUserAddress());
		
		adapter.updateData(orderData.getProductInfo());
	}
	
	private void showOrderState(){
		//0待发货 1已发货 2已完成
		switch (orderData.getOrderStatus()) {
		case 0:
			tv_order_state.setText("待发货");
			
			tv_send_desc.setVisibility(View.GONE);
			view_send_desc.setVisibility(View.GONE);
			ll_send_company.setVisibility(View.GONE);
			ll_send_number.setVisibility(View.GONE);
			break;

		case 1:
			tv_order_state.setText("已发货");
			tv_send_company.setText(orderData.getExpressCompany());
			tv_send_number.setText(orderData.getDeliveryNo());
			
			tv_send_desc.setVisibility(View.VISIBLE);
			view_send_desc.setVisibility(View.VISIBLE);
			ll_send_company.setVisibility(View.VISIBLE);
			ll_send_number.setVisibility(View.VISIBLE);
			break;
		
		case 2:
			
			tv_order_state.setText("已完成");
			tv_send_company.setText(orderData.getExpressCompany());
			tv_send_number.setText(orderData.getDeliveryNo());
			
			tv_send_desc.setVisibility(View.VISIBLE);
			view_send_desc.setVisibility(View.VISIBLE);
			ll_send_company.setVisibility(View.VISIBLE);
			ll_send_number.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 发货
	 */
	public void orderSend(String OrderNo){
		// orderSendNumber acts only on events whose type is 1, the same value passed here, and it
		// posts for the OrderNo the event carries.
		startActivity(new Intent(SuplyOrderDetailActivity.this,SelectSendCompanyActivity.class)
		.putExtra("type", 1)
		.putExtra("OrderNo", OrderNo));
	}
	
	//EventBus 发货
	@Subscriber(tag="sendNumber")
	public void orderSendNumber(SelectedSendCompanyInfo mSelectedSendCompanyInfo){
		// Events with any other type are ignored here; companyNumber is sent as the express code,
		// and companyName is kept only for display.
		if(mSelectedSendCompanyInfo.type==1){
			goOrderSend(mSelectedSendCompanyInfo.OrderNo,mSelectedSendCompanyInfo.companyNumber,mSelectedSendCompanyInfo.sendNumber,mSelectedSendCompanyInfo.companyName);
		}
	}
	
	public void sendFinish(final String OrderNo){
		Tools.commonDialogTwoBtn(SuplyOrderDetailActivity.this, "配送完成", "确定该订单已配送完成?", "确定", "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive posts the completion request and then dismisses; negative only
				// dismisses and leaves the order unchanged.
				switch(which){
				case DialogInterface.BUTTON_POSITIVE:
					goSendFinish(OrderNo);
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		});
	}
	
	private void goSendFinish(String orderNo){
		String url="http://api.example/SellerAPI/merchant/ProcessDeliverInfo";
		BaseData mData=new BaseData();
		HashMap<String, String> mParams=new HashMap<String, String>();
		// processtype 2 means delivery finished on the same endpoint that goOrderSend calls with
		// 1; the reply reaches the handler under SUPLY_ORDER_SEND_FINISH.
		mParams.put("merchantid", BaseApplication.getUsername());
		mParams.put("processtype","2");
		mParams.put("orderno",orderNo);
		
		new HttpResultOld(SuplyOrderDetailActivity.this, handler,false,"正在加载中...").postDataNew(url,mData, mParams,Constants.SUPLY_ORDER_SEND_FINISH);
	}
	
	public void goOrderSend(String orderNo,String ExpressCode,String number,String companyName){
		String url="http://api.example/SellerAPI/merchant/ProcessDeliverInfo";
		BaseData mData=new BaseData();
		HashMap<String, String> mParams=new HashMap<String, String>();
		mParams.put("merchantid", BaseApplication.getUsername());
		mParams.put("processtype","1");
		mParams.put("orderno",orderNo);
		mParams.put("deliveryno", number);
		mParams.put("ExpressCode",ExpressCode);
		// The handler reads only success and message from the reply, so it takes the tracking
		// number and courier shown after shipping from these two fields.
		this.DeliveryNo=number;
		this.companyName=companyName;
		new HttpResultOld(SuplyOrderDetailActivity.this, handler,false,"正在加载中...").postDataNew(url,mData, mParams,Constants.SUPLY_ORDER_SEND);
	}
	/**
	 * The no-argument constructor binds to the creating thread's looper, here the UI thread, so
	 * the cases may update views directly; each case casts msg.obj to BaseData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUPLY_ORDER_SEND_FINISH:
				BaseData sendFinishData=(BaseData) msg.obj;
				if(sendFinishData.isSuccess()){
					ToastUtils.getInstance().showMsg(SuplyOrderDetailActivity.this, "订单配送完成!");
					// Status is set before showOrderState so the redraw uses the finished layout;
					// the untagged event with 0 reaches subscribers of Integer.
					orderData.setOrderStatus(2);
					EventBus.getDefault().post(0);
					showOrderState();
				}else {
					ToastUtils.getInstance().showMsg(SuplyOrderDetailActivity.this, sendFinishData.getM());
				}
				break;
				
			case Constants.SUPLY_ORDER_SEND:
				BaseData orderSendData=(BaseData) msg.obj;
				if(orderSendData.isSuccess()){
					orderData.setDeliveryNo(DeliveryNo);
					orderData.setExpressCompany(companyName);
					ToastUtils.getInstance().showMsg(SuplyOrderDetailActivity.this, "订单已配送!");
					// Courier and number are copied in first so showOrderState displays them with
					// status 1; subscribers of tag SUPLY_ORDER_FRESH then receive 1.
					orderData.setOrderStatus(1);
					showOrderState();
					EventBus.getDefault().post(1,"SUPLY_ORDER_FRESH");
				}else {
					ToastUtils.getInstance().showMsg(SuplyOrderDetailActivity.this, orderSendData.getM());
				}
				break;
			}
		}
	};
	
}
