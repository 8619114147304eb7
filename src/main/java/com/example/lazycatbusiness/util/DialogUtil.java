/*
 * Shows a two-button AlertDialog whose choice reaches the caller only as an empty message on the
 * given handler, so the handler's handleMessage decides what each button does.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 对话框工具
 */
public class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * 显示两个按钮的提示框，结果发给 handler：左边按钮（leftText）发
	 * {@link Constants#DILOG_CANCEL}(-8)，右边按钮（rightText）发 {@link Constants#DILOG_SURE}(-7)。
	 */
	public static void showDilogBytwoBtn(Context context, final Handler handler, String msg,
			String leftText, String rightText, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// With cancelable true, the back key (set here) and an outside tap (set below) also close
		// the dialog, and closing it that way sends no message to handler.
		builder.setCancelable(cancelable);
		builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the button's code is posted, so it is already
				// closing when the handler reacts.
				dialog.dismiss();
				handler.sendEmptyMessage(Constants.DILOG_CANCEL);
			}
		});
		builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.sendEmptyMessage(Constants.DILOG_SURE);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
	}
}
