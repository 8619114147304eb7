package com.example.lazycatbusiness.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一个自定义的线程类用来向服务器提交数据 返回Message给handler处理
 * 
 * Same messages as GetDataThread: 1001 with the bean, 1002 with getM(), 2 with an error text.
 * The request is a POST to the part of the URL before "?"; the parameters after it go in the
 * body as a UTF-8 form.
 */
public class PostDataThread extends Thread {

	private static final String TAG = "PostDataThread";

	private String mUrl;
	private BaseData mData;
	private Context mContext;
	private Handler mHandler;
	private Boolean isRun;
	private ProgressDialog progressDialog;

	/**
	 * Go back in every message: arg1 is the caller's request tag. With the five-argument
	 * constructor they stay -1 and 0.
	 */
	private int arg1 = -1;
	private int arg2;

	/**
	 * @param context
	 *            Context
	 * @param handler
	 *            接收数据线程发来的消息
	 * @param url
	 *            网络数据地址，参数写在"?"后面
	 * @param data
	 *            一个解析JSON数据的Bean
	 * @param hasDialog
	 *            设置是否弹出等待框，"false"代表不弹出，其余的话都会弹出。
	 * **/
	public PostDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog) {
		this(context, handler, url, data, hasDialog, -1, 0);
	}

	/**
	 * As the five-argument constructor; arg1 (the request tag) and arg2 come back in the
	 * message.
	 */
	public PostDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog, int arg1, int arg2) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;
		mData = data;
		isRun = false;
		this.arg1 = arg1;
		this.arg2 = arg2;
		Log.d(TAG, "提交数据的 URL：" + mUrl);

		if (!hasDialog.equals("false")) {
			progressDialog = Tools.createProgressDialog(context);
		}
	}

	/**
	 * 关闭等待框
	 */
	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public boolean isRunning() {
		return isRun;
	}

	@Override
	public void run() {
		super.run();
		isRun = true;
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		InputStream is = null;
		ProxyHttpClient httpClient = null;
		try {
			httpClient = new ProxyHttpClient(mContext);
			HttpPost postRequest = buildRequest(mUrl);
			HttpResponse httpResponse = httpClient.executeSafely(postRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				sendMessage(2, "服务器错误:" + statusCode);
				return;
			}
			is = httpResponse.getEntity().getContent();
			byte[] ds = Tools.readStream(is);
			String result = new String(ds, "utf-8");
			Log.d(TAG, result);
			mData = (BaseData) new Gson().fromJson(result, mData.getClass());
			if (mData.isSuccess()) {
				sendMessage(1001, mData);
			} else {
				sendMessage(1002, mData.getM() == null ? "" : mData.getM());
			}
		} catch (ClientProtocolException e) {
			sendMessage(2, Constants.EXCEPTION_ERR);
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			sendMessage(2, Constants.CONN_TIMEOUT);
			e.printStackTrace();
		} catch (UnknownHostException e) {
			sendMessage(2, Constants.UNKNOWN_HOST);
			e.printStackTrace();
		} catch (IOException e) {
			sendMessage(2, Constants.IO_ERR);
			e.printStackTrace();
		} catch (Exception e) {
			sendMessage(2, Constants.EXCEPTION_ERR);
			e.printStackTrace();
		} finally {
			closeDialog();
			isRun = false;
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.close();
			}
		}
	}

	/**
	 * POST to the address before "?", with the "name=value" pairs after it as the form body.
	 * The values in the URL are not encoded; the form entity encodes them.
	 */
	private static HttpPost buildRequest(String url) throws IOException {
		int index = url.indexOf('?');
		if (index < 0) {
			return new HttpPost(url);
		}
		HttpPost post = new HttpPost(url.substring(0, index));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String pair : url.substring(index + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.add(new BasicNameValuePair(pair, ""));
			} else {
				params.add(new BasicNameValuePair(pair.substring(0, eq), pair.substring(eq + 1)));
			}
		}
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return post;
	}

	private void sendMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
