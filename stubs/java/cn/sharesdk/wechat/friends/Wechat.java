// Stand-in for ShareSDK's Wechat platform (cn.sharesdk, not served by any registry): only its name,
// which the app passes to OnekeyShare.setPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
