// Stand-in for xUtils 2's RequestParams (not served by any registry): the form fields of a
// request, text fields and files; HttpUtils sends them urlencoded, or as multipart when a file
// is present.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** One form field: value is a String, or a File sent with mimeType. */
	public static final class Param {
		public final String name;
		public final Object value;
		public final String mimeType;

		Param(String name, Object value, String mimeType) {
			this.name = name;
			this.value = value;
			this.mimeType = mimeType;
		}
	}

	/**
	 * Only body fields are held. xUtils 2's RequestParams also takes query-string parameters and
	 * headers, which this class has no methods for.
	 */
	private final List<Param> bodyParams = new ArrayList<Param>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Param(name, value, null));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		bodyParams.add(new Param(name, file, mimeType));
	}

	/** The fields in the order they were added (read by HttpUtils). */
	public List<Param> getBodyParams() {
		return bodyParams;
	}

	/** Whether a file is among the fields, so the body must be multipart. */
	public boolean hasFile() {
		for (Param param : bodyParams) {
			if (param.value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
