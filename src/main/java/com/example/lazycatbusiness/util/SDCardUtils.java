/*
 * Reports whether external storage is mounted read-write; a read-only mount counts as unavailable.
 */
package com.example.lazycatbusiness.util;

import android.os.Environment;

/**
 * SD卡相关
 */
public class SDCardUtils {

	private SDCardUtils() {
	}

	/**
	 * SD卡是否已挂载可用
	 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
