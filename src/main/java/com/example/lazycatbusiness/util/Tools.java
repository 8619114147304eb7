/*
 * Independent helpers around Android UI and system calls; none of them keeps state, and each takes
 * the Context it needs from the caller.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具
 */
public class Tools {

	private Tools() {
	}

	/**
	 * 创建并显示加载等待框。context 不是仍在运行的 Activity 时（如 Service）只创建不显示，
	 * 调用方照常 dismiss 即可。
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载中...");
		dialog.setCanceledOnTouchOutside(false);
		// The isFinishing check skips showing a window for an Activity that is already closing.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 读出输入流的全部字节
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until read returns -1; an empty stream gives an empty array, and in
		// is left open for the caller to close.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 当前版本，格式为 "android" + versionName，如 "android1.0"。
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A null versionName gives just "android", the same result as when the package lookup
			// fails.
			return "android" + (info.versionName == null ? "" : info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "android";
		}
	}

	/**
	 * 打开拨号界面，telUri 如 "tel:13800000000"。
	 */
	public static void cellPhone(String telUri, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context such as a Service or the
			// application needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 显示有确定/取消两个按钮的对话框。两个按钮都回调 listener，which 为
	 * DialogInterface.BUTTON_POSITIVE 或 BUTTON_NEGATIVE。title 为空时不显示标题。
	 * 
	 * @return 已显示的对话框
	 */
	public static Dialog commonDialogTwoBtn(Context context, String title, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// The same listener serves both buttons, so it must branch on which.
		builder.setPositiveButton(positiveText, listener);
		builder.setNegativeButton(negativeText, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
