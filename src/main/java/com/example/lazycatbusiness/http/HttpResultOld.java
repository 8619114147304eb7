/*
 * Sends one HTTP request through the xUtils HttpUtils client and passes the parsed JSON reply to a
 * Handler as a Message. The constructor may show a progress dialog at once. getData or postDataNew
 * then checks the network, stores the caller's BaseData so its class can be used to parse the
 * reply, and sends the request asynchronously. Replies go through sendReply, which parses with
 * Gson; network errors and non-JSON replies go through sendFailure. Both post with the caller's
 * what code, and every request path hides the dialog. The dialog and mbaseData belong to the
 * instance, so overlapping requests on one instance parse both replies into the class of the
 * latest BaseData.
 */
package com.example.lazycatbusiness.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.net.ConnectManager;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SafeProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpResultOld {

	private Handler handler;
	/**
	 * Set just before each send and read in the callbacks only for its class; a successful parse
	 * replaces it with the new reply object.
	 */
	private BaseData mbaseData;
	private Context context;
	/**
	 * Stays null unless the constructor was called with isDialog true.
	 */
	private Dialog progressDialog;

	/**
	 * 网络请求回调
	 *
	 * @param context
	 * @param handler 消息Handler
	 * @param isDialog 是否显示进度条对话框
	 * @param msg 进度条显示内容
	 */
	public HttpResultOld(Context context, Handler handler, boolean isDialog, String msg) {
		this.context = context;
		this.handler = handler;
		if (isDialog) {
			// A null msg shows a blank dialog, an empty msg shows the default loading text, and
			// any other text is shown unchanged.
			if (msg == null) {
				msg = "";
			} else if (TextUtils.equals("", msg)) {
				msg = "正在加载中...";
			}
			// The dialog is shown before any request starts, so each request path must end in
			// hideProgressDialog.
			progressDialog = new SafeProgressDialog(context, msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressDialog.show();
		}
	}

	/**
	 * 网络请求【返回数据格式应该为json】
	 *
	 * @param path 网络请求地址
	 * @param method 请求方法get/post
	 * @param baseData 接收返回数据的对象
	 * @param param 请求参数
	 */
	public void getData(String path, HttpRequest.HttpMethod method,
                        BaseData baseData, RequestParams param) {
		// Replies from this overload reach the Handler with what set to 0.
		getData(path, method, baseData, param, 0);
	}


	/**
	 * 网络请求【lidroid】
	 *
	 * @param path 网络请求地址
	 * @param method 请求方法get/post
	 * @param baseData 接收返回数据的对象
	 * @param param 请求参数
	 * @param what Handler消息标识
	 */
	public void getData(String path, HttpRequest.HttpMethod method,
                        final BaseData baseData, RequestParams param, final int what) {
		LogUtils.e(path);
		if (!ConnectManager.isNetworkConnected(context)) {
			ToastUtils.getInstance().showFaild(context, "网络连接不可用 请检查后再试");
			// With no network the Handler gets what -1, not the caller's what, and no obj.
			handler.sendEmptyMessage(-1);
			hideProgressDialog();
		} else {
			mbaseData = baseData;
			HttpUtils httpUtils = new HttpUtils();
			// sHttpCache is static, so this clears the cached replies of every HttpUtils instance,
			// not just this one.
			HttpUtils.sHttpCache.clear();
			// 45 * 1000 gives 45000 ms for both the connect and the socket read timeout.
			httpUtils.configTimeout(45 * 1000);
			httpUtils.configSoTimeout(45 * 1000);
			// Replies cached from this request expire after 1000 ms.
			httpUtils.configCurrentHttpCacheExpiry(1000);
			httpUtils.send(method, path, param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							hideProgressDialog();
							LogUtils.e(msg+"---resultcode="+getRate());
							error.printStackTrace();
							sendFailure(what);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideProgressDialog();
							String result = responseInfo.result;
							Log.e("TAG", result);
							// An empty body only shows a toast; no message reaches the Handler in
							// that case.
							if (!TextUtils.isEmpty(result)) {
								sendReply(result, what);
							} else {
								ToastUtils.getInstance().showFaild(context,
										"服务器返回数据为空");
							}
						}
					});
		}
	}


	/**
	 * 回复解析成实体交给Handler；回复不是json时按失败的回复
	 */
	private void sendReply(String result, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		Gson gson = new Gson();
		try {
			// The reply is parsed into the runtime class of the BaseData passed in, so that object
			// only supplies the type.
			mbaseData = gson.fromJson(result, mbaseData.getClass());
		} catch (JsonSyntaxException e) {
			// A non-JSON reply is reported the same way as a network error, with the same what
			// code.
			sendFailure(what);
			return;
		}
		msg.obj = mbaseData;
		handler.sendMessage(msg);
	}

	/**
	 * 请求没有得到回复（网络出错）或回复不是json：按失败的回复交给Handler，m 是网络提示
	 */
	private void sendFailure(int what) {
		JsonObject failed = new JsonObject();
		// Builds {"m": IO_ERR} and turns it into the same class a normal reply would have, so the
		// Handler always receives that type. Only the field mapped to "m" is filled.
		failed.addProperty("m", Constants.IO_ERR);
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = new Gson().fromJson(failed, mbaseData.getClass());
		handler.sendMessage(msg);
	}

	/**
	 * post请求，参数附带签名
	 *
	 * @param path
	 * @param baseData
	 * @param param
	 * @param what
	 */
	public void postDataNew(String path, BaseData baseData, HashMap<String, String> param,
                            final int what) {
		LogUtils.e(path);
		if (!ConnectManager.isNetworkConnected(context)) {
			ToastUtils.getInstance().showFaild(context, "网络连接不可用 请检查后再试");
			handler.sendEmptyMessage(-1);
			hideProgressDialog();
		} else {
			mbaseData = baseData;
			HttpUtils httpUtils = new HttpUtils();
			HttpUtils.sHttpCache.clear();
			httpUtils.configTimeout(45 * 1000);
			httpUtils.configSoTimeout(45 * 1000);
			RequestParams requestParams = new RequestParams();
			// With a null map, the POST goes out with an empty body and no sign.
			if (param != null) {
				for (String key : param.keySet()) {
					requestParams.addBodyParameter(key, param.get(key));
				}
				// sign is computed over the caller's map after the loop, so the sign parameter
				// itself is not part of what is signed.
				requestParams.addBodyParameter("sign", BaseUtil.getSign(param));
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, path, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							hideProgressDialog();
							error.printStackTrace();
							LogUtils.e(msg);
							sendFailure(what);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideProgressDialog();
							String result = responseInfo.result;
							Log.e("TAG", result);
							if (!TextUtils.isEmpty(result)) {
								sendReply(result, what);
							} else {
								ToastUtils.getInstance().showFaild(context,
										"服务器返回数据为空");
							}
						}
					});
		}
	}


	/**
	 * 从网络请求本地下载文件
	 *
	 * @param path
	 * @param target
	 * @param what
	 */
	public void getFile(String path, String target, final int what) {
		HttpUtils httpUtils = new HttpUtils();
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 1);
		HttpConnectionParams.setSoTimeout(httpParams, 1);
		HttpConnectionParams.setConnectionTimeout(httpParams, 1);

		// The download runs asynchronously. Success does nothing and failure only prints the stack
		// trace, so no Handler message is sent and the dialog is not touched.
		httpUtils.download(path, target, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
			}

			@Override
			public void onFailure(HttpException e, String result) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgressDialog() {
		// The null check covers instances built without a dialog, and isShowing avoids dismissing
		// a dialog that is already closed.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

}
