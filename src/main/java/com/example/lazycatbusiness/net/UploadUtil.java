/*
 * Sends one file, plus optional text fields, as a multipart/form-data POST on a background thread
 * and reports progress to a listener. uploadFile captures the current listener and starts a
 * thread. toUploadFile then writes each text part, the file part header, the file bytes in 8 KB
 * chunks and the closing boundary, and finally reads the status and body. All listener calls run
 * on that upload thread, so UI work inside them has to be posted to the main thread.
 */
package com.example.lazycatbusiness.net;

import com.example.lazycatbusiness.util.Tools;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件到服务器 (multipart/form-data over HttpURLConnection, which follows the JVM's proxy
 * settings). The upload runs on its own thread and reports through OnUploadProcessListener:
 * initUpload with the file size, onUploadProcess with the bytes sent so far, then onUploadDone
 * with the HTTP status and the reply body ("" when the upload failed before a reply).
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	/** 读取超时 */
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Shared by every caller. Because the listener is an instance field, a later
	 * setOnUploadProcessListener replaces it for all callers.
	 */
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * 单例模式获取上传工具类
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * Replaces the listener of the shared instance.
	 */
	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param fileKey
	 *            表单里文件的字段名，如"pic"
	 * @param requestURL
	 *            请求的地址
	 * @param params
	 *            其余的表单字段，可以为null
	 */
	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Captured before the thread starts, so an upload already running keeps reporting to the
		// listener that was set when it began, even if another caller swaps it.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL,
			Map<String, String> params, OnUploadProcessListener listener) {
		// A fresh random boundary per upload, so it is unlikely to occur inside the file bytes,
		// where it would end the part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		// These stay -1 and "" when the connection or the write fails before a status arrives, and
		// onUploadDone then receives them as they are.
		int responseCode = -1;
		String result = "";
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Each entry becomes its own part before the file part; a null value is sent as an
			// empty field.
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(param.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(param.getValue() == null ? "" : param.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes("UTF-8"));
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"")
					.append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));

			// initUpload gets the size before any file bytes are sent, so a listener can size a
			// progress bar against the running totals from onUploadProcess.
			int fileSize = (int) file.length();
			if (listener != null) {
				listener.initUpload(fileSize);
			}
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int uploaded = 0;
				int len;
				// The reported total is cumulative, not per chunk: with full 8192-byte reads, a
				// 20000-byte file reports 8192, 16384, then 20000.
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
					uploaded += len;
					if (listener != null) {
						listener.onUploadProcess(uploaded);
					}
				}
			} finally {
				is.close();
			}
			// The file bytes must be followed by CRLF and then the boundary with a trailing "--",
			// which tells the server the last part has ended.
			dos.write(LINE_END.getBytes("UTF-8"));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			responseCode = conn.getResponseCode();
			// A status of 400 or above has its body on the error stream, which may be null; in
			// that case result stays "".
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				result = new String(Tools.readStream(in), "UTF-8");
				in.close();
			}
			Log.d(TAG, "上传结果：" + responseCode + " " + result);
		} catch (IOException e) {
			Log.e(TAG, "上传失败", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Runs after the connection is released, for success and IOException failure alike.
		if (listener != null) {
			listener.onUploadDone(responseCode, result);
		}
	}

	/**
	 * 上传过程的回调
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传结束
		 * 
		 * @param responseCode
		 *            HTTP状态码，连接失败时为-1
		 * @param message
		 *            服务器返回的内容，没有收到回复时为""
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * 已上传的字节数
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 开始上传，fileSize为文件大小
		 */
		void initUpload(int fileSize);
	}
}
