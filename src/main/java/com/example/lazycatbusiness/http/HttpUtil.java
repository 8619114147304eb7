/*
 * Returns the same answer as ConnectManager.isNetworkConnected.
 */
package com.example.lazycatbusiness.http;

import android.content.Context;

import com.example.lazycatbusiness.net.ConnectManager;

/**
 * Network helpers of the http package; the check itself lives in ConnectManager.
 */
public class HttpUtil {

	/**
	 * false also covers the case where the connectivity service is missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		return ConnectManager.isNetworkConnected(context);
	}
}
