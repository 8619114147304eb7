/*
 * Lets the shop edit three delivery amounts kept in the cached login data: the minimum order, the
 * delivery fee and the free-delivery amount. initView fills the fields from
 * BaseApplication.loginData's shop info and attaches one watcher per field, and onDestroy detaches
 * them. Saving reads the fields, stops at the first empty one with a toast, and otherwise sends
 * all three encoded values in one GET request whose reply reaches mHandler as message 1001. On
 * success the screen closes and posts an empty string under the FRESH_SHOPINFO tag.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能：配送费
 */
public class PeiSongActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.bt_BaoCun)
	private Button bt_BaoCun;

	@ViewInject(R.id.et_qisong_jine)
	private EditText et_qisong_jine;
	@ViewInject(R.id.et_send_jine)
	private EditText et_send_jine;
	@ViewInject(R.id.et_free_jine)
	private EditText et_free_jine;
	private String send_jine; // 配送费
	private String qisong_jine; // 起送金额
	private String free_jine; // 免费配额金额
	private EditMyWatcher qisongWatcher;
	private EditMyWatcher sendWatcher;
	private EditMyWatcher freeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisong);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * Expects BaseApplication.loginData and its shop info to be set, or this throws before any
	 * field is filled. Text is set before the watchers are added, so the cached values do not pass
	 * through editPoint.
	 */
	private void initView() {
		head_title.setText("配送费");
		// 获去缓存中的数据
		 send_jine=BaseApplication.loginData.getShopinfo().getServeramount();
		 qisong_jine=BaseApplication.loginData.getShopinfo().getMinSentamount();
		 free_jine=BaseApplication.loginData.getShopinfo().getMaxsentamount();
		et_qisong_jine.setText(qisong_jine);
		et_send_jine.setText(send_jine);
		et_free_jine.setText(free_jine);

		qisongWatcher = new EditMyWatcher(et_qisong_jine);
		et_qisong_jine.addTextChangedListener(qisongWatcher);

		sendWatcher = new EditMyWatcher(et_send_jine);
		et_send_jine.addTextChangedListener(sendWatcher);

		freeWatcher = new EditMyWatcher(et_free_jine);
		et_free_jine.addTextChangedListener(freeWatcher);
	}

	@OnClick({ R.id.iv_left, R.id.bt_BaoCun })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_BaoCun:
			setData();
			break;
		}
	}

	/**
	 * Checks run in the order minimum order, delivery fee, free amount, so only the first empty
	 * field is reported. Text made only of spaces is not empty to TextUtils.isEmpty and is sent.
	 */
	private void setData() {
		qisong_jine = et_qisong_jine.getText().toString();
		send_jine = et_send_jine.getText().toString();
		free_jine= et_free_jine.getText().toString();
		if (TextUtils.isEmpty(qisong_jine)) {
			Toast.makeText(this, "起送金额不能为空", Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(send_jine)) {
			Toast.makeText(this, "配送费不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(free_jine)) {
			Toast.makeText(this, "免费配送金额不能为空", Toast.LENGTH_LONG).show();
		} else {
			BaseData mData = new BaseData();
			HttpResultOld httpResults = new HttpResultOld(this, mHandler, false, null);
			String url = "http://api.shop.example/SellerAPI/SellerShop/UpdateServerAmount?"
					+ Config.getCenterUrl(this) + "minsentamount=" + Config.encode(qisong_jine) + "&serveramount="
					+ Config.encode(send_jine) + "&maxsentamount=" + Config.encode(free_jine);
			// The request code 1001 given here is the what value that mHandler matches.
			httpResults.getData(url, HttpRequest.HttpMethod.GET, mData, null,
					1001);
		}
	}

	/**
	 * Built on the UI thread, so replies are handled there. Only what 1001 is handled, and msg.obj
	 * is cast to BaseData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				BaseData baseData = (BaseData) msg.obj;
				if (baseData.isSuccess()) {
					ToastUtils.getInstance().showSuccess(PeiSongActivity.this,
							"保存成功");
					finish();
					// finish() does not stop this method, so the event is still posted after the
					// close is requested.
					EventBus.getDefault().post("", "FRESH_SHOPINFO");
				} else {
					// On failure the screen stays open and shows the text from getM().
					ToastUtils.getInstance().showSuccess(PeiSongActivity.this,
							baseData.getM());
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_free_jine.removeTextChangedListener(freeWatcher);
		et_qisong_jine.removeTextChangedListener(qisongWatcher);
		et_send_jine.removeTextChangedListener(sendWatcher);
	}

	/**
	 * 是否关闭该页面
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Runs for any EventBus post with this tag; the string passed in is ignored.
		finish();
	}

	/**
	 * Each watcher keeps the field it was built for and passes it to editPoint with its Editable,
	 * so one class serves all three fields.
	 */
	private class EditMyWatcher extends DefindTextviewListener {

		EditText et;

		public EditMyWatcher(EditText et) {
			this.et = et;
		}

		@Override
		public void afterTextChanged(Editable s) {
			StringUtil.editPoint(et, s);
		};
	}
}
