// Stand-in for xUtils 2's RequestCallBack (not served by any registry): the callbacks of
// HttpUtils, all called on the main thread: onStart, onLoading, then onSuccess or onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/** The least time in ms between two onLoading calls (xUtils' default, 1000). */
	public final int getRate() {
		// The rate is fixed here, while xUtils 2 lets a callback change it with setRate.
		return 1000;
	}

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
