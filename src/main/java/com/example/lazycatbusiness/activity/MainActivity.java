/*
 * Hosts the merchant's main screen. A ViewPager fed by MainAdapter holds the home, wholesale and
 * "my" fragments, and a bottom bar switches pages and swaps the tab icons. While the activity is
 * alive it listens for the "EV_order" broadcast. When that broadcast reports that the account
 * signed in on another phone, it shows a dialog offering to log in again or to log out. Logging in
 * again runs initLogin, which starts a GetDataThread. Its result comes back through HandlerLogin,
 * and dataProcessing then stores the account fields in preferences and in
 * BaseApplication.loginData.
 */
package com.example.lazycatbusiness.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.MainAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.fragment.HomeFragment;
import com.example.lazycatbusiness.fragment.MyFragment;
import com.example.lazycatbusiness.fragment.PifaJinhuoFragmeng;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.KeyUtil;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity {

    @ViewInject(R.id.im_home)
    private ImageView im_home;
    @ViewInject(R.id.im_pifa)
    private ImageView im_pifa;
    @ViewInject(R.id.im_my)
    private ImageView im_my;
    @ViewInject(R.id.vp_mian)
    private ViewPager vp_mian;
    /**
     * Page order is fixed by createFragment: index 0 home, 1 wholesale, 2 "my". The setCurrentItem
     * calls below depend on these indexes.
     */
    private ArrayList<Fragment> fragments;
    private HomeFragment homeFragment;
    private boolean login = false;
    /**
     * Time of the last unconfirmed back press, in milliseconds. Because it starts at 0, the first
     * back press always shows the "press again" toast. It is static, so its value outlives this
     * instance.
     */
    public static long firstTime = 0;
    /**
     * Stays true until the user picks "log out" in the dialog. After that, a back press finishes
     * the activity directly instead of asking for a second press.
     */
    private boolean isTag = true;
    private Dialog dialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EV_order")) {

                String auth = intent.getStringExtra("EV_ORDER");
                // Only the extra value "1" triggers anything. A missing or different extra is
                // ignored, and putting the literal first avoids a NullPointerException when the
                // extra is absent.
                if ("1".equals(auth)) {

                    //通知所有界面全部关闭
                    EventBus.getDefault().post("", "通知所有界面全部关闭");
                    // The close-all EventBus event above is posted before the dialog appears. The
                    // dialog is built once and reused, and the isShowing check keeps repeated
                    // broadcasts from showing it twice.
                    if (dialog == null)
                        dialog = Tools.commonDialogTwoBtn(MainActivity.this, "", "懒猫掌柜用户你好，你的账户在另一台手机上登录,是否重新登录？", "重新登录", "退出登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: // "Yes"
                                        // Logs in again with the stored credentials. The result
                                        // arrives later in HandlerLogin.
                                        initLogin();
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE: // "No"
                                        // Clears the stored "login" flag and finishes the
                                        // activity. It also sets isTag to false, so any later back
                                        // press finishes at once.
                                        PreferencesUtils.putBoolean(MainActivity.this, "login", false);
                                        finish();
                                        isTag = false;
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        }

    };
    private GetDataThread mGetDataThread;
    private BaseData mData;
    /**
     * Only BAIDU_READ_PHONE_STATE is requested in this class. STRORAGE_PERMISSION is handled in
     * onRequestPermissionsResult only.
     */
    private final static int STRORAGE_PERMISSION = 101;
    private final static int BAIDU_READ_PHONE_STATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must be set before injection so the @ViewInject fields resolve. initView
        // needs vp_mian, so it must run after injection.
        ViewUtils.inject(this);
        initView();
        registerBoradcastReceiver();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked. For code 100 that is the camera, the first permission
        // in the request array, so the storage result is not inspected.
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功
                    LogUtils.e("获取到权限");
                } else {
                    //授权失败
                    LogUtils.e("未获取到权限");
                    ToastUtils.getInstance().showMsg(MainActivity.this, "未获取到相机权限!");
                }
                break;
            case STRORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功
                    LogUtils.e("获取到权限");
                } else {
                    //授权失败
                    LogUtils.e("未获取到权限");
                    ToastUtils.getInstance().showMsg(MainActivity.this, "未获取到读取手机存储的权限!");
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Pairs with the registration in onCreate, so the receiver does not outlive the
            // activity.
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("EV_order");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initView() {
        fragments = createFragment();
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager(), fragments);
        vp_mian.setAdapter(adapter);
        //6.0权限 设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
            }
        }
    }


    @OnClick({R.id.ll_home, R.id.ll_pifa, R.id.ll_my})
    public void onClick(View v) {
        // Runs on every tab click, before the switch, using the stored loginName (empty string if
        // none is stored).
        KeyUtil.getSign(PreferencesUtils.getString(this, "loginName", ""), this);
        switch (v.getId()) {
            case R.id.ll_home:
                vp_mian.setCurrentItem(0);
                im_home.setImageResource(R.drawable.home1);
                im_pifa.setImageResource(R.drawable.pifa_button);
                im_my.setImageResource(R.drawable.my);
                break;
            // This tab does not change the ViewPager page. It opens WebActivity with the URL from
            // Config.getPifaUrl(this, "GoShopping"), so page 1 is never selected from the bottom
            // bar.
            case R.id.ll_pifa:
                Intent intent = new Intent(this, WebActivity.class);
                String url = Config.getPifaUrl(this, "GoShopping");
                intent.putExtra(Constants.WEBURL, url);
                intent.putExtra(Constants.WEBTITLE, "懒猫批发平台");
                intent.putExtra("web_cancel", "pifa_jinhuo");
                startActivity(intent);
                break;
            case R.id.ll_my:
                goMine();
                break;
        }
    }

    /**
     * Public so other code can jump to the "my" page. It selects index 2 and highlights only the
     * "my" icon.
     */
    public void goMine() {
        vp_mian.setCurrentItem(2);
        im_home.setImageResource(R.drawable.home);
        im_pifa.setImageResource(R.drawable.pifa_button);
        im_my.setImageResource(R.drawable.my1);
    }

    // 创建fragment
    private ArrayList<Fragment> createFragment() {
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        // One empty Bundle instance is shared as the arguments of all three fragments.
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        PifaJinhuoFragmeng pifaFragment = new PifaJinhuoFragmeng();
        pifaFragment.setArguments(bundle);

        MyFragment myFragment = new MyFragment();
        myFragment.setArguments(bundle);

        list.add(homeFragment);
        list.add(pifaFragment);
        list.add(myFragment);
        // With three pages, an offscreen limit of 2 keeps every fragment attached whichever page
        // is visible.
        vp_mian.setOffscreenPageLimit(2);
        return list;
    }

    /**
     * 点击两次返回桌面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN of the back key is examined. The matching ACTION_UP and all other keys
        // go straight to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            long secondTime = System.currentTimeMillis();
            if (isTag == true) {
                // Example: a press at t=10000 with firstTime 0 gives a gap of 10000 > 800, so the
                // toast shows, firstTime becomes 10000 and the key is consumed. A press at t=10500
                // gives a gap of 500, so it falls through to the default back handling.
                if (secondTime - firstTime > 800) {// 如果两次按键时间间隔大于800毫秒，则不退出
                    ToastUtils.getInstance().showMsg(MainActivity.this, "再按一次  退出程序");
                    firstTime = secondTime;// 更新firstTime
                    return true;
                }
            } else {
                // Reached only after the logout choice. finish() runs, and the event still
                // continues to super.
                finish();
            }

        }
        return super.dispatchKeyEvent(event);
    }

    //收到退出登录通知
    @Subscriber(tag = "退出登录com.example.lazycatbusiness.tuichudenglu")
    public void exitLogin(String msg) {
        // EventBus subscriber for the logout tag: closing this activity leaves the main screen.
        finish();
    }


    private boolean isLogin = false;
    private LoginData loginData;
    /**
     * Becomes true when HandlerLogin receives a successful login result, and false on failure.
     */
    private boolean hadLogin = false;

    private void initLogin() {
        String password = PreferencesUtils.getString(this, "password");
        String userName = PreferencesUtils.getString(this, "loginName");
        String usertype = PreferencesUtils.getString(this, "usertype");
        mData = new LoginData();
        // Builds the login URL from the stored loginName, password and usertype, with usertype
        // appended as an extra query parameter.
        String url = Config.getLCatBusiness(userName, password, this) + "&usertype=" + usertype + "&";
        // A new request starts only when there is no thread or the current one reports it is not
        // running. Otherwise the click is ignored. A stale thread that is still alive is
        // interrupted and replaced.
        if (mGetDataThread == null || !mGetDataThread.isRunning()) {
            if (mGetDataThread != null && mGetDataThread.isAlive()) {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            mGetDataThread = new GetDataThread(MainActivity.this, HandlerLogin, url, mData, "false");
            mGetDataThread.start();
        }
    }

    /**
     * Created as a field during activity construction, so this Handler is bound to the main
     * looper. UI work and finish() in handleMessage therefore run on the main thread.
     */
    private Handler HandlerLogin = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1001 carries: a parsed LoginData in msg.obj. Codes 2 and 1002 carry a
                // String error message, shown in a toast before the user is sent back to
                // LoginActivity.
                case 1001:
                    loginData = (LoginData) msg.obj;
                    hadLogin = true;
                    dataProcessing();
                    break;
                case 2:
                case 1002:
                    ToastUtils.getInstance().showFaild(MainActivity.this, (String) msg.obj);
                    hadLogin = false;
                    Intent it = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(it);
                    finish();
                    break;

            }
        }
    };

    private void dataProcessing() {
        loginData.getIslanmao();
        PreferencesUtils.putString(this, "usertype", loginData.getUsertype());
        PreferencesUtils.putBoolean(this, "login", true);
        // The usertype and login flag are always saved. Shop and score details are saved only when
        // usertype is not "5" and islanmao is "1". getShopinfo() and getScoreinfo() must be
        // non-null in that case.
        if (!TextUtils.equals(loginData.getUsertype(), "5")) {
            if (TextUtils.equals(loginData.getIslanmao(), "1")) {
                PreferencesUtils.putString(this, "Shopname", loginData.getShopinfo()
                        .getShopname());
                PreferencesUtils.putString(this, "Username", loginData.getShopinfo()
                        .getUsername());
                PreferencesUtils.putString(this, "Contacter", loginData.getShopinfo()
                        .getContacter());
                PreferencesUtils.putString(this, "Mobile", loginData.getShopinfo()
                        .getMobile());

                PreferencesUtils.putString(this, "privatekey", loginData.getShopinfo()
                        .getPrivatekey());
                PreferencesUtils.putString(this, "shortintroduce", loginData.getShopinfo()
                        .getShortintroduce());
                PreferencesUtils.putString(this, "shopnote", loginData.getShopinfo()
                        .getShopnote());
                PreferencesUtils.putString(this, "Totaldayamt", loginData.getScoreinfo()
                        .getTotaldayamt());
                PreferencesUtils.putString(this, "Totalmonamt", loginData.getScoreinfo()
                        .getTotalmonamt());
                PreferencesUtils.putString(this, "Totalincome", loginData.getScoreinfo().getTotalincome());
                PreferencesUtils.putString(this, "Cashbalance", loginData.getScoreinfo().getCashbalance());
            }
        }
        // Publishes the result in a static field so other screens can read the current login.
        BaseApplication.loginData = loginData;
    }

}
