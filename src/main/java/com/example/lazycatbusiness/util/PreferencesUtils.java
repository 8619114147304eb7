/*
 * Thin wrapper over one private SharedPreferences file: every read and write opens it by name, and
 * writes use commit, so they finish on the calling thread and report success.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储：全部键值都放在同一个 SharedPreferences 文件 {@link #PREFERENCE_NAME} 中。
 * StringUtil 的搜索历史也存放在这里，所以 putString(key, null) 能清除历史。
 */
public class PreferencesUtils {

	/** 唯一的配置文件名 */
	public static final String PREFERENCE_NAME = "lazycatbusiness";

	private PreferencesUtils() {
	}

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串；没有存过时返回 ""，因为很多调用处直接对结果调用 equals
	 * （如 "persion_type"、"POS_TAG"）。
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	/**
	 * 读取字符串；没有存过（或存的是 null）时返回 defaultValue。
	 */
	public static String getString(Context context, String key, String defaultValue) {
		// A null key never touches the file and just yields the default.
		if (key == null) {
			return defaultValue;
		}
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * 保存字符串；value 为 null 时删除该键。
	 * 
	 * @return 是否写入成功
	 */
	public static boolean putString(Context context, String key, String value) {
		if (key == null) {
			return false;
		}
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Removing the key instead of storing a value makes later reads return the default, which
		// StringUtil.getStringSp treats as no history.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit blocks until the write is done; false means it failed.
		return editor.commit();
	}

	/**
	 * 读取布尔值；没有存过时返回 false。
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/**
	 * 保存布尔值
	 * 
	 * @return 是否写入成功
	 */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
