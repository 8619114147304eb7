// Stand-in for ShareSDK's Platform (cn.sharesdk, not served by any registry): a share target;
// the app only names it as a parameter type of PlatformActionListener.
package cn.sharesdk.framework;

public class Platform {

	private Platform() {
	}
}
