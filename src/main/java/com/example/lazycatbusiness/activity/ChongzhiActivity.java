/*
 * Runs a top-up form. On start it loads the user's bound cards and a payment token. The user then
 * picks a card, enters an amount and taps the code button, which calls the pre-pay endpoint and
 * starts a 60-second countdown. Paying sends the typed SMS code together with the business number
 * from pre-pay. All network replies land in the handler, which stores cardList, token and
 * business_no for later requests. Any change to the amount or the card goes through updateState,
 * which drops business_no and stops the countdown, so a payment always uses a number fetched for
 * the current card and amount.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CardData;
import com.example.lazycatbusiness.data.CardInfo;
import com.example.lazycatbusiness.data.PrePayData;
import com.example.lazycatbusiness.data.TokenData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SelectCardDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChongzhiActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.tv_card_name)
	private TextView tv_card_name;
	/**
	 * Index into cardList. The value -1 means no card is chosen, and it blocks both the code
	 * request and the pay button.
	 */
	private int currentSelectCard = -1; // 当前选中的银行卡，默认为-1
	private ArrayList<CardInfo> cardList;
	@ViewInject(R.id.et_chongzhi_jine)
	private EditText et_chongzhi_jine; // 充值金额
	@ViewInject(R.id.bt_yanzm)
	private TextView bt_yanzm; // 获取验证码按钮
	@ViewInject(R.id.et_code)
	private EditText et_code; // 验证码编辑
	@ViewInject(R.id.et_tel)
	private TextView tv_tel;
	@ViewInject(R.id.bt_lijichongzhi)
	private Button bt_lijichongzhi;
	/**
	 * True while the amount field is non-empty; the amount watcher sets it, and codePassed does
	 * the same for the code field.
	 */
	private boolean chongzhiJinePassed;
	private DefindTextviewListener chongzhiJineTextWatcher;
	private boolean codePassed;
	private DefindTextviewListener codeTextWatcher;
	private String token;
	/************************** handler ********************************/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.GET_CARD_LIST:
				CardData cardData = (CardData) msg.obj;
				if (cardData.isSuccess()) {
					// Stays null on failure, so tapping the card row then sends the user to bind a
					// card.
					cardList = cardData.getData().getPaycardInfo();
				}
				break;
			case Constants.GET_TOKEN:
				TokenData tokenData = (TokenData) msg.obj;
				if (tokenData.isSuccess()) {
					token = tokenData.getData().getToken();
				} else {
					ToastUtils.getInstance().showMsg(ChongzhiActivity.this,
							tokenData.getM());
				}
				break;
			case Constants.GET_PRE_PAY:
				PrePayData prePayData = (PrePayData) msg.obj;
				if (prePayData.isSuccess()) {
					// Only stored here; the pay button is re-evaluated on the next code-field
					// edit, and that check needs this value to be non-empty.
					business_no = prePayData.getData().getBusiness_no();
				} else {
					ToastUtils.getInstance().showMsg(ChongzhiActivity.this,
							prePayData.getM());
				}
				break;
			case Constants.GET_PAY:
				BaseData payData = (BaseData) msg.obj;
				if (payData.isSuccess()) {
					// On success the screen closes; the server message is shown in both outcomes.
					finish();
				}
				ToastUtils.getInstance().showMsg(ChongzhiActivity.this,
						payData.getM());
				break;
			case Constants.GET_CHONGZHI_CODE:
				BaseData codeData = (BaseData) msg.obj;
				if (codeData.isSuccess()) {
					ToastUtils.getInstance().showMsg(ChongzhiActivity.this,
							"发送成功");
				} else {
					ToastUtils.getInstance().showMsg(ChongzhiActivity.this,
							codeData.getM());
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		ViewUtils.inject(this);
		init();
	}

	@OnClick({ R.id.iv_left, R.id.ll_select_card, R.id.ll_lijichongzhi,
			R.id.bt_yanzm })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_select_card:
			// With no cards, this opens the bind-card web page and closes this screen.
			if (cardList != null && cardList.size() != 0) {
				// 有银行卡
				SelectCardDialog.Builder builder = new SelectCardDialog.Builder(
						this, cardList, currentSelectCard);
				builder.create().show();
			} else {
				// 没有银行卡
				BaseUtil.moveToWebView("http://wallet.merchant.example//Wallet/BindCard?"
						+ Config.getCenterUrl(this), "添加银行卡", this, null, "no");
				ToastUtils.getInstance().showMsg(this, "请先添加银行卡!");
				finish();
			}
			break;
		case R.id.bt_yanzm:
			// Both an amount and a card are required, because goPrePay reads the selected card's
			// bind id and the amount.
			if (!TextUtils.isEmpty(et_chongzhi_jine.getText().toString().trim())
					&& currentSelectCard != -1) {
				startTimer();
			} else {
				ToastUtils.getInstance().showMsg(this,
						"未选择银行卡或充值金额为空!");
			}
			break;
		case R.id.ll_lijichongzhi:
			// The click arrives on the surrounding layout, so the button's enabled state is
			// checked by hand.
			if (bt_lijichongzhi.isEnabled()) {
				goPay(true, business_no);
			}
			break;
		}
	}

	private void init() {
		head_title.setText("充值");
		chongzhiJineTextWatcher = new DefindTextviewListener() {

			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// Every amount edit runs updateState, so a business number fetched for an older
				// amount is discarded.
				chongzhiJinePassed = !TextUtils.isEmpty(val);
				updateState();
			}
		};
		et_chongzhi_jine.addTextChangedListener(chongzhiJineTextWatcher);
		codeTextWatcher = new DefindTextviewListener() {

			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				codePassed = !TextUtils.isEmpty(val);
				// This only re-evaluates the button; editing the code must not clear business_no.
				changeLoginButtonState();
			}
		};
		et_code.addTextChangedListener(codeTextWatcher);
		getCardList(true);
		goToken(false);

	}

	private void goToken(boolean isShowDialog) {
		String url = "https://pay.merchant.example//api/pay/GetTokenInfo";
		BaseData baseData = new TokenData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ClientId", "2");
		params.put("UserID", BaseApplication.getUsername());
		// Always built with false, so the token request never shows a progress dialog, whatever
		// isShowDialog is.
		new HttpResultOld(this, handler, false, "正在加载...").postDataNew(url,
				baseData, params, Constants.GET_TOKEN);
	}

	/**
	 * Needs a token and a valid currentSelectCard; the onClick check ensures a card is chosen. It
	 * sends the card's bind id and the trimmed amount, and the reply's business_no is stored by
	 * the handler.
	 */
	private void goPrePay(boolean isShowDialog) {
		if (TextUtils.isEmpty(token)) {
			ToastUtils.getInstance().showMsg(this, "Token为空!");
		} else {
			String url = "https://pay.merchant.example//api/pay/GetPayInfo";
			BaseData baseData = new PrePayData();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ClientId", "2");
			params.put("TransType", "6");
			params.put("UserID", BaseApplication.getUsername());
			params.put("Trans_Subtype", "15");
			params.put("bind_id", cardList.get(currentSelectCard).getBid_ID());
			params.put("TransMoney", et_chongzhi_jine.getText().toString()
					.trim());
			params.put("Token", token);
			new HttpResultOld(this, handler, isShowDialog, "正在加载...")
					.postDataNew(url, baseData, params,
							Constants.GET_PRE_PAY);
		}

	}

	/**
	 * Uses the same endpoint as pre-pay but with a different subtype, pairing the pre-pay business
	 * number with the typed SMS code.
	 */
	private void goPay(boolean isShowDialog, String business_no) {
		if (TextUtils.isEmpty(token)) {
			ToastUtils.getInstance().showMsg(this, "Token为空!");
		} else {
			String url = "https://pay.merchant.example//api/pay/GetPayInfo";
			BaseData baseData = new BaseData();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ClientId", "2");
			params.put("TransType", "6");
			params.put("Trans_Subtype", "16");
			params.put("business_no", business_no);
			params.put("UserID", BaseApplication.getUsername());
			params.put("sms_code", et_code.getText().toString().trim());
			params.put("Token", token);
			new HttpResultOld(this, handler, isShowDialog, "正在支付...")
					.postDataNew(url, baseData, params, Constants.GET_PAY);
		}

	}

	private void getCardList(boolean isShowDialog) {
		String url = "https://pay.merchant.example//api/pay/GetBindCardList";
		BaseData baseData = new CardData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserID", BaseApplication.getUsername());
		new HttpResultOld(this, handler, isShowDialog, "正在加载...").postDataNew(
				url, baseData, params, Constants.GET_CARD_LIST);
	}

	private void changeLoginButtonState() {
		Log.e("TAG", chongzhiJinePassed + "--" + codePassed + "---"
				+ (codePassed && currentSelectCard != -1));
		// The button is enabled only when the amount, code, card and business number are all
		// present.
		bt_lijichongzhi.setEnabled(chongzhiJinePassed && codePassed
				&& currentSelectCard != -1
				&& !TextUtils.isEmpty(business_no));
		// Everything else is filled but there is no business number, which means the code was
		// never requested or updateState voided it.
		if (chongzhiJinePassed && codePassed && currentSelectCard != -1
				&& TextUtils.isEmpty(business_no)) {
			ToastUtils.getInstance().showMsg(this,
					"未获取验证码或验证码已失效,请重新获取验证码!");
		}
	}

	/**
	 * Chooses a card by its index in cardList and shows its bank name. When a card number exists
	 * it also shows the last four digits, for example "12345678" gives "(5678)", so a non-empty
	 * card_no needs at least four characters.
	 */
	public void selectCard(int position) {

		currentSelectCard = position;
		CardInfo cardInfo = cardList.get(position);
		String card_no = cardInfo.getCard_no();
		if (TextUtils.isEmpty(card_no)) {
			tv_card_name.setText(cardInfo.getBankName());
		} else {
			tv_card_name.setText(cardInfo.getBankName() + "("
					+ card_no.substring(card_no.length() - 4) + ")");
		}
		tv_tel.setText(cardInfo.getMobile());
		updateState();
	}

	/**
	 * Voids any earlier code request: clears business_no, stops a running countdown and restores
	 * the code button. Clearing et_code also fires codeTextWatcher, which sets codePassed to
	 * false.
	 */
	private void updateState() {
		business_no = null;
		if (isTiming) {
			timerTask.cancel();
			isTiming = false;
			time = 60;
		}
		et_code.setText(null);
		bt_yanzm.setText("获取验证码");
		bt_yanzm.setTextColor(getResources().getColor(R.color.color_3));
		changeLoginButtonState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_chongzhi_jine.removeTextChangedListener(chongzhiJineTextWatcher);
		et_code.removeTextChangedListener(codeTextWatcher);
	}

	/**
	 * Stays true while the countdown runs, which blocks a second request in startTimer.
	 */
	private boolean isTiming = false;
	private final Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Seconds left; it is set back to 60 when the countdown ends or is cancelled.
	 */
	private int time = 60;
	private String business_no;

	/**
	 * Sends the pre-pay request, then ticks once per second on the Timer thread and posts label
	 * updates to the UI thread. The first tick runs at once and shows "59秒". After 59 more ticks
	 * time reaches 0, and the label becomes "重新发送".
	 */
	private void startTimer() {
		if (isTiming) {
			ToastUtils.getInstance().showFaild(ChongzhiActivity.this,
					"短时间内不能重复获取");
			return;
		}
		goPrePay(true);
		isTiming = true;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				time--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bt_yanzm.setTextColor(getResources().getColor(
								R.color.color_9));
						bt_yanzm.setText(time + "秒");
						if (time <= 0) {
							bt_yanzm.setTextColor(getResources().getColor(
									R.color.color_3));
							timerTask.cancel();
							bt_yanzm.setText("重新发送");
							isTiming = false;
							time = 60;
						}
					}
				});
			}
		};
		// A new TimerTask is created on each call, because a cancelled TimerTask cannot be
		// scheduled again; the Timer itself is shared.
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Requests an SMS code for the phone number shown in tv_tel. The reply comes back as
	 * GET_CHONGZHI_CODE, which shows a success toast or the server message.
	 */
	public void getCode(boolean isShowDialog) {
		String phoneNumber = tv_tel.getText().toString().trim();
		String url = "https://pay.merchant.example/:8089/api/SendSMS/SendSmsCode";
		BaseData baseData = new CardData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		params.put("ClientId", "2");
		params.put("BuinessCode", "44");
		new HttpResultOld(this, handler, isShowDialog, "正在获取验证码")
				.postDataNew(url, baseData, params, Constants.GET_CHONGZHI_CODE);
	}
}
