// Stand-in for Umeng analytics' MobclickAgent (com.umeng, not served by any registry): no
// analytics are sent, so the page calls do nothing.
package com.umeng.analytics;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPageStart(String viewName) {
	}

	public static void onPageEnd(String viewName) {
	}
}
