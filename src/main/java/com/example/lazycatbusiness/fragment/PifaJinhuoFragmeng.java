/*
 * Shows a fixed web page in a ProgressWebView with JavaScript turned on and a JavaScriptInterface
 * exposed to the page as lanmao_android. Every navigation is taken over: tel links go to
 * Tools.cellPhone, and other links go to BaseUtil.followLink along with the start page's host. The
 * view is hidden when a load fails and shown again when the next load starts.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PifaJinhuoFragmeng extends Fragment{
	@ViewInject(R.id.mWebView)
    private ProgressWebView pw_webview;
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pifajinhuo, container,
                false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// The left header icon is hidden, but INVISIBLE keeps its space in the layout.
		head_left.setVisibility(View.INVISIBLE);
		String url = "http://mpf.shop.example/Default.aspx";
		initView(url);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {
		WebSettings settings = pw_webview.getSettings();
		settings.setSupportZoom(false); // 关闭缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); // 设置默认缩放级别
		settings.setBuiltInZoomControls(false); // 关闭“控制页面放缩”按钮

		settings.setJavaScriptEnabled(true); // 支持js功能
		settings.setUseWideViewPort(true); // 启用宽视窗
		pw_webview.addJavascriptInterface(new JavaScriptInterface(getActivity()),
				"lanmao_android");
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The host is taken once from the start URL, so followLink always receives the start
		// page's host rather than the clicked link's host.
		final String pageHost = Uri.parse(url).getHost();
		pw_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the load instead of going on with it.
				handler.cancel();
			}

			// 再js控制跳转或者用户点击时调用
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matches tel: anywhere in the URL, not only as its scheme.
				if (url.contains("tel:")) {
					Tools.cellPhone(url, getActivity());
				} else {
					BaseUtil.followLink(getActivity(), view, pageHost, url);
				}
				// Returning true means the WebView never loads a clicked URL itself; only the
				// helpers above act on it.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A page hidden after a failed load shows again when the next load starts.
				pw_webview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				pw_webview.setVisibility(View.GONE);
			}
		});
		// Starts the page at 60 percent scale.
		pw_webview.setInitialScale(60);
		pw_webview.loadUrl(url);
		Log.d("TAG2", url);
	}

}
