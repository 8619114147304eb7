/*
 * Shows one order's detail page in a WebView, with native buttons to ship, cancel or return, delay
 * shipping, print a receipt and call the buyer. init reads the order number, the two button-type
 * flags, the serialized OrdersData and the list position from the intent, sets which buttons show,
 * and loads the page. Shipping sends a request through BaseUtil.startDataFromWeb, and mHandler
 * takes the result. On success it hides the action buttons, posts the position on the "EV_" tag
 * and reloads the page. Cancel, return and delay open CancelOrderActivity, and its outcome comes
 * back through the "event_finish" subscriber. isShown "1" records that the action buttons must
 * stay hidden, which onResume enforces.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderWebActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.tv_head_right)
	private TextView head_phone_tv;
	private String username = "";
	private String mobile;
	private String orderno;
	private OrdersData ordersDatas;
	
	@ViewInject(R.id.web_order_yanchi)
	private TextView web_order_yanchi;
	@ViewInject(R.id.web_order_tuihuo)
	private TextView web_quxiaodingdan;
	@ViewInject(R.id.web_order_dingdanfahuo)
	private TextView web_order_dingdanfahuo;
	@ViewInject(R.id.web_order_dayinxiaopiao)
	private TextView web_order_dayinxiaopiao;
	@ViewInject(R.id.web_order_lianximaijia)
	private TextView web_order_lianximaijia;
	@ViewInject(R.id.ll_depart)
	private LinearLayout ll_depart;
	@ViewInject(R.id.mWebView)
	private ProgressWebView pw_webview;
	private int position = 0;
	/**
	 * Becomes "1" after a ship or cancel succeeds, so returning to this screen keeps the action
	 * buttons hidden.
	 */
	private String isShown = "0";

	private String linkman;
	/**
	 * A one-element list holding this order, so the print event posts the same list shape the
	 * order list screen posts.
	 */
	private List<OrdersData> ordersData = new ArrayList<OrdersData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("1".equals(isShown)) {
			web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Detail-page URL: the centre parameters from Config.getCenterUrl, then the order number and
	 * hasfooter=NO.
	 */
	private String makeUrl(String orderno) {
		return "http://m.vendor.example/AppAutoLoginNew?action=OrderDetail"
				+ Config.getCenterUrl(this) + "&orderno="
				+ orderno + "&hasfooter=NO";
	}

	private void init() {
		String posTag = PreferencesUtils.getString(this, "POS_TAG");
		// The contact-buyer button is made visible only when POS_TAG is not "1"; its label is set
		// in both cases.
		if (!posTag.equals("1")) {
			head_phone_tv.setVisibility(View.VISIBLE);
		}
		head_phone_tv.setText("联系买家");
		username = PreferencesUtils.getString(this, "loginName");
		orderno = getIntent().getStringExtra(Constants.ORDERNO_SEND);
		String quxiaoButtonType = getIntent().getStringExtra(
				"quxiaoButtonType");
		String faHuoButtonType = getIntent().getStringExtra(
				"faHuoButtonType");
		ordersDatas = (OrdersData) getIntent().getSerializableExtra(
				"orderData");
		// The caller must pass an "orderData" extra, because mobile and linkman are read from it
		// at once.
		mobile = ordersDatas.getMobile();
		linkman = ordersDatas.getLinkman();
		ordersData.add(ordersDatas);
		Log.e("TAG", ordersDatas.getMobile());
		position = getIntent().getIntExtra("position", position);
		String isdisplaydelaysendgoodsbutton = ordersDatas
				.getIsdisplaydelaysendgoodsbutton();
		Log.e("TAG", position + "");
		// Both flags "0" hides all three actions. Both "1" shows cancel and ship, with delay shown
		// only when the order's delay flag is "1". Ship "0" with cancel "1" shows only the ship
		// button, relabelled as the return operation. Other combinations keep the layout defaults.
		if ("0".equals(quxiaoButtonType) && "0".equals(faHuoButtonType)) {
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
		} else if ("1".equals(quxiaoButtonType) && "1".equals(faHuoButtonType)) {
			web_quxiaodingdan.setVisibility(View.VISIBLE);
			web_order_dingdanfahuo.setVisibility(View.VISIBLE);
			if ("1".equals(isdisplaydelaysendgoodsbutton)) {
				web_order_yanchi.setVisibility(View.VISIBLE);
			} else if ("0".equals(isdisplaydelaysendgoodsbutton)) {
				web_order_yanchi.setVisibility(View.INVISIBLE);

			}
		} else if ("0".equals(faHuoButtonType) && "1".equals(quxiaoButtonType)) {
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
			web_order_dingdanfahuo.setVisibility(View.VISIBLE);
			web_order_dingdanfahuo.setText(getResources().getString(
					R.string.order_tuihuocaozuo));
		}
		String url = makeUrl(orderno);
		initView(url);
		head_title.setText("订单详情");
	}

	@OnClick({ 2131493042, 2131493448, 2131493449, 2131493450, 2131493447,
			2131493445, 2131493446, 2131493087 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_right:
			// The confirm dialog shows the buyer's name and phone; the positive button dials
			// "tel:" plus the order's mobile number through Tools.cellPhone.
			Tools.commonDialogTwoBtn(OrderWebActivity.this, "", "买家姓名："
					+ linkman + "\n" + "联系电话：" + mobile + "\n" + "是否通话?", "是",
					"否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								Tools.cellPhone(
										"tel:" + ordersDatas.getMobile(),
										OrderWebActivity.this);
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
			break;
		case R.id.iv_left:
			OrderWebActivity.this.finish();
			break;
		case R.id.web_order_dayinxiaopiao:
			// Printing posts index 0 and the one-order list, in the same order and on the same
			// tags as the list screen's print event.
			EventBus.getDefault().post(0,
					"POS_posetn.example.lazycatbusiness.tuichudenglu");
			EventBus.getDefault().post(ordersData,
					"poscom.example.lazycatbusiness.tuichudenglu");
			break;
		case R.id.web_order_tuihuo:
			cancelOrderManager();
			break;
		case R.id.web_order_dingdanfahuo:
			// 取消订单的跳转
			if (getResources().getString(R.string.order_tuihuocaozuo).equals(
					web_order_dingdanfahuo.getText().toString())) {
				cancelOrderManager();
				// 发货弹出的对话框
			} else {
				Tools.commonDialogTwoBtn(OrderWebActivity.this, "", "是否发货",
						"是", "否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									String uri = Config.getfahuoUri(
											OrderWebActivity.this, orderno,
											ordersDatas.getSupplieruser());
									BaseData mData = new BaseData();
									// The ship result reaches mHandler, whose 1001 case reads arg1
									// as 0 for shipped and 1 for cancelled to pick the toast.
									BaseUtil.startDataFromWeb(
											OrderWebActivity.this, mHandler,
											uri, mData, 0, 0);
									dialog.dismiss();
									break;
								default:
									break;
								}
							}
						});
			}
			break;

		case R.id.web_order_yanchi:
			Intent intent1 = new Intent(OrderWebActivity.this,
					CancelOrderActivity.class);
			intent1.putExtra(Constants.ORDERNO_SEND, orderno);
			// type_reason "0" opens CancelOrderActivity for a delay; cancelOrderManager passes "1"
			// for cancel or return.
			intent1.putExtra("type_reason", "0");
			OrderWebActivity.this.startActivity(intent1);

			break;
		}
	}

	@Subscriber(tag = "event_finish")
	public void changeType(String tag) {
		// Tag "1" only clears isShown; any other tag hides all three actions and sets isShown, so
		// onResume keeps them hidden. The page reloads in both cases.
		if ("1".equals(tag)) {
			isShown = "0";
		} else {
			web_quxiaodingdan.setVisibility(View.INVISIBLE);
			web_order_yanchi.setVisibility(View.INVISIBLE);
			web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
			isShown = "1";
		}
		pw_webview.reload();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 1002:
				// Failure codes 2 and 1002 toast the server message, or a default text when it is
				// empty.
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					ToastUtils.getInstance().showSuccess(OrderWebActivity.this,
							m);
				} else {
					ToastUtils.getInstance().showSuccess(OrderWebActivity.this,
							"网络不给力");
				}
				break;
			case 1001:
				// On success, scroll-change listeners are told first, then the actions are hidden,
				// a toast shown, the list position posted on "EV_", isShown set and the page
				// reloaded.
				EventBus.getDefault().post("", "event_change_scroll");
				int type = msg.arg1;
				web_order_dingdanfahuo.setVisibility(View.INVISIBLE);
				web_quxiaodingdan.setVisibility(View.INVISIBLE);
				web_order_yanchi.setVisibility(View.INVISIBLE);
				if (type == 1) {
					ToastUtils.getInstance().showSuccess(OrderWebActivity.this,
							"取消订单成功");
				} else if (type == 0) {
					ToastUtils.getInstance().showSuccess(OrderWebActivity.this,
							"发货成功");
				}
				EventBus.getDefault().post(position, "EV_");
				isShown = "1";
				if (null != pw_webview) {
					pw_webview.reload();
				}
				break;
			}

		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {
		WebSettings settings = pw_webview.getSettings();
		settings.setSupportZoom(false);// 不支持缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setBuiltInZoomControls(false);// 设置内置的缩放控件
		settings.setJavaScriptEnabled(true);// 支持与js交互（非常重要的属性）
		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		// Page JavaScript reaches JavaScriptInterface under the name "lanmao_android".
		pw_webview.addJavascriptInterface(
				new JavaScriptInterface(OrderWebActivity.this), "lanmao_android");

		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The host of the first URL is captured once and passed to BaseUtil.followLink for every
		// later navigation; returning true means the WebView never loads a clicked link by itself.
		final String pageHost = Uri.parse(url).getHost();
		pw_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops any page whose certificate fails to load.
				handler.cancel();// 证书无效时不加载页面

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				BaseUtil.followLink(OrderWebActivity.this, view, pageHost, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A page hidden after a failed load shows again when the next load starts.
				pw_webview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error hides the whole WebView until the next load starts.
				pw_webview.setVisibility(View.GONE);
			}
		});
		// setInitialScale takes a percentage, so the page opens at 60%.
		pw_webview.setInitialScale(60);
		pw_webview.loadUrl(url);
		Log.e("TAG", url);
	}
	
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		this.finish();
	}
	
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  // Only the back key's down event is consumed: it steps back through web history, or closes
	  // the screen when there is none; the matching up event goes to super.
	  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	   Log.i("TAG",pw_webview.canGoBack()+"***********************");
	   if (pw_webview.canGoBack()) {
		   pw_webview.goBack();// 返回前一个页面
	   }else{
		   finish();
	   }
	   return true;
	  }
	  return super.dispatchKeyEvent(event);
	 }
	 
	 
	 
		/**
		 * Opens CancelOrderActivity for this order number with type_reason "1"; used by both the
		 * cancel button and the relabelled return button.
		 */
		private void cancelOrderManager() {
			Intent intent = new Intent(OrderWebActivity.this,
					CancelOrderActivity.class);
			intent.putExtra(Constants.ORDERNO_SEND, orderno);
			intent.putExtra("type_reason", "1");
			OrderWebActivity.this.startActivity(intent);
		}
}
