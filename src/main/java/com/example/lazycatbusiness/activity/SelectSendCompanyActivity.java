/*
 * Lets the user pick a shipping company and enter a tracking number for one order, then posts the
 * choice on the EventBus under the sendNumber tag and closes. onCreate starts loading the company
 * list, and the handler stores it when the SUPLY_GET_SEND_COMPANY response arrives; until then the
 * company row does nothing. The list dialog gets currentUnitSelect as its preselection, and
 * selectCompany records the chosen index, the company object and the shown name.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SelectedSendCompanyInfo;
import com.example.lazycatbusiness.data.SuplySendCompanyData;
import com.example.lazycatbusiness.data.SuplySendCompanyInfo;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SuplyOrderSendDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class SelectSendCompanyActivity extends BaseActivity{
	@ViewInject(R.id.et_company_name)
	private TextView et_company_name;
	@ViewInject(R.id.et_number)
	private EditText et_number;
	private ArrayList<SuplySendCompanyInfo> sendConmpanyList;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private SuplySendCompanyInfo selectSendCompany;
	/**
	 * Only the SUPLY_GET_SEND_COMPANY response is handled; other message codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUPLY_GET_SEND_COMPANY:
				SuplySendCompanyData baseData = (SuplySendCompanyData)msg.obj;
				sendConmpanyList = baseData.getExpressInfo();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_send_company);
		ViewUtils.inject(this);
		init();
	}
	@OnClick({R.id.iv_left,R.id.ll_select_send_company,R.id.tv_confirm})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_select_send_company://选择发送物流公司
			if (null != sendConmpanyList) {
				SuplyOrderSendDialog.Builder builder = new SuplyOrderSendDialog.Builder(SelectSendCompanyActivity.this,sendConmpanyList,currentUnitSelect);
				builder.create().show();
			}
			break;
		case R.id.tv_confirm:
			// Both a picked company and a non-blank tracking number are required before anything
			// is posted.
			if (null == selectSendCompany) {
				ToastUtils.getInstance().showMsg(SelectSendCompanyActivity.this, "请选择物流单号!");
				return;
			}
			String sendNumber = et_number.getText().toString().trim();
			if (TextUtils.isEmpty(sendNumber)) {
				ToastUtils.getInstance().showMsg(SelectSendCompanyActivity.this, "请输入物流单号!");
				return;
			}
			SelectedSendCompanyInfo selectedSendCompanyInfo = new SelectedSendCompanyInfo();
			// type falls back to 0 and OrderNo to null when the caller passed no such extra; both
			// are passed through to the receiver.
			selectedSendCompanyInfo.type = getIntent().getIntExtra("type", 0);
			selectedSendCompanyInfo.OrderNo = getIntent().getStringExtra("OrderNo");
			selectedSendCompanyInfo.sendNumber = sendNumber;
			selectedSendCompanyInfo.companyName = selectSendCompany.getEnumName();
			selectedSendCompanyInfo.companyNumber = selectSendCompany.getEnumValue();
			// Subscribers to the sendNumber tag receive the filled object, and then this screen
			// closes.
			EventBus.getDefault().post(selectedSendCompanyInfo, "sendNumber");
			finish();
			break;
		}
	}

	private void init() {
		getSendCompanyList();
		tv_title.setText("订单配送");
	}
	//获取物流公司列表
	private void getSendCompanyList() {
		String url = "http://api.seller.example/SellerAPI/merchant/GetExpressInfo?expresscode=";
		BaseData baseData = new SuplySendCompanyData();
		HttpResultOld httpResults = new HttpResultOld(SelectSendCompanyActivity.this, handler, false, "正在加载中...");
		httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null, Constants.SUPLY_GET_SEND_COMPANY);
	}
	/**
	 * -1 means nothing picked yet; the last pick is handed to the dialog so it can open with that
	 * entry marked.
	 */
	private int currentUnitSelect = -1;
	/**
	 * Expects the list to be loaded and position to be a valid index into it, otherwise get
	 * throws.
	 */
	public void selectCompany(int position) {
		currentUnitSelect = position;
		selectSendCompany = sendConmpanyList.get(currentUnitSelect);
		et_company_name.setText(selectSendCompany.getEnumName());
	}
}
