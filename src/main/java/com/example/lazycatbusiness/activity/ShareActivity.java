/*
 * Share sheet that sends a link to one chosen social platform through ShareSDK's OnekeyShare, or
 * copies it to the clipboard. The intent's TYPE decides the content. "WEB" shares the URL, TITLE
 * and IMAGE extras passed in, while any other value shares the user's own link, built from the
 * stored login name, with the app's share title. Every button, close included, finishes the screen
 * and plays the slide-down exit animation.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.simple.eventbus.Subscriber;

public class ShareActivity extends BaseActivity {
	/**
	 * Read from the TYPE extra in onCreate; only the exact value "WEB" switches to caller-supplied
	 * content, and null acts like any other value.
	 */
	private String type="";
	/**
	 * Message text from the PROMPT extra; getPrompt substitutes a default sentence when it is null
	 * or empty.
	 */
	private String prompt = "";
	@ViewInject(R.id.ll_wachat)
	private LinearLayout ll_wachat;
	@ViewInject(R.id.ll_wachat_friends)
	private LinearLayout ll_wachat_friends;
	@ViewInject(R.id.ll_qq)
	private LinearLayout ll_qq;
	@ViewInject(R.id.ll_qq_space)
	private LinearLayout ll_qq_space;
	@ViewInject(R.id.ll_sina)
	private LinearLayout ll_sina;
	@ViewInject(R.id.ll_copy)
	private LinearLayout ll_copy;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later both the status and navigation bars are made translucent; older
			// versions fall back to plain fullscreen.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_share);
		ViewUtils.inject(this);
		type=getIntent().getStringExtra("TYPE");
		prompt= getIntent().getStringExtra("PROMPT");
		// Stored login name that getShareUrl uses to build the default share link.
		username=PreferencesUtils.getString(this, "loginName");
	}

	@OnClick({ R.id.tv_close,R.id.ll_wachat, R.id.ll_wachat_friends, R.id.ll_qq, R.id.ll_qq_space, R.id.ll_sina, R.id.ll_copy })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wachat:
			// overridePendingTransition is called right after finish so the slide animation
			// applies to this screen's exit.
			showOnekeyshare(getContent(), getShareUrl(), this, Wechat.NAME,false,getPrompt());
			finish();
			slidingInButtom();
			break;
		case R.id.ll_wachat_friends:
			showOnekeyshare(getContent(), getShareUrl(), this, WechatMoments.NAME,false,getPrompt());
			finish();
			slidingInButtom();
			break;
		case R.id.ll_qq:
			showOnekeyshare(getContent(), getShareUrl(), this, QQ.NAME,false,getPrompt());
			finish();
			slidingInButtom();
			break;
		case R.id.ll_qq_space:
			showOnekeyshare(getContent(), getShareUrl(), this, QZone.NAME,false,getPrompt());
			finish();
			slidingInButtom();
			break;
		case R.id.ll_sina:
			showOnekeyshare(getContent(), getShareUrl(), this, SinaWeibo.NAME,false,getPrompt());
			finish();
			slidingInButtom();
			break;
		case R.id.ll_copy:
			// Copy puts on the clipboard the same URL the share buttons would send.
			cope(getShareUrl());
			ToastUtils.getInstance().showSuccess(this, "拷贝成功");
			finish();
			slidingInButtom();
			break;
		case R.id.tv_close:
			finish();
			slidingInButtom();
			break;
		}
	}
	private void slidingInButtom() {
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
	}

	private String getPrompt() {
		return TextUtils.isEmpty(prompt) ? "我在懒猫社长发现一个非常不错的商品，赶快来看看吧！" : prompt;
	}
	@SuppressLint("SdCardPath")
	public void showOnekeyshare(String content, String url,
			final Context context, String platform, boolean silent,String prompt 
			) {
		OnekeyShare oks = new OnekeyShare();
		// Dialog mode with SSO turned off during authorization. The title and comment both carry
		// the content and the text carries the prompt. url serves as both the title link and the
		// shared link.
		oks.disableSSOWhenAuthorize();
		oks.setDialogMode();
		oks.setTitle(content);
		oks.setTitleUrl(url);
		oks.setText(prompt);
		// Image choice: for WEB with a non-empty IMAGE extra the remote image URL is used; in
		// every other case a fixed local logo path is used.
		if ("WEB".equals(type)) {
			String imgurl =getIntent().getStringExtra("IMAGE");
			if (!TextUtils.isEmpty(imgurl)) {
				oks.setImageUrl(imgurl);
			} else {
				oks.setImagePath("/sdcard/lazycat_logo.png");
			}

		} else {
			oks.setImagePath("/sdcard/lazycat_logo.png");
		}
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setSilent(silent);
		// Each outcome only shows a toast through the given context; the callback's data is not
		// read.
		oks.setCallback(new PlatformActionListener() {
		    @Override
		    public void onError(Platform platform, int action, Throwable throwable) {
		    	ToastUtils.getInstance().showFaild(context, "分享失败");
		    }

		    @Override
		    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		    	ToastUtils.getInstance().showSuccess(context, "分享成功");
		    }

		    @Override
		    public void onCancel(Platform platform, int action) {
		    	ToastUtils.getInstance().showFaild(context, "取消分享");
		    }
		});
		// Callers always pass a platform name; a null one would leave the platform unset on
		// OnekeyShare.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(context);
	}

	@SuppressWarnings("deprecation")
	private void cope(String url) {
		// Uses the older android.text ClipboardManager, which holds plain text only.
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(url);
	}
	private String getShareUrl() {
		// Example: TYPE "WEB" with URL extra x shares x; any other TYPE shares
		// Config.getShareUrl(username).
		return "WEB".equals(type) ? getIntent().getStringExtra("URL") : Config.getShareUrl(username);
	}
	private String getContent() {
		return "WEB".equals(type) ? getIntent().getStringExtra("TITLE") : getResources().getString(R.string.share_title);
	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}	
}
