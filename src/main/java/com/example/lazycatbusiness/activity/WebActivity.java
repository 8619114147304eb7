/*
 * Shows one web page in a ProgressWebView under a header bar, set up from Intent extras that init
 * reads once: the title, the address, an optional share image, a search mode and whether the close
 * text shows. initView configures the WebView and a JavaScript bridge, and installs a
 * WebViewClient that sends every link to the dialer or to BaseUtil and records a "backurl" target
 * whenever a finished page carries one. The back arrow, the cancel text and the hardware back key
 * all share that lastUrl: they load it once and clear it, otherwise they step back in history or
 * finish. EventBus tags let other screens close this one or pass a result into the page's script.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class WebActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView head_left;
    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.head_right)
    private ImageView head_right;

    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.mWebView)
    private ProgressWebView pw_webview;

    @ViewInject(R.id.head_fexiang)
    private ImageView head_fexiang;

    @ViewInject(R.id.ll_dibu)
    private LinearLayout ll_dibu;

    private String url = "";
    private String title = "";
    private String ImgerUrl = "";

    /**
     * Stays null when the launching Intent has no search extra, and then the search button stays
     * hidden; onClick acts on the values "0", "1" and "sousou_result".
     */
    private String sousou = null;

    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.web_use_close)
    private TextView web_use_close;
    @ViewInject(R.id.web_use_cancel)
    private TextView web_use_cancel;
    @ViewInject(R.id.view_head_line)
    private View view_head_line;

    /**
     * Any non-empty value shows the close text at the bottom; null or empty hides it.
     */
    private String isShowClose = "";
    /**
     * Only compared with "pifa_jinhuo", which skips the 60 percent initial scale in initView.
     */
    private String isShowCancel = "";

    /**
     * Written by onPageFinished and used once by the back handling, which then clears it.
     */
    private String lastUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareweb);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        head_right.setVisibility(View.GONE);
        title = getIntent().getStringExtra(Constants.WEBTITLE);
        head_title.setText(title);
        url = getIntent().getStringExtra(Constants.WEBURL);
        ImgerUrl = getIntent().getStringExtra(Constants.IMAGE_URL);
        sousou = getIntent().getStringExtra(Constants.WEBSOUSONG);
        isShowClose = getIntent().getStringExtra("web_close");
        isShowCancel = getIntent().getStringExtra("web_cancel");
        // Only a null check decides this, so an empty image extra still shows the share button.
        if (ImgerUrl != null) {
            head_fexiang.setVisibility(View.VISIBLE);
        }
        if (sousou != null) {
            head_right.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(isShowClose)) {
            web_use_close.setVisibility(View.GONE);
        } else {
            web_use_close.setVisibility(View.VISIBLE);
        }
        Log.e("TAG", "" + url);
        // The bottom bar is hidden on every launch of this screen.
        ll_dibu.setVisibility(View.GONE);
        initView(url);
        iv_close.setVisibility(View.VISIBLE);
        view_head_line.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_left, R.id.head_fexiang, R.id.head_right, R.id.iv_close, R.id.web_use_close, R.id.web_use_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left://返回
            // Cancel shares the back arrow's path, so both step back through the pages or finish
            // the screen when there is no history.
            case R.id.web_use_cancel:
                if (pw_webview.canGoBack()) {
                    //如果backurl为空则直接返回上一个网页，如果不为空则跳转到该backurl
                    if (TextUtils.isEmpty(lastUrl)) {
                        pw_webview.goBack();
                    } else {
                        pw_webview.loadUrl(lastUrl);
                        // Clearing the target means the next back press uses the WebView history
                        // and does not reload the same target again.
                        lastUrl = null;
                    }

                } else {
                    finish();
                }
                break;
            case R.id.head_right:
                // head_right is visible only when sousou was non-null in init, so this equals call
                // always has a value; any other value makes the button do nothing.
                if (sousou.equals("0")) {
                    BaseUtil.moveToSearchActivity(this, "客户管理");
                } else if (sousou.equals("1")) {
                    BaseUtil.moveToSearchActivity(this, "express_manager");
                } else if (TextUtils.equals(sousou, "sousou_result")) {
                    head_title.setText("搜索结果");
                    ToastUtils.getInstance().showMsg(this, "搜索结果");
                }

                break;
            case R.id.head_fexiang: {
                // The extras are read again from the launching Intent at click time; this local
                // title holds the CONTENT extra and hides the page-title field.
                String prompt = getIntent().getStringExtra("PROMPT");
                String title = getIntent().getStringExtra("CONTENT");
                String shareurl = getIntent().getStringExtra("share_url");
                Log.i("TAG3", shareurl);
                Intent intent = new Intent(this, ShareActivity.class);
                // These flags are added to the share Intent and the screen is started with the
                // share address, prompt, content and image taken from this screen's extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TYPE", "WEB");
                intent.putExtra("PROMPT", prompt);
                intent.putExtra("URL", shareurl);
                intent.putExtra("TITLE", title);
                intent.putExtra("IMAGE", ImgerUrl);
                startActivity(intent);
            }
            break;
            case R.id.iv_close:  //收起键盘并关闭页面
                InputMethodManager inputMethodLocal = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                // The keyboard is hidden only when the input method is active and some view holds
                // focus; the screen finishes in either case.
                if (inputMethodLocal.isActive() && focusView != null) {
                    inputMethodLocal.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.web_use_close:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initView(String url) {
        WebSettings webSetting = pw_webview.getSettings();
        //不支持缩放
        webSetting.setSupportZoom(false);
        //设置默认缩放比例
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        //设置是否存在缩放控制
        webSetting.setBuiltInZoomControls(false);


        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "lanmao_android");

        // The WebView is drawn on a software layer, not with hardware acceleration.
        pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The host is taken once from the first address, so every later link is handed to
        // followLink with the starting page's host, even after navigating elsewhere.
        final String pageHost = Uri.parse(url).getHost();
        pw_webview.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Every certificate error cancels the load, so a page with such an error never
                // shows.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match is on "tel:" anywhere in the address, not only as a prefix; returning
                // true stops the WebView from loading any link by itself.
                if (url.contains("tel:")) {
                    Tools.cellPhone(url, WebActivity.this);
                } else {
                    BaseUtil.followLink(WebActivity.this, view, pageHost, url);
                }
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
                // The hidden WebView becomes visible again in onPageStarted when the next load
                // begins.
                pw_webview.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtils.e("url=" + url);
                // Example: a finished URL ".../list?backurl=order/detail" splits into two parts,
                // and lastUrl becomes the fixed prefix followed by "order/detail", with any later
                // parameters kept. A URL that ends in "backurl=" yields only one part, so lastUrl
                // keeps its earlier value. A page without "backurl" clears the target.
                if (url.contains("backurl")) {
                    String[] str = url.split("backurl=");
                    if (str.length > 1) {
                        lastUrl = "http://shop.example/" + str[1];
                    }
                } else {
                    lastUrl = null;
                }
            }
        });

        /**
         * 当是进货页面不缩放打开
         * */
        if (!TextUtils.equals(isShowCancel, "pifa_jinhuo")) {
            // With this call the page opens at 60 percent; for the pifa_jinhuo case the WebView
            // keeps its default scale.
            pw_webview.setInitialScale(60);  //缩放比例
        }
        pw_webview.loadUrl(url);
        Log.d("TAG2", url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen stops DaYingService, whether or not this screen started it.
        Intent intent = new Intent(this, DaYingService.class);
        stopService(intent);
    }

    /**
     * Any event on this tag closes the screen; the event text is not used.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String event) {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled here and consumed, with the same steps as the
        // back arrow; every other key and action goes on to normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (pw_webview.canGoBack()) {
                //如果backurl为空则直接返回上一个网页，如果不为空则跳转到该backurl
                if (TextUtils.isEmpty(lastUrl)) {
                    pw_webview.goBack();
                } else {
                    pw_webview.loadUrl(lastUrl);
                    lastUrl = null;
                }
            } else {
                finish();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 发送结果告诉WEB，webview直接调用js绑定
     */
    @Subscriber(tag = "express_result")
    public void sendResult(String event) {
        // The event text goes between single quotes as the argument to the page's setBillId
        // function, which the page must define.
        pw_webview.loadUrl("javascript:setBillId('" + event + "')");

    }
}
