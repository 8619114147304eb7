/*
 * Fetches one URL on a background thread, parses the UTF-8 body as JSON into a new object of the
 * same runtime class as the bean passed in, and reports the outcome to the caller's Handler as a
 * Message. A non-200 status or a caught exception becomes what=2 with a text (or nothing) in obj,
 * while a parsed reply is sent as HAND_GET_DATA_SUCCESS or HAND_GET_DATA_FAIL according to the
 * bean's isSuccess(). The optional progress dialog is created in the constructor and dismissed in
 * the finally block of run, which also clears isRun and closes the stream and client.
 * createRequest is the hook that decides which request is sent.
 */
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 一个自定义的线程类用来从服务器上拉取数据 返回Message给handler处理
 * 
 */
public class GetDataThread extends Thread {

	private static final boolean DEBUG = true;
	private static final String TAG = "GetDataThread";

	private String mUrl;
	private BaseData mData;
	private Context mContext;
	private Handler mHandler;
	/**
	 * True only from the start of run until its finally block, so a thread can still be alive
	 * while this reads false.
	 */
	private Boolean isRun;
	/**
	 * Stays null when hasDialog is "false"; closeDialog checks for that.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Copied unchanged, with arg2, into the success Message only; arg2 defaults to 0.
	 */
	private int arg1 = -1;
	private int arg2;

	/**
	 * @param context
	 *            Context
	 * @param handler
	 *            接收数据线程发来的消息
	 * @param url
	 *            网络数据地址
	 * @param data
	 *            一个解析JSON数据的Bean
	 * @param hasDialog
	 *            设置是否弹出从服务器获取数据的等待框，"false"代表不弹出，其余的话都会弹出。
	 * **/
	public GetDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog) {
		// The HTTP client gets the application context, while the dialog below is built from the
		// caller's context as given.
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;
		mData = data;
		isRun = false;
		// 登录地址里的密码不写进日志
		Log.e(TAG, "拉取数据的 URL：" + mUrl.replaceAll("password=[^&]*", "password="));

		// Any value other than exactly "false" (case-sensitive), including "", creates a dialog; a
		// null hasDialog throws NullPointerException here.
		if (!hasDialog.equals("false")) {
			progressDialog = Tools.createProgressDialog(context);
		}
	}

	/**
	 * @param context
	 *            Context
	 * @param handler
	 *            接收数据线程发来的消息
	 * @param url
	 *            网络数据地址
	 * @param data
	 *            一个解析JSON数据的Bean
	 * @param hasDialog
	 *            设置是否弹出从服务器获取数据的等待框，"false"代表不弹出，其余的话都会弹出。
	 * **/
	public GetDataThread(Context context, Handler handler, String url,
			BaseData data, String hasDialog, int arg1, int arg2) {
		mContext = context.getApplicationContext();
		mHandler = handler;
		mUrl = url;
		mData = data;
		isRun = false;
		this.arg1 = arg1;
		this.arg2 = arg2;
		Log.d(TAG, "拉取数据的 URL：" + mUrl);
		Log.d(TAG, "args1：" + arg1);

		if (!hasDialog.equals("false")) {
			progressDialog = Tools.createProgressDialog(context);
		}
	}

	/**
	 * 关闭获取数据的对话框
	 */
	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public boolean isRunning() {
		return isRun;
	}

	/**
	 * 拉取数据的请求：GET 这个地址
	 */
	protected HttpUriRequest createRequest(String url) throws IOException {
		return new HttpGet(url);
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
			HttpUriRequest request = createRequest(mUrl);
			HttpResponse httpResponse = httpClient.executeSafely(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A non-200 status is not parsed: for example 500 sends what=2 with "服务器错误:500", and
			// the return still runs finally, which dismisses the dialog and closes the client.
			if (statusCode != 200) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = "服务器错误:" + statusCode;
				mHandler.sendMessage(msg);
				return;
			}
			is = httpResponse.getEntity().getContent();
			byte[] bytes = Tools.readStream(is);
			String result = new String(bytes, "utf-8");
			Log.d(TAG, result);
			Gson gson = new Gson();
			// Only the runtime class of the passed bean is used; the result replaces mData. An
			// empty body makes Gson return null, so isSuccess() throws NullPointerException, which
			// the last catch turns into EXCEPTION_ERR.
			mData = gson.fromJson(result, mData.getClass());
			Message msg = Message.obtain();
			// A failed reply sends the bean's getM() text as obj, and arg1/arg2 stay 0 in that
			// Message.
			if (mData.isSuccess()) {
				msg.what = Constants.HAND_GET_DATA_SUCCESS;
				msg.arg1 = arg1;
				msg.obj = mData;
				msg.arg2=arg2;
				mHandler.sendMessage(msg);
			} else {
				msg.what = Constants.HAND_GET_DATA_FAIL;
				msg.obj = mData.getM();
				mHandler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			// This Message has obj null, unlike the other what=2 cases.
			mHandler.sendEmptyMessage(2);
			closeDialog();
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.CONN_TIMEOUT;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (UnknownHostException e) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.UNKNOWN_HOST;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = Constants.IO_ERR;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (Exception e) {
			Message msg = Message.obtain();
			e.printStackTrace();
			msg.what = 2;
			msg.obj = Constants.EXCEPTION_ERR;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return, so the dialog is dismissed and the
			// connection released whatever happened.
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

}
