// Stand-in for xUtils 2's HttpCache (not served by any registry): this stand-in caches no
// responses, so there is nothing to clear.
package com.lidroid.xutils.http;

public class HttpCache {

	public void clear() {
	}
}
