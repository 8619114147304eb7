/*
 * Splash screen that decides where the app goes after launch. onCreate starts the POS SDK through
 * pos and then either signs in again with saved credentials (initLogin) or goes straight to the
 * update check (initData). Each request runs on a GetDataThread that replies to a Handler through
 * msg.what. A successful login saves the account to preferences and BaseApplication and then runs
 * the update check. The update reply either offers a download dialog, whose buttons report back to
 * mHandler, or calls judge to open the screen for the account type. Failures show a toast and open
 * the login screen. The shared mGetDataThread keeps two requests from overlapping.
 */
package com.example.lazycatbusiness.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.UpdateManage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    private final Timer timer = new Timer();
    private int time = 10;
    /**
     * Set only by a successful update reply; the dialog-button and permission paths read it, and
     * they run only after that reply.
     */
    private UpdateData.Android Android;
    private BaseData mData;
    private TimerTask timerTask;
    private GetDataThread mGetDataThread;
    private UpdateData updateData;
    private LoginData loginData;
    /**
     * Read from the "login" preference, which dataProcessing sets to true after a successful
     * sign-in.
     */
    private boolean isLogin = false;
    /**
     * True only after a login reply succeeds during this run; judge uses it to choose between the
     * login screen and a main screen.
     */
    private boolean hadLogin = false;
    /**
     * Request code that onRequestPermissionsResult matches to continue the update download.
     */
    private static final int STRORAGE_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // The exception is caught here so that a failure starting the POS SDK does not stop the
        // login or update check below.
        try {
            pos();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isLogin = PreferencesUtils.getBoolean(this, "login");
        if (isLogin) {
            initLogin();
        } else {
            initData();
        }
    }

    /**
     * Picks the next screen from loginData. Usertype "4" with islanmao "1" opens MainActivity,
     * usertype "5" opens MainSuplyActivity, and usertype "4" with islanmao "0" opens
     * MainWholeSaleActivity. For example, usertype "4" with islanmao "2" falls through to
     * LoginActivity. When hadLogin is false, loginData is never read, because it is null when no
     * login has happened.
     */
    public void judge() {   //判断进入登录页还是主页
        if (hadLogin) {
            // An account of none of the three kinds goes to the login screen.
            Intent tab2 = new Intent(this, LoginActivity.class);
            //店铺
            if (TextUtils.equals(loginData.getUsertype(), "4") && TextUtils.equals(loginData.getIslanmao(), "1")) {
                tab2 = new Intent(this, MainActivity.class);  //店铺
            }
            //供货辅助
            else if (TextUtils.equals(loginData.getUsertype(), "5")) {
                tab2 = new Intent(this, MainSuplyActivity.class);
            }
            //进货
            else if (TextUtils.equals(loginData.getUsertype(), "4") && TextUtils.equals(loginData.getIslanmao(), "0")) {
                //批发
                tab2 = new Intent(this, MainWholeSaleActivity.class);
            }
            startActivity(tab2);
            WelcomeActivity.this.finish();
        } else {
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
            WelcomeActivity.this.finish();
        }
    }

    /**
     * Created while the activity is being built on the main thread, so replies from GetDataThread
     * and from the update dialog are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:    //GetData 获取数据成功
                    updateData = (UpdateData) msg.obj;
                    Android = updateData.getAndroid();

                    // The server's version is saved before the new-version check, so it is stored
                    // whether or not an update is offered.
                    PreferencesUtils.putString(WelcomeActivity.this, Constants.VERSION, Android.getVersion());
                    if (Android.isIsnew()) {
                        // This handler is passed to the dialog so that its buttons come back here
                        // as DILOG_CANCEL or DILOG_SURE.
                        DialogUtil.showDilogBytwoBtn(WelcomeActivity.this, this, Android.getNote(), "否", "是", false);
                    } else {
                        judge();
                    }
                    break;
                // For both failure codes msg.obj is expected to hold the error text shown in the
                // toast.
                case 2:  //GetData 获取数据异常
                case 1002: //GetData 获取数据出现错误
                    ToastUtils.getInstance().showFaild(WelcomeActivity.this, (String) msg.obj);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case Constants.DILOG_CANCEL: //点击否的时候
                    // Every need value except "false" counts as a required update: declining it
                    // closes the app, while "false" lets the user go on to judge.
                    if (!Android.getNeed().equals("false")) {
                        WelcomeActivity.this.finish();
                    } else {
                        judge();
                    }
                    break;
                case Constants.DILOG_SURE: //点击是的时候
                    // Accepting the update first makes sure storage can be written, then starts
                    // the download.
                    judgePermission();
                    break;
            }
        }
    };

    private Handler HandlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    loginData = (LoginData) msg.obj;
                    hadLogin = true;
                    // 将登陆成功后返回的信息放到本地
                    dataProcessing();
                    // The update check runs only after the login reply, so judge has loginData
                    // when the update reply arrives.
                    initData();
                    break;
                case 2:
                case 1002:
                    ToastUtils.getInstance().showFaild(WelcomeActivity.this, (String) msg.obj);
                    hadLogin = false;
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

        ;
    };

    /**
     * A fresh UpdateData is passed in as the target that the reply is parsed into.
     */
    private void initData() {
        mData = new UpdateData();
        String mUrl = Config.getBanUpdate(WelcomeActivity.this);
        // A new thread starts only when none exists or the last one reports it is not running;
        // while one is running this call does nothing.
        if (mGetDataThread == null || !mGetDataThread.isRunning()) { //如果线程没有运行
            if (mGetDataThread != null) {
                // A thread that no longer reports running but is still alive is interrupted and
                // dropped before the replacement starts.
                if (mGetDataThread.isAlive()) {          //如果已经运行，那么就先中断，然后再创建一个新的线程
                    mGetDataThread.interrupt();
                    mGetDataThread = null;
                }
            }
            //新建一个mGetDataThread
            mGetDataThread = new GetDataThread(WelcomeActivity.this, mHandler, mUrl, mData, "false");
            //线程开始运行
            mGetDataThread.start();
        }
    }

    private void initLogin() {
        String password = PreferencesUtils.getString(WelcomeActivity.this, "password");
        String loginName = PreferencesUtils.getString(WelcomeActivity.this, "loginName");
        String usertype = PreferencesUtils.getString(WelcomeActivity.this, "usertype");

        mData = new LoginData();
        // The saved name, password and usertype are put into the login address, which ends with
        // "&".
        String murl = Config.getLCatBusiness(loginName, password, WelcomeActivity.this) + "&usertype=" + usertype + "&";
        Log.e("TAG", "loginName=" + loginName + "&usertype=" + usertype);
        if (mGetDataThread == null || !mGetDataThread.isRunning()) { //如果线程没有运行
            if (mGetDataThread != null) {
                if (mGetDataThread.isAlive()) {          //如果已经运行，那么就先中断，然后再创建一个新的线程
                    mGetDataThread.interrupt();
                    mGetDataThread = null;
                }
            }
            //新建一个mGetDataThread
            mGetDataThread = new GetDataThread(WelcomeActivity.this, HandlerLogin, murl, mData, "false");
            //线程开始运行
            mGetDataThread.start();
        }
    }

    /**
     * The usertype and the login flag are saved for every account. Shop and score details are
     * saved only for accounts that are not usertype "5" and have islanmao "1". For example,
     * usertype "4" with islanmao "0" stores only the usertype and the flag.
     */
    private void dataProcessing() {
        String shopData = loginData.getIslanmao();
        PreferencesUtils.putString(WelcomeActivity.this, "usertype", loginData.getUsertype());
        PreferencesUtils.putBoolean(WelcomeActivity.this, "login", true);

        if (!TextUtils.equals(loginData.getUsertype(), "5")) {
            if (TextUtils.equals(shopData, "1")) {
                PreferencesUtils.putString(WelcomeActivity.this, "Shopname", loginData.getShopinfo().getShopname());
                PreferencesUtils.putString(WelcomeActivity.this, "Username", loginData.getShopinfo().getUsername());
                PreferencesUtils.putString(WelcomeActivity.this, "Contacter", loginData.getShopinfo().getContacter());
                PreferencesUtils.putString(WelcomeActivity.this, "Mobile", loginData.getShopinfo().getMobile());
                PreferencesUtils.putString(WelcomeActivity.this, "privatekey", loginData.getShopinfo().getPrivatekey());
                PreferencesUtils.putString(WelcomeActivity.this, "shortintroduce", loginData.getShopinfo().getShortintroduce());
                PreferencesUtils.putString(WelcomeActivity.this, "shopnote", loginData.getShopinfo().getShopnote());

                PreferencesUtils.putString(WelcomeActivity.this, "Totaldayamt", loginData.getScoreinfo().getTotaldayamt());
                PreferencesUtils.putString(WelcomeActivity.this, "Totalmonamt", loginData.getScoreinfo().getTotalmonamt());
                PreferencesUtils.putString(WelcomeActivity.this, "Totalincome", loginData.getScoreinfo().getTotalincome());
                PreferencesUtils.putString(WelcomeActivity.this, "Cashbalance", loginData.getScoreinfo().getCashbalance());
            }
        }
        // The login result is stored in BaseApplication for other screens to read.
        BaseApplication.loginData = loginData;
    }

    @Override
    protected void onDestroy() {   //释放POS
        super.onDestroy();
        // The POS SDK is released when the splash screen is destroyed.
        WeiposImpl.as().destroy();
    }


    /**
     * These device handles and is2s are filled in by the SDK's onInitOk callback inside pos.
     */
    private Scanner scanner = null;
    private Printer printer = null;
    private boolean is2s = false;
    private Sonar sonar = null;
    private ServiceManager mServiceManager = null;
    private ProgressDialog pd = null;

    /**
     * SDK init reports back through callbacks: onInitOk reads the device type and opens the
     * devices, and each of onInitOk and onError writes POS_TAG as "1" or "0" on the UI thread.
     */
    public void pos() throws Exception {
        WeiposImpl.as().init(this, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                String di = WeiposImpl.as().getDeviceInfo();
                System.out.println("deviceInfo ------------------ " + di);

                if (di != null) {
                    try {
                        JSONObject diJson = new JSONObject(di);
                        // is2s becomes true only for deviceType "2s" in any letter case, and false
                        // for "2" or a missing key; any other type leaves it unchanged.
                        if (diJson.has("deviceType")) {
                            String type = diJson.getString("deviceType");
                            if (type.equals("2")) {
                                is2s = false;
                            } else if (type.equalsIgnoreCase("2s")) {
                                is2s = true;
                            }
                        } else {
                            is2s = false;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // onCreate has already started the login or the update check, whose reply leads on;
                // a second check here would lead on twice.
                if (mGetDataThread == null) {
                    initData();
                }
                // The scanner, sonar and service manager are opened after the device type is read.
                scanner = WeiposImpl.as().openScanner();
                sonar = WeiposImpl.as().openSonar();


                mServiceManager = WeiposImpl.as().openServiceManager();
                try {
                    // A failure to open the printer is ignored, and printer stays null.
                    printer = WeiposImpl.as().openPrinter();
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAGPOS", "是POS机");
                        PreferencesUtils.putString(WelcomeActivity.this, "POS_TAG", "1");
                    }
                });

            }

            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferencesUtils.putString(WelcomeActivity.this, "POS_TAG", "0");
                    }
                });

            }
        });

    }

    /**
     * On API 23 and above, missing storage permission is requested and the download waits for the
     * result; otherwise the download dialog opens at once with the update's address.
     */
    private void judgePermission() {
        // 6.0动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STRORAGE_PERMISSION);
            } else {
                UpdateManage update = new UpdateManage(WelcomeActivity.this, Android.getUrl());
                update.showDownloadDialog();
            }
        } else {
            UpdateManage update = new UpdateManage(WelcomeActivity.this, Android.getUrl());
            update.showDownloadDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STRORAGE_PERMISSION: {
                // An empty grantResults counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("获取到权限");
                    UpdateManage update = new UpdateManage(WelcomeActivity.this, Android.getUrl());
                    update.showDownloadDialog();
                } else {
                    LogUtils.e("未获取到权限");
                    //拒绝授权
                    if (Android.getNeed().equals("false")) {
                        judge();
                    } else {
                        ToastUtils.getInstance().showMsg(this, "请进入手机设置-权限管理-允许读写手机存储");
                    }
                }
                break;
            }
        }
    }
}
