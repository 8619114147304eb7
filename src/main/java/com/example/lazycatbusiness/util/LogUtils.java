/*
 * Sends error-level messages to Android's log under one fixed tag shared by the whole app.
 */
package com.example.lazycatbusiness.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	private static final String TAG = "LazyCatBusiness";

	private LogUtils() {
	}

	/**
	 * 输出错误级别日志；msg 为 null 时输出 "null"。
	 */
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
