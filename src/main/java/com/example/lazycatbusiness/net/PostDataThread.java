/*
 * Sends the same requests as GetDataThread, but as POSTs. Only createRequest differs: it turns the
 * URL's query into a form body, and everything else is inherited.
 */
package com.example.lazycatbusiness.net;

import android.content.Context;
import android.os.Handler;

import com.example.lazycatbusiness.data.BaseData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 一个自定义的线程类用来向服务器提交数据 返回Message给handler处理
 * 
 * Same messages as GetDataThread: 1001 with the bean, 1002 with getM(), 2 with an error text.
 * The request is a POST to the part of the URL before "?"; the parameters after it go in the
 * body as a UTF-8 form.
 */
public class PostDataThread extends GetDataThread {

	public PostDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog) {
		super(context, handler, url, data, hasDialog);
	}

	/**
	 * As the five-argument constructor; arg1 (the request tag) and arg2 come back in the
	 * 1001 message.
	 */
	public PostDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog, int arg1, int arg2) {
		super(context, handler, url, data, hasDialog, arg1, arg2);
	}

	/**
	 * POST to the address before "?", with the "name=value" pairs after it as the form body.
	 * Typed values are encoded in the URL (Config.encode), so the pairs are decoded here and the
	 * form entity encodes them again.
	 */
	@Override
	protected HttpUriRequest createRequest(String url) throws IOException {
		int index = url.indexOf('?');
		// Without "?" the whole URL is posted with no body.
		if (index < 0) {
			return new HttpPost(url);
		}
		// Everything before "?" is the address, and the "?" itself is dropped.
		HttpPost post = new HttpPost(url.substring(0, index));
		// parse splits on "&" and decodes each pair: "a=1&b=x%20y" gives a=1 and b="x y".
		List<NameValuePair> params = URLEncodedUtils.parse(url.substring(index + 1), StandardCharsets.UTF_8, '&');
		// UrlEncodedFormEntity encodes the pairs again as UTF-8 form data, so b goes out as "x+y".
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return post;
	}
}
