/*
 * Builds small dialogs: an alert whose two buttons only close it, and a progress dialog made only
 * for a live Activity.
 */
package com.example.lazycatbusiness.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	/**
	 * The message goes in the title, and since both buttons just dismiss, the caller learns
	 * nothing of the choice.
	 */
	public static void alertDialog(Context context, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 弹出系统默认的进度条(同步加载数据时用到)
	 *
	 */
	public static Dialog showProgressDialog(Context context) {
		// Returns null when context is null, is not an Activity, or is finishing, so callers must
		// check before dismissing.
		ProgressDialog dialog = null;
		if (context != null && (context instanceof Activity)
				&& !((Activity) context).isFinishing()) {
			dialog = new ProgressDialog(context);
			dialog.show();
			dialog.setCancelable(false);
		}
		return dialog;
	}

	/**
	 * 弹出系统默认的进度条(同步加载数据时用到)
	 */
	public static Dialog showProgressDialog(Context context, boolean isShowDialog) {
		ProgressDialog dialog = null;
		if (context != null && (context instanceof Activity)
				&& !((Activity) context).isFinishing()) {
			dialog = new ProgressDialog(context);
			// With false, the dialog is built but neither shown nor made non-cancelable.
			if (isShowDialog) {
				dialog.show();
				dialog.setCancelable(false);
			}
		}
		return dialog;
	}

}
