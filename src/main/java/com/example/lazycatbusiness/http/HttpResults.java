/*
 * Wraps OkHttp requests for an Activity. The constructor can show a progress dialog. getData sends
 * a GET or POST, parses the body with Gson into the class of the given BaseData, and posts the
 * result to the caller's Handler with what set to status. download streams a response into a file
 * and sends percentage messages. newCall and mbaseData are overwritten by each request, so they
 * always refer to the most recent one.
 */
package com.example.lazycatbusiness.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SafeProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpResults {

	/**
	 * Method codes checked in getData: HTTPGET is 1 and HTTPPOST is 2.
	 */
	public static final int HTTPGET = 0x01;
	public static final int HTTPPOST = HTTPGET + 1;

	private Activity context;

	private Handler handler;

	private Dialog progressDialog;

	/**
	 * Only its runtime class matters on entry, because Gson parses into that class; it is then
	 * replaced by the parsed object.
	 */
	private BaseData mbaseData;

	/**
	 * Static, so every instance shares one client and its connection pool; connect, read and write
	 * each time out after 10 seconds.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
			.readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
			.writeTimeout(10 * 1000, TimeUnit.MILLISECONDS).build();
	/**
	 * Most recent call from getData or download, and the only one cancel can reach.
	 */
	private Call newCall;

	/**
	 *
	 * @param context
	 * @param handler
	 * @param show
	 *            　是否显示dialog
	 * @param message
	 *            要显示的消息
	 */
	public HttpResults(Activity context, Handler handler, boolean show,
					   String message) {
		this.context = context;
		this.handler = handler;
		if (show) {
			// The dialog is shown here, before any request; a null message gives empty text, while
			// an empty string gives the default loading text.
			if (message == null) {
				message = "";
			} else if (TextUtils.equals("", message)) {
				message = "正在加载中...";
			}
			progressDialog = new SafeProgressDialog(context, message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.show();
		}
	}

	public void getData(String urlStr, int method, BaseData baseData,
						FormBody.Builder params) {
		// Defaults status to 0, so the Handler receives what == 0.
		this.getData(urlStr, method, baseData, params, 0);
	}

	public void getData(String urlStr, int method, BaseData baseData,
						FormBody.Builder params, int status) {
		// A null postJson makes a POST fall back to form parameters.
		this.getData(urlStr, method, baseData, params, status, null);

	}

	/**
	 * 数据请求
	 *
	 * @param urlStr
	 *            　　URL地址
	 * @param method
	 *            　　方法 HTTPGET or HTTPPOST
	 * @param baseData
	 *            所要解析数据的实体类
	 * @param params
	 *            参数值
	 * @param status
	 *            请求的标志
	 */
	public void getData(String urlStr, final int method, BaseData baseData,
						FormBody.Builder params, final int status, String postJson) {

		// Only logs and warns when offline; the request below is still built and sent.
		init(urlStr);

		// Kept in a field because the async callback reads it later to pick the parse class.
		this.mbaseData = baseData;

		Request request = null;
		if (method == HTTPGET) {
			CacheControl.Builder builder = new CacheControl.Builder();
			// Sends no-cache and no-store so the GET is not answered from a cache.
			builder.noStore().noCache();
			CacheControl cacheControl = builder.build();
			request = new Request.Builder().cacheControl(cacheControl).url(urlStr)
					.build();
		} else if (method == HTTPPOST) {
			RequestBody formBody;
			// A non-empty postJson takes priority and goes as a JSON body; otherwise the form
			// fields are sent, and a null builder gives an empty form.
			if (!TextUtils.isEmpty(postJson)) {
				formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);
				LogUtils.e(postJson);
			} else {
				if (params == null) {
					params = new FormBody.Builder();
				}
					formBody = params.build();
			}

			request = new Request.Builder().url(urlStr).post(formBody).build();
		}

		// enqueue runs the callbacks on an OkHttp worker thread rather than the UI thread, which
		// is why results travel through the Handler.
		newCall = client.newCall(request);
		newCall.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The HTTP status is not checked, so any non-empty body goes to the parser.
				String responseContent = response.body().string();
				LogUtils.e(responseContent);
				Message msg = null;
				if (!TextUtils.isEmpty(responseContent)) {
					msg = Message.obtain();
					msg.what = status;
					boolean isjsonError = false;
					try {
						// For example, passing an instance of some BaseData subclass makes Gson
						// build a new object of that subclass from the JSON.
						mbaseData = new Gson().fromJson(responseContent, mbaseData.getClass());
						msg.obj = mbaseData;

						// A message is sent only after a successful parse; on a parse error the
						// caller gets a toast but no Handler message.
						handler.sendMessage(msg);
					} catch (JsonSyntaxException e) {
						isjsonError = true;
						e.printStackTrace();
					} catch (Exception e) {
						isjsonError = true;
						e.printStackTrace();
					} finally {
						// The dialog is dismissed here and again below; the isShowing check turns
						// the second call into a no-op.
						if (isjsonError) {
							ToastUtils.getInstance().showMsg(context, "服务器返回json格式错误");
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {
					// An empty body also sends no Handler message.
					ToastUtils.getInstance().showMsg(context, "服务器返回数据为空");

				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// Network errors and cancelled calls end here: the dialog is dismissed, a toast is
				// shown and no Handler message is sent.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
				ToastUtils.getInstance().showMsg(context, "服务器数据异常");
			}
		});
	}

	/**
	 * Runs before getData and download: warns when HttpUtil reports no connection, then logs the
	 * URL.
	 */
	private void init(String urlStr) {
		if (!HttpUtil.isNetworkConnected(context)) {
			ToastUtils.getInstance().showMsg(context, "网络连接不可用 请检查后再试");
		}
		Log.e("TAG", urlStr);
	}

	public void getFile(String urlStr, String path, int status) {
		// Uses xUtils rather than the shared OkHttp client, so cancel does not stop this download.
		HttpUtils httpUtils = new HttpUtils();
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 1);
		HttpConnectionParams.setSoTimeout(httpParams, 1);
		HttpConnectionParams.setConnectionTimeout(httpParams, 1);
		httpUtils.download(urlStr, path, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

			}
		});

	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 后台根据URL下载文件，用handler机制发送下载进度，用户可根据业务需求用进度条提示用户；下载失败时发送 what 为 -1 的消息
	 *
	 * @param url
	 *            下载地址
	 * @param destDir
	 *            保存的文件路径
	 * @param status
	 *            status 请求的标志
	 */

	public void download(final String url, final String destDir,
						 final int status) {

		init(url);

		// Each written chunk sends what == status with arg1 as a percent, e.g. 1024 of 4096 bytes
		// gives 1024 * 100 / 4096 = 25; any failure sends an empty message with what == -1.
		ProgressListener progressListener = new ProgressListener() {

			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				// Here done means a chunk was written, not that the file is finished; the last
				// chunk gives arg1 100 when contentLength equals the bytes received.
				if (done) {
					Log.e("TAG", "下载了"
							+ (bytesRead * 100 / contentLength) + "%");
					Message msg = Message.obtain();
					msg.what = status;
					msg.arg1 = (int) (bytesRead * 100 / contentLength);
					handler.sendMessage(msg);
				} else {
					Log.e("TAG", "下载失败");
					handler.sendEmptyMessage(-1);
				}
			}
		};

		Request request = new Request.Builder().url(url).build();
		newCall = client.newCall(request);
		newCall.enqueue(new Callback() {
			// Fields of the anonymous callback, so the read loop and the finally block share the
			// same streams; each read copies at most 2048 bytes.
			InputStream is = null;
			byte[] buf = new byte[2048];
			int len = 0;
			FileOutputStream fos = null;
			// destDir is used as the full file path; FileOutputStream creates or truncates that
			// file.
			File file = new File(destDir);

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				progressListener.update(0, 0, false);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx response is closed and reported as -1 without opening the file.
				if (!response.isSuccessful()) {
					response.close();
					progressListener.update(0, 0, false);
					return;
				}
				try {
					long total = response.body().contentLength();
					long current = 0;
					is = response.body().byteStream();
					fos = new FileOutputStream(file);
					// A read can return fewer than 2048 bytes, so only len bytes are written and
					// counted.
					while ((len = is.read(buf)) != -1) {
						current += len;
						fos.write(buf, 0, len);
						progressListener.update(current, total, true);
					}
					fos.flush();

				} catch (IOException e) {
					e.printStackTrace();
					// An error partway through sends -1 after earlier progress messages and leaves
					// a partial file.
					progressListener.update(0, 0, false);
				} finally {
					// Both streams are closed even after an error; a failure while closing is only
					// printed.
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * Cancels only the latest call; a cancelled call ends in the onFailure callback.
	 */
	public void cancel() {
		if (newCall != null) {
			newCall.cancel();
		}
	}

}
