// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk, not served by any registry): the
// result callbacks of a share. The stand-in's OnekeyShare calls onComplete once Android's chooser
// has the share and onError when no activity takes it; the chooser reports no cancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
