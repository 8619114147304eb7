// Stand-in for xUtils 2's HttpException (not served by any registry): the error handed to
// RequestCallBack.onFailure, either an HTTP status or the I/O error that ended the request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This carries no exception code; xUtils 2's HttpException also holds the HTTP status, read
	 * through getExceptionCode.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
