// Stand-in for xUtils 2's LogUtils (not served by any registry): logs an error line tagged with
// the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void e(String content) {
		// This always logs; xUtils 2's LogUtils.e logs nothing when its allowE switch is off.
		Log.e(callerTag(), String.valueOf(content));
	}

	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 3) {
			return "LogUtils";
		}
		StackTraceElement caller = trace[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
