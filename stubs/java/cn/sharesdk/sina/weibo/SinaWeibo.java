// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk, not served by any registry): only its name,
// which the app passes to OnekeyShare.setPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
