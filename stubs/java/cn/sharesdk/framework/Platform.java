// Stand-in for ShareSDK's Platform (cn.sharesdk, not served by any registry): a share target;
// the app only names it as a parameter type of PlatformActionListener, whose calls report ACTION_SHARE.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private Platform() {
	}
}
