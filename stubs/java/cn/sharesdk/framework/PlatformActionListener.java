// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk, not served by any registry): the
// result callbacks of a share. The stand-in's OnekeyShare hands the share to Android's chooser,
// which reports no result, so they are not called.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
