/*
 * Shop management screen that loads the shop's info into the shared login data and lets the owner
 * change opening hours. onCreate and any FRESH_SHOPINFO event fetch that info. A successful reply
 * is stored in BaseApplication.loginData, which the time dialog later reads for its starting
 * values. Picking times in SelectWorkTimeDialog updates the two opening fields and sends them to
 * the server, and a successful save triggers another fetch so loginData keeps up with the change.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Shopinfo;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.time.SelectWorkTimeDialog;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class ShopManagementActivity extends BaseActivity {

	@ViewInject(R.id.ll_shop_shezhi)
	private LinearLayout ll_shop_shezhi;
	@ViewInject(R.id.ll_shop_shijian)
	private LinearLayout ll_shop_shijian;
	@ViewInject(R.id.ll_shop_peisong)
	private LinearLayout ll_shop_peisong;
	@ViewInject(R.id.ll_PeiSongFei)
	private LinearLayout ll_PeiSongFei;
	
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.bt_QX)
	private Button bt_QX;
	/**
	 * Hour choices for the start and end lists, rebuilt by initData each time the dialog opens.
	 */
	private ArrayList<String> data1;
	private ArrayList<String> data2;
	//选择时间的弹框
	private SelectWorkTimeDialog mChangeAddressDialog;
	//上下班时间
	private String openingstart;
	private String openingend;
	  private GetDataThread mGetDataThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_management);
		ViewUtils.inject(this);
		head_title.setText("店铺管理");
		//获取商店的信息
		getShopInfo("");
	}

	@OnClick({ R.id.bt_QX,R.id.ll_shop_shezhi, R.id.ll_shop_shijian, R.id.iv_left,R.id.ll_shop_peisong,R.id.tv_QD,R.id.tv_SC,R.id.tv_SS,R.id.tv_TH,R.id.tv_KC})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_QX:
			// The cancel button only hides the delivery-fee panel; no request is made.
			ll_PeiSongFei.setVisibility(View.GONE);
			break;
		case R.id.ll_shop_shezhi:
			Intent intent = new Intent(this, ShopSetUpActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_shop_shijian:
			showSelectTimeDialog();
			break;
		case R.id.ll_shop_peisong:
           startActivity(PeiSongActivity.class);
			break;
		}
	}

	private void showSelectTimeDialog() {
		// initData must run first: it loads the current times from loginData and fills data1 and
		// data2 before the dialog is built from them.
		initData();
		mChangeAddressDialog = new SelectWorkTimeDialog(this, data1, data2,openingstart,openingend);
		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new SelectWorkTimeDialog.OnAddressCListener() {

					@Override
					public void onClick(String openingstart, String openingend) {
						// The chosen values overwrite the fields that saveOpeningTime reads.
						ShopManagementActivity.this.openingstart=openingstart;
						ShopManagementActivity.this.openingend=openingend;
						Log.e("TAG", openingstart+"---"+openingend);
						saveOpeningTime();
					}
				});
	}
  //保存时间
	private void saveOpeningTime() {
		BaseData mData=new BaseData();
		if(TextUtils.isEmpty(openingstart)){
			ToastUtils.getInstance().showFaild(this, "上班时间不能为空");
		}else if(TextUtils.isEmpty(openingend)){
			ToastUtils.getInstance().showFaild(this, "下班时间不能为空");
		}else{
			// Only the hour before the first colon is compared, so minutes are ignored.
			String[] Openingstarts=openingstart.split(":");
			String[] Openingends=openingend.split(":");
			int OpeningstartInt=Integer.parseInt(Openingstarts[0]);
			int OpeningendInt=Integer.parseInt(Openingends[0]);
			// Subtracting both hours from 24 and requiring dataA > dataB is the same as requiring
			// the start hour to be less than the end hour. Example: 09:00 to 18:00 gives 15 and 6
			// and is accepted; 18:00 to 09:00 gives 6 and 15 and is rejected, and equal hours are
			// rejected too.
			int dataA=24- OpeningstartInt;
			int dataB=24- OpeningendInt;
			if(dataA<=dataB){
				ToastUtils.getInstance().showFaild(this, "下班时间必须大于上班时间");
			}else{
				HttpResultOld httpResults = new HttpResultOld(this,mHandler,false,null);
				String url = "http://api.shopservice.example/SellerAPI/SellerShop/UpdateShopOpeningTime?"
						+ Config.getCenterUrl(this)
						+ "openingstart="+openingstart+"&openingend="+openingend;
				// The reply arrives on mHandler with what 1001.
				httpResults.getData(url,HttpRequest.HttpMethod.GET ,mData, null, 1001);
			}
			
		}
	}

	//获取店铺信息
	@Subscriber(tag = "FRESH_SHOPINFO")
	private void getShopInfo(String tag) {
		// The handler casts the GET_SHOPINFO reply to Shopinfo, so a Shopinfo is passed as the
		// target object here.
		BaseData mData=new Shopinfo();
		HttpResultOld httpResults = new HttpResultOld(this,mHandler,false,null);
		String url = "http://api.shopservice.example/SellerAPI/SellerShop/GetShopInfo?"
				+ Config.getCenterUrl(this);
		httpResults.getData(url,HttpRequest.HttpMethod.GET ,mData, null, Constants.GET_SHOPINFO);
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				BaseData baseData = (BaseData) msg.obj;
				// Save succeeded: refetch so loginData holds the new times for the next dialog; on
				// failure the server message from getM is shown.
				if (baseData.isSuccess()) {
					 ToastUtils.getInstance().showSuccess(ShopManagementActivity.this, "保存成功");
					 getShopInfo("");
				} else {
					ToastUtils.getInstance().showSuccess(
							ShopManagementActivity.this, baseData.getM());
				}
		 break;
			case Constants.GET_SHOPINFO:
				Shopinfo shopinfo=(Shopinfo) msg.obj;
				// Only a successful reply replaces the shop info in loginData; otherwise the old
				// info stays and the message is shown.
				if(shopinfo.isSuccess()){
					BaseApplication.loginData.setShopinfo(shopinfo);
				}else{
					ToastUtils.getInstance().showSuccess(
							ShopManagementActivity.this, shopinfo.getM());
				}
				break;
			}
		}
	};
	// 上下班时间选项 两个list
		public void initData(){
			openingstart=	BaseApplication.loginData.getShopinfo().getOpeningstart();
			openingend=	BaseApplication.loginData.getShopinfo().getOpeningend();
			ArrayList<String> data = new ArrayList<String>();
			// Builds 24 labels and zero-pads single digits, so 9 becomes "09:00" and 10 becomes
			// "10:00"; the hours are whole, giving 00:00 to 23:00.
			for (int i = 0; i < 24; i++) {
				if (i > 9) {
					data.add(i, i + ":00");
				} else {
					data.add(i, "0" + i + ":00");
				}
			}
			data1 = new ArrayList<String>();
			data2 = new ArrayList<String>();
			// Both lists get their own copies of the same entries, so changing one never affects
			// the other.
			data1.addAll(data);
			data2.addAll(data);
		}
		@Subscriber(tag = "通知所有界面全部关闭")
		public void finishs(String tag) {
			finish();
		}
}
