// Stand-in for xUtils 2's ResponseInfo (not served by any registry): carries the result of a
// successful request (the body text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the result is carried; xUtils 2's ResponseInfo also gives the status code and response
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
