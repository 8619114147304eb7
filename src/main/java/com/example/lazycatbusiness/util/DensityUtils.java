/*
 * Converts dp and sp sizes to whole pixels using the screen density and the font-scaled density.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * dp 转 px
	 */
	public static int dp2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5, which gives
		// 5.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scaledDensity + 0.5f);
	}
}
