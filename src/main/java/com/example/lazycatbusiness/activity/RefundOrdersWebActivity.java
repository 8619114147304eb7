package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 加载网页
 */
public class RefundOrdersWebActivity extends BaseActivity {


    @ViewInject(R.id.mWebView)
    private ProgressWebView pw_webview;

    @ViewInject(R.id.iv_left)
    private ImageView head_left;
    @ViewInject(R.id.tv_title)
    private TextView head_title;

    @ViewInject(R.id.bt_tongyi)
    private Button bt_tongyi;
    @ViewInject(R.id.bt_tuihuozhong)
    private Button bt_tuihuozhong;
    @ViewInject(R.id.bt_TuiHuoWanCHeng)
    private Button bt_TuiHuoWanCHeng;

    @ViewInject(R.id.bt_jujue)
    private Button bt_jujue;
    @ViewInject(R.id.ll_tiankuang)
    private LinearLayout ll_tiankuang;
    @ViewInject(R.id.tv_jujue_tishi)
    private TextView tv_jujue_tishi;
    @ViewInject(R.id.bt_queding)
    private Button bt_queding;
    @ViewInject(R.id.bt_quxiao)
    private Button bt_quxiao;
    @ViewInject(R.id.et_text)
    private EditText et_text;
    @ViewInject(R.id.ll_dibu)
    private LinearLayout ll_dibu;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private boolean isTAG;//同意还是拒绝。
    private String urlWeb;
    private String Refundamounts;
    private String Dealtstatus = "0";//退款状态.(1:拒绝，2：同意， 3：完成)
    private String Refundamount = "";//退款金额
    private String Remark = "";//备注
    private String refundorderno = "";//订单编号

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareweb);
        ViewUtils.inject(this);
        init();
        refund();
    }


    private void init() {
        //获取标题
        String Title = getIntent().getStringExtra(Constants.WEBTITLE);
        head_title.setText(Title);
        //获取链接
        urlWeb = getIntent().getStringExtra(Constants.WEBURL);
        Log.e("TAG", urlWeb + "");
        //ID
        getIntent().getStringExtra(Constants.WEBID);
        //退货订单号
        refundorderno = getIntent().getStringExtra("Refundorderno");
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                StringUtil.editPoint(et_text, s);
            }
        });
        String Refused = getIntent().getStringExtra("Refused");
        String Agreed = getIntent().getStringExtra("Agreed");
        String Processing = getIntent().getStringExtra("Processing");
        String Complete = getIntent().getStringExtra("Complete");
        if (Refused.equals("1")) {
            //拒绝退货权限，
            ll_dibu.setVisibility(View.VISIBLE);
            bt_jujue.setVisibility(View.VISIBLE);
        }
        if (Agreed.equals("1")) {
            //同意退款权限，
            ll_dibu.setVisibility(View.VISIBLE);
            bt_tongyi.setVisibility(View.VISIBLE);
        }
        if (Processing.equals("1")) {
            //同意退货中，
            ll_dibu.setVisibility(View.VISIBLE);
            bt_tuihuozhong.setVisibility(View.VISIBLE);
        }
        if (Complete.equals("1")) {
            //同意退货完成
            ll_dibu.setVisibility(View.VISIBLE);
            bt_TuiHuoWanCHeng.setVisibility(View.VISIBLE);
        }

        //绑定链接 展示网页
        initView(urlWeb);
    }


    /**
     * 所有点击事件
     */
    @OnClick({R.id.iv_left, R.id.bt_quxiao, R.id.bt_queding, R.id.bt_jujue, R.id.bt_TuiHuoWanCHeng, R.id.bt_tuihuozhong, R.id.bt_tongyi})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.bt_tongyi://同意退款
                ll_tiankuang.setVisibility(View.VISIBLE);
                tv_jujue_tishi.setText("退款金额");
                et_text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et_text.setText(Refundamounts);
                et_text.setHeight(150);
                isTAG = true;
                break;
            case R.id.bt_tuihuozhong://同意退货中
                Dealtstatus = "0";
                agree(2);
                break;
            case R.id.bt_TuiHuoWanCHeng:// 同意退货完成
                Dealtstatus = "3";
                agree(5);
                break;
            case R.id.bt_jujue://拒绝退货
                et_text.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入类型
                ll_tiankuang.setVisibility(View.VISIBLE);
                et_text.setHeight(200);
                tv_jujue_tishi.setText("拒绝原因");
                isTAG = false;
                et_text.setText("");
                break;
            case R.id.bt_queding://确定
                if (isTAG) {//同意判断是否填写金额
                    Refundamount = et_text.getText().toString();
                    Remark = "";
                    if (TextUtils.isEmpty(Refundamount)) {
                        ToastUtils.getInstance().showFaild(this, "请输入金额");
                        return;
                    }
                    Dealtstatus = "2";
                    agree(3);
                } else {
                    Remark = et_text.getText().toString();
                    Refundamount = "";
                    if (TextUtils.isEmpty(Remark)) {
                        ToastUtils.getInstance().showFaild(this, "请输入原因");
                        return;
                    }
                    Dealtstatus = "1";
                    agree(4);
                }
                break;
            case R.id.bt_quxiao://取消
                ll_tiankuang.setVisibility(View.GONE);
                et_text.setText("");
                break;
        }
    }


    /**
     * 配置WebView并加载网页
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initView(String url) {
        WebSettings webSettings = pw_webview.getSettings();
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 初始缩放比例
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 不支持缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        //是否加载html内容适应手机屏幕大小
        webSettings.setUseWideViewPort(true);
        // 方便WebView与JS交互
        pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "lanmao_android");
        //使用软件层渲染
        pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        final String pageHost = Uri.parse(url).getHost();
        pw_webview.setWebViewClient(new WebViewClient() {
            /** SSL证书校验失败时停止加载 **/
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            //同一站点的链接在当前WebView中打开，其他的交给浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BaseUtil.followLink(RefundOrdersWebActivity.this, view, pageHost, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page hidden after a failed load shows again when the next load starts.
                pw_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                pw_webview.setVisibility(View.GONE);
            }
        });
        //初始缩放比例60%
        pw_webview.setInitialScale(60);
        //加载网页的url
        pw_webview.loadUrl(url);
    }

    private void onintercepttouchevent() {

    }


    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String arg) {
        finish();
    }
    /**
     * 处理网络请求的结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (msg.arg1 == 2) {
                        initView(urlWeb);
                        ToastUtils.getInstance().showSuccess(RefundOrdersWebActivity.this, "处理成功");
                        bt_jujue.setVisibility(View.VISIBLE);
                        bt_tongyi.setVisibility(View.VISIBLE);
                        bt_tuihuozhong.setVisibility(View.GONE);
                        //广播通知退货管理更新界面
                        Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
                        intent.putExtra("EV_ORDER", "1");
                        sendBroadcast(intent);
                    } else if (msg.arg1 == 1) {//成功获取可退金额
                        BaseData data = (BaseData) msg.obj;
                        Refundamounts = data.getMaxrefundamount();
                        et_text.setText(Refundamounts);


                    } else if (msg.arg1 == 3) {
                        initView(urlWeb);
                        ll_tiankuang.setVisibility(View.GONE);
                        ll_dibu.setVisibility(View.GONE);
                        EventBus.getDefault().post("", "同意退款或拒绝退款通知界面更新");
                        ToastUtils.getInstance().showSuccess(RefundOrdersWebActivity.this, "处理成功");
                        Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
                        intent.putExtra("EV_ORDER", "1");
                        sendBroadcast(intent);
                    } else if (msg.arg1 == 4) {
                        initView(urlWeb);
                        ll_tiankuang.setVisibility(View.GONE);
                        ll_dibu.setVisibility(View.GONE);
                        ToastUtils.getInstance().showSuccess(RefundOrdersWebActivity.this, "处理成功");
                        Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
                        intent.putExtra("EV_ORDER", "1");
                        sendBroadcast(intent);
                    } else if (msg.arg1 == 5) {
                        initView(urlWeb);
                        ll_dibu.setVisibility(View.GONE);
                        ToastUtils.getInstance().showSuccess(RefundOrdersWebActivity.this, "处理成功");
                        Intent intent = new Intent("同意退款或拒绝退款通知界面更新");
                        intent.putExtra("EV_ORDER", "1");
                        sendBroadcast(intent);
                    }
                    break;
                case 1002:
                case 2:
                    ToastUtils.getInstance().showFaild(RefundOrdersWebActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pw_webview.canGoBack()) {
                pw_webview.goBack();// 返回前一个页面
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private GetDataThread mGetDataThread;

    /**
     * 获取可退金额
     */
    private void refund() {
        BaseData mData = new BaseData();

        String url = Config.GetCalcaluteRefundAmount(this, refundorderno);
        Log.e("TAG", url + "");
        if (mGetDataThread == null || !mGetDataThread.isRunning()) {
            if (mGetDataThread != null && mGetDataThread.isAlive()) {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            // 创建请求线程,并传递参数
            mGetDataThread = new GetDataThread(this, mHandler, url, mData, "", 1, 0);
            mGetDataThread.start();
        }
    }

    private void agree(int mark) {
        String Dealtuser = PreferencesUtils.getString(this, "loginName");
        BaseData mData = new BaseData();
        String url = Config.GetDealtRefundOrder(this, refundorderno, Dealtstatus, Dealtuser, Refundamount, Remark);
        Log.e("TAG", url + "");
        if (mGetDataThread == null || !mGetDataThread.isRunning()) {
            if (mGetDataThread != null && mGetDataThread.isAlive()) {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            // 创建请求线程,并传递参数
            mGetDataThread = new GetDataThread(this, mHandler, url, mData, "", mark, 0);
            mGetDataThread.start();
        }
    }
}
