// Stand-in for xUtils 2's HttpRequest (not served by any registry): only its HttpMethod enum is
// used, to choose GET or POST in HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST are defined; xUtils 2's HttpMethod also has PUT, DELETE and other
		 * methods.
		 */
		GET, POST
	}
}
