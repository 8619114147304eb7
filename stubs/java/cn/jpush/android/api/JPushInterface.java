// Stand-in for the JPush Android client's JPushInterface (cn.jpush, not served by any registry):
// no push service; init and setDebugMode do nothing, and the registration id is a random id made
// once and kept in the app's SharedPreferences.
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	private static final String PREFS = "jpush";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			// The id is a UUID's 32 hex digits without dashes, stored once. The JPush SDK instead
			// returns the registration id that its server assigned to the device.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
