// Stand-in for the Weipos POS SDK's Weipos (cn.weipass.pos.sdk, not served by any registry):
// the POS device's services, got from WeiposImpl.as().
package cn.weipass.pos.sdk;

import android.content.Context;

public interface Weipos {

	/** Told on the main thread whether init found a POS device. */
	interface OnInitListener {
		void onInitOk();

		void onError(String message);
	}

	void init(Context context, OnInitListener listener);

	/** JSON with "deviceType"; null before a successful init. */
	String getDeviceInfo();

	Printer openPrinter();

	Scanner openScanner();

	Sonar openSonar();

	ServiceManager openServiceManager();

	void destroy();
}
