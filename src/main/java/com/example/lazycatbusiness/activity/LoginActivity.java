/*
 * Runs the login screen. It keeps the login button enabled only when both phone and password are
 * non-empty, and it restores the last account and role from preferences. Login runs a single
 * background PostDataThread whose reply arrives on mHandler. On success it saves the account and
 * profile data to preferences, publishes it in BaseApplication.loginData, and opens the home
 * screen matching the server's usertype and islanmao. The isLoginIng flag blocks a second request
 * until the handler has seen a success or failure message.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SelectLoginTypeDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginActivity extends BaseActivity{
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_psw)
	private EditText et_psw;
	@ViewInject(R.id.iv_login)
	private Button iv_login;
	@ViewInject(R.id.iv_show_psw)
	private ImageView iv_show_psw;
	@ViewInject(R.id.tv_login_type)
	private TextView tv_login_type;
	@ViewInject(R.id.im_xx)
	private ImageView im_xx;

	private DefindTextviewListener telWatcher;
	private DefindTextviewListener pswWatcher;
	/**
	 * Set by the text watchers: true when the field is non-empty. Their conjunction drives the
	 * login button's enabled state.
	 */
	private boolean telPassed;
	private boolean pswPassed;
	private boolean isShowPsw;
	
	private PostDataThread mGetDataThread;
	private String userName;
	private String password;
	private BaseData mData;
	private LoginData loginData;
	/**
	 * Set when a thread is started and cleared by the handler on messages 1001, 1002 or 2.
	 */
	private boolean isLoginIng=false;
	private String[] loginType;
	/**
	 * Index into loginType: 0 and 2 both log in as usertype 4, and 1 as usertype 5.
	 */
	private int currentSelected;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		init();
	}

	@OnClick({ R.id.ll_select_logintype,R.id.im_xx,R.id.iv_show_psw,R.id.iv_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_logintype:
			SelectLoginTypeDialog.Builder dialog=new SelectLoginTypeDialog.Builder(this, currentSelected);
			dialog.create().show();
			break;
		case R.id.im_xx:
			et_tel.setText("");
			break;
		// Switches between masked and plain text and swaps the eye icon. The cursor is moved back
		// to the end because changing the transformation method moves it.
		case R.id.iv_show_psw://是否显示密码明文
			if (isShowPsw)
			{
				et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_show_psw.setImageResource(R.drawable.yanjing_icon);
			} else
			{
				et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				iv_show_psw.setImageResource(R.drawable.yanjing_cur_icon);
			}
			et_psw.setSelection(et_psw.getText().length());
			isShowPsw = !isShowPsw;
			break;
		case R.id.iv_login://登录
			if (!isLoginIng)
				login();
			else
				ToastUtils.getInstance().showFaild(this, "上次请求未处理完成");
			break;

		}
	}

	private void init()
	{
		//手机号码来自动变监听
		telWatcher = new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				telPassed = !TextUtils.isEmpty(s.toString());
				im_xx.setVisibility(telPassed ? View.VISIBLE : View.GONE);
				changeButtonState();
			}
		};
		et_tel.addTextChangedListener(telWatcher);
		//密码输入框文本监听
		pswWatcher = new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				pswPassed = !TextUtils.isEmpty(s.toString());
				iv_show_psw.setVisibility(pswPassed ?  View.VISIBLE : View.GONE);
				changeButtonState();
			}
		};
		et_psw.addTextChangedListener(pswWatcher);
		//加载上次登录的帐号
		et_tel.setText(PreferencesUtils.getString(this, "loginName"));
		loginType=new String[]{"社长","供应商","采购商"};
		String usertype = PreferencesUtils.getString(this, "usertype", "4");
		if (TextUtils.equals("4", usertype)&&TextUtils.equals(PreferencesUtils.getString(this,"islanmao","0"), "1")) {
			selectLoginType(0);
		}else if (TextUtils.equals("5", usertype)) {
			selectLoginType(1);
		}else if (TextUtils.equals("4", usertype)&&TextUtils.equals(PreferencesUtils.getString(this,"islanmao","0"), "0")) {
			selectLoginType(2);
		}
		
	}
	
	/**
	 * Reads the trimmed fields and maps the selected role to a usertype. Config.getLCatBusiness
	 * builds the request URL, and usertype is appended to it.
	 */
	private void login() {

		userName = et_tel.getText().toString().trim();
		password = et_psw.getText().toString().trim();
		mData = new LoginData();
		int usertype=0;
		if (currentSelected==0) {
			usertype=4;
		}else if (currentSelected==1) {
			usertype=5;
		}else if (currentSelected==2) {
			usertype=4;
		}
		LogUtils.e("usertype==" + usertype+",currentSelected="+currentSelected);
		String url = Config.getLCatBusiness(userName, password, this)+"&usertype="+usertype+"&";
			// A new thread starts only when there is none or the old one reports it is not
			// running. A leftover thread that is still alive is interrupted and dropped first.
			if (mGetDataThread == null || !mGetDataThread.isRunning()) {
				if (mGetDataThread != null && mGetDataThread.isAlive()) {
					mGetDataThread.interrupt();
					mGetDataThread = null;
				}
				mGetDataThread = new PostDataThread(this, mHandler, url, mData, "");
			 mGetDataThread.start();
			 isLoginIng=true;
			}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001://登录成功
				loginData = (LoginData) msg.obj;
				dataProcessing();
				isLoginIng=false;
				finish();
				break;
			case 1002:
			case 2:
				// Shows the message object's text, or a generic network message when it is empty.
				String  mCotent = msg.obj.toString();
				if (!TextUtils.isEmpty(mCotent)) 
					ToastUtils.getInstance().showFaild(LoginActivity.this, mCotent);
				else
					ToastUtils.getInstance().showFaild(LoginActivity.this,	"网络不给力");
				isLoginIng=false;
				break;
			default:
				break;
			}

		}

		// Saves the login flag, credentials, usertype and islanmao. Shop and score details are
		// read and stored only when usertype is not "5" and islanmao is "1", the only case where
		// getShopinfo and getScoreinfo are used.
		private void dataProcessing() {
			String islanmao=loginData.getIslanmao();//0不是懒猫商家登录，1是懒猫商家登录 
			PreferencesUtils.putBoolean(LoginActivity.this, "login", true);
			PreferencesUtils.putString(LoginActivity.this, "loginName", userName);
			PreferencesUtils.putString(LoginActivity.this, "password", password);
			PreferencesUtils.putString(LoginActivity.this, "usertype", loginData.getUsertype());
			PreferencesUtils.putString(LoginActivity.this, "islanmao", loginData.getIslanmao());

			if (!TextUtils.equals(loginData.getUsertype(), "5")&&TextUtils.equals(loginData.getIslanmao(), "1")) {
				//4 懒猫    5供应商   islanmao 是不是懒猫商户登录标识，0 不是，1是
				PreferencesUtils.putString(LoginActivity.this, "Username", loginData.getShopinfo().getUsername());
				PreferencesUtils.putString(LoginActivity.this, "Shopname", loginData.getShopinfo().getShopname());
				PreferencesUtils.putString(LoginActivity.this, "Contacter", loginData.getShopinfo().getContacter());

				PreferencesUtils.putString(LoginActivity.this, "Mobile", loginData.getShopinfo().getMobile());
				PreferencesUtils.putString(LoginActivity.this, "privatekey", loginData.getShopinfo().getPrivatekey());
				PreferencesUtils.putString(LoginActivity.this, "shortintroduce", loginData.getShopinfo().getShortintroduce());
				PreferencesUtils.putString(LoginActivity.this, "shopnote", loginData.getShopinfo().getShopnote());
				PreferencesUtils.putString(LoginActivity.this, "Totalincome", loginData.getScoreinfo().getTotalincome());
				PreferencesUtils.putString(LoginActivity.this, "Cashbalance", loginData.getScoreinfo().getCashbalance());
				PreferencesUtils.putString(LoginActivity.this, "Totaldayamt", loginData.getScoreinfo().getTotaldayamt());
				PreferencesUtils.putString(LoginActivity.this, "Totalmonamt", loginData.getScoreinfo().getTotalmonamt());
			}
			// An account of none of the three kinds gets a new login screen.
			Intent intent=new Intent(LoginActivity.this, LoginActivity.class);
			// 4 懒猫  5 供应商 islanmao 是不是懒猫商户登录标识，0 不是，1是 
			if (TextUtils.equals(loginData.getUsertype(), "4")&&TextUtils.equals(loginData.getIslanmao(), "1")) {
				intent=new Intent(LoginActivity.this, MainActivity.class);//懒猫商家
			}else if (TextUtils.equals(loginData.getUsertype(), "5")) {
				intent=new Intent(LoginActivity.this, MainSuplyActivity.class);//供应商
			}else if (TextUtils.equals(loginData.getUsertype(), "4")&&TextUtils.equals(loginData.getIslanmao(), "0")) {
				intent=new Intent(LoginActivity.this, MainWholeSaleActivity.class);//批发市场
			}
			// Set before startActivity so the next screen can read the reply without parsing it
			// again.
			BaseApplication.loginData = loginData;
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watchers so they stop being called for this destroyed activity.
		et_tel.removeTextChangedListener(telWatcher);
		et_psw.removeTextChangedListener(pswWatcher);
	}

	private void changeButtonState()
	{
		iv_login.setEnabled(telPassed && pswPassed);
	}
	
	/**
	 * currentSelected is updated for any index, but the label changes only for 0 to 2, the bounds
	 * of loginType.
	 */
	public void selectLoginType(int position) {
		currentSelected=position;
		if (position<3&&position>-1) {
			tv_login_type.setText(loginType[position]);
		}
	}
}
