/*
 * Carries the version check reply, whose release details sit in the nested Android object under
 * the "android" key.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * Version check reply: {"success":true,"m":"","android":{"version":..,"isnew":false,"note":..,"need":..,"url":..}}.
 */
public class UpdateData extends BaseData {

	private static final long serialVersionUID = -2217330917870519262L;
	/**
	 * This is null when the reply has no "android" key, so check it before use.
	 */
	private Android android;

	public Android getAndroid() {
		return android;
	}

	/**
	 * The newest Android release. need is the text "false" when the update may be declined.
	 */
	public static class Android implements Serializable {

		private static final long serialVersionUID = 7305722473917356094L;
		private String version;
		private boolean isnew;
		private String note;
		/**
		 * need is text, not a boolean like isnew, so compare it as a string.
		 */
		private String need;
		private String url;

		public String getVersion() {
			return version;
		}

		public boolean isIsnew() {
			return isnew;
		}

		public String getNote() {
			return note;
		}

		public String getNeed() {
			return need;
		}

		public String getUrl() {
			return url;
		}
	}
}
