// Stand-in for xUtils 2's HttpUtils (not served by any registry): makes the request with
// java.net.HttpURLConnection (so the JVM's http(s).proxyHost settings apply) on a background
// thread and calls the RequestCallBack on the main thread. No response is cached.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	public static final HttpCache sHttpCache = new HttpCache();

	private static final String CHARSET = "UTF-8";

	private int connectTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;

	public HttpUtils() {
	}

	public HttpUtils configTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	/** Kept for the callers; nothing is cached, so every request goes to the server. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		request(method, url, params, null, callBack);
	}

	/** GETs url into the file target. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		request(HttpRequest.HttpMethod.GET, url, null, target, callBack);
	}

	/**
	 * Makes the request on a background thread; the body goes to the file target, or into a
	 * String when target is null.
	 */
	private void request(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final String target, final RequestCallBack<?> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		start(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String address = url;
					boolean post = method == HttpRequest.HttpMethod.POST;
					if (!post && params != null && !params.getBodyParams().isEmpty()) {
						address += (address.indexOf('?') < 0 ? "?" : "&") + urlEncoded(params);
					}
					conn = open(address);
					conn.setRequestMethod(post ? "POST" : "GET");
					if (post) {
						final long total = writeBody(conn, params);
						if (total > 0) {
							main.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, total, true);
								}
							});
						}
					}
					if (!checkStatus(conn, main, callBack)) {
						return;
					}
					final Object result;
					final long length;
					if (target == null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						length = copy(conn.getInputStream(), body);
						result = new String(body.toByteArray(), charsetOf(conn));
					} else {
						File file = new File(target);
						File dir = file.getAbsoluteFile().getParentFile();
						if (dir != null) {
							dir.mkdirs();
						}
						OutputStream out = new FileOutputStream(file);
						try {
							length = copy(conn.getInputStream(), out);
						} finally {
							out.close();
						}
						result = file;
					}
					main.post(new Runnable() {
						@Override
						@SuppressWarnings("unchecked")
						public void run() {
							// onLoading is called only once, with current equal to total, right
							// before onSuccess. xUtils 2 calls it repeatedly as the body arrives,
							// at most once per getRate() ms.
							callBack.onLoading(length, length, false);
							((RequestCallBack<Object>) callBack).onSuccess(new ResponseInfo<Object>(result));
						}
					});
				} catch (IOException e) {
					fail(main, callBack, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void start(Runnable task) {
		// Each request gets a new daemon thread, with no limit on how many run at once. xUtils 2
		// queues requests on a thread pool of limited size.
		Thread thread = new Thread(task, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setInstanceFollowRedirects(true);
		conn.setUseCaches(false);
		return conn;
	}

	/** Reports a status of 300 or more as a failure; true when the body is to be read. */
	private static boolean checkStatus(HttpURLConnection conn, Handler main,
			final RequestCallBack<?> callBack) throws IOException {
		int code = conn.getResponseCode();
		if (code < 300) {
			return true;
		}
		InputStream error = conn.getErrorStream();
		if (error != null) {
			error.close();
		}
		String reason = conn.getResponseMessage();
		final String msg = reason == null || reason.length() == 0 ? "HTTP " + code : reason;
		final HttpException exception = new HttpException(code + " " + msg);
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(exception, msg);
			}
		});
		return false;
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, IOException e) {
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		final HttpException exception = new HttpException(e);
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(exception, msg);
			}
		});
	}

	/** Writes the POST body; returns its length in bytes. */
	private static long writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		conn.setDoOutput(true);
		byte[] body;
		if (params != null && params.hasFile()) {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = multipart(params, boundary);
		} else {
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			body = (params == null ? "" : urlEncoded(params)).getBytes(CHARSET);
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return body.length;
	}

	private static String urlEncoded(RequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Param param : params.getBodyParams()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = param.value;
			sb.append(URLEncoder.encode(param.name, CHARSET)).append('=');
			sb.append(URLEncoder.encode(value == null ? "" : value.toString(), CHARSET));
		}
		return sb.toString();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (RequestParams.Param param : params.getBodyParams()) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
			if (param.value instanceof File) {
				File file = (File) param.value;
				String mime = param.mimeType == null ? "application/octet-stream" : param.mimeType;
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: ").append(mime).append("\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				copy(new FileInputStream(file), out);
			} else {
				head.append("\r\nContent-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				if (param.value != null) {
					out.write(param.value.toString().getBytes(CHARSET));
				}
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}

	/** Copies in to out and closes in; returns the number of bytes. */
	private static long copy(InputStream in, OutputStream out) throws IOException {
		long count = 0;
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
		} finally {
			in.close();
		}
		return count;
	}

	private static String charsetOf(HttpURLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return CHARSET;
	}
}
