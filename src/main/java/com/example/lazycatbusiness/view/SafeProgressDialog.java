/*
 * Loading dialog with an optional message line that is not shown when its Activity is finishing or
 * destroyed. show and dismiss also print and drop any exception from the window. The context
 * passed in serves only that activity check.
 */
package com.example.lazycatbusiness.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/**
 * 网络请求时的加载对话框。"安全"指 show 和 dismiss 在页面已关闭时不会抛出异常
 */
public class SafeProgressDialog extends Dialog {
	private Context context;
	private String message;

	public SafeProgressDialog(Context context, String message) {
		super(context, R.style.ShopTabDialog);
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_safe_progress);
		TextView tv_progress_msg = (TextView) findViewById(R.id.tv_progress_msg);
		// A null or empty message hides the text line instead of showing it blank.
		if (TextUtils.isEmpty(message)) {
			tv_progress_msg.setVisibility(View.GONE);
		} else {
			tv_progress_msg.setText(message);
		}
	}

	/**
	 * A finishing or destroyed activity has no window to show the dialog in, so nothing is shown.
	 */
	@Override
	public void show() {
		if (isActivityGone()) {
			return;
		}
		// Any exception from showing is printed and dropped, so a caller never sees it.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request may end after the activity has closed; the window is then already gone and
	 * the exception is swallowed.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isActivityGone() {
		// A context that is not an Activity is never treated as gone.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return true;
			}
			// isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
				return true;
			}
		}
		return false;
	}
}
