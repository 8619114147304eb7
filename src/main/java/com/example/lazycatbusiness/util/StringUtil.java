/*
 * Mixes text checks and decimal arithmetic on numeric strings with a search history stored as one
 * comma-joined string in PreferencesUtils; setStringSp prepends to that string and getStringSp
 * splits it back.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 搜索历史中各条记录之间的分隔符 */
	private static final String SP_SEPARATOR = ",";

	private StringUtil() {
	}

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 两个数字字符串相加，如 addString("1", "1") 得 "2"。不是数字的一方按 0 计。
	 */
	public static String addString(String a, String b) {
		// BigDecimal keeps decimals exact, so "0.1" plus "0.2" gives "0.3", and toPlainString
		// never prints an exponent.
		return toNumber(a).add(toNumber(b)).toPlainString();
	}

	/**
	 * 两个数字字符串相减，如 subString("10", "3") 得 "7"。不是数字的一方按 0 计。
	 */
	public static String subString(String a, String b) {
		return toNumber(a).subtract(toNumber(b)).toPlainString();
	}

	private static BigDecimal toNumber(String s) {
		if (isEmpty(s)) {
			return BigDecimal.ZERO;
		}
		try {
			// Trimming lets " 12 " parse; text like "12a" throws and is counted as zero.
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * 是否是手机号码：1 开头的 11 位数字，第二位 3-9。
	 */
	public static boolean checkIsPhoneNumber(String s) {
		// Exactly eleven digits are required, so ten-digit or twelve-digit strings fail.
		return s != null && s.trim().matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 金额输入限制，在 afterTextChanged 中调用：小数点后最多两位，以小数点开头时补 0。
	 */
	public static void editPoint(EditText et, Editable s) {
		String text = s.toString();
		int point = text.indexOf('.');
		if (point < 0) {
			return;
		}
		if (point == 0) {
			// Editing s notifies the text watchers again, so after ".5" becomes "0.5" the
			// re-entered call finds the point at index 1 and checks the digits then.
			s.insert(0, "0");
			return;
		}
		if (text.length() - point - 1 > 2) {
			// For "12.345" the point is at 2 with three digits after it, so everything from index
			// 5 is deleted, leaving "12.34".
			s.delete(point + 3, s.length());
		}
	}

	/**
	 * 读取 key 下保存的搜索历史，最新的在前；没有记录时返回 null。
	 */
	public static String[] getStringSp(String key, Context context) {
		String value = PreferencesUtils.getString(context, key, null);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		return value.split(SP_SEPARATOR);
	}

	/**
	 * 在 key 下的搜索历史最前面加入一条 value（和 PreferencesUtils 同一个文件同一个键）。
	 */
	public static void setStringSp(String value, String key, Context context) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		String old = PreferencesUtils.getString(context, key, null);
		if (TextUtils.isEmpty(old)) {
			PreferencesUtils.putString(context, key, value);
		} else {
			// Duplicates are kept: searching the same term twice stores it twice.
			PreferencesUtils.putString(context, key, value + SP_SEPARATOR + old);
		}
	}
}
