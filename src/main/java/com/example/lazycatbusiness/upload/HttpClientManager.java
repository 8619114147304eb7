/*
 * Sends multipart POST requests through one shared Apache HttpClient and returns the reply body as
 * a string, or a canned JSON error text from ExtendConstants on failure. Session cookies travel
 * through MyApplication.SessionMap: parseMap turns the map into the outgoing Cookie header, and a
 * 200 reply's Set-Cookie headers are written back into it, so later requests resend them.
 * compressBmpToByteArray separately turns an image file into a downscaled, JPEG-compressed upload
 * part.
 */
package com.example.lazycatbusiness.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientManager {

	private static HttpClientManager instance;

	private static HttpClient httpClient;

	/**
	 * Double-checked locking: the client is built inside the same lock as the instance, so the
	 * first call creates both; httpDoPost uses httpClient, so instances should come from here
	 * rather than the default constructor.
	 */
	public static HttpClientManager getInstance() {
		if (instance == null) {
			synchronized (HttpClientManager.class) {
				if (instance == null) {
					instance = new HttpClientManager();
					httpClient = createHttpClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Connects within CONNECTIONTIMEOUT (30000 ms) and waits up to REQUESTTIMEOUT (300000 ms) for
	 * data; the thread-safe connection manager lets pool threads share this one client, with http
	 * on port 80 and https on port 443.
	 */
	private static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setConnectionTimeout(params,
				ExtendConstants.CONNECTIONTIMEOUT);
		HttpConnectionParams.setSoTimeout(params,
				ExtendConstants.REQUESTTIMEOUT);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}

	/**
	 * Each map entry becomes one part named by its key: a String becomes a text part and a File a
	 * file part, while values of any other type are left out. The extension test is
	 * case-sensitive, so "a.jpg" is streamed as an image but "a.JPG" falls to the plain FileBody
	 * branch.
	 */
	public String httpDoPost(String url, Map<String, Object> map) {
		String result = "";
		HttpPost post = new HttpPost(url);
		 post.addHeader("charset", HTTP.UTF_8);
		// Sends every stored session cookie; with an empty SessionMap the header value is an empty
		// string.
		post.setHeader("Cookie", HttpClientManager.parseMap());
		post.setHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*");
		post.setHeader("Connection", "Keep-Alive");

		MultipartEntity me = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName(HTTP.UTF_8));

		try {
			if (map != null && map.size() > 0) {
				Iterator<Map.Entry<String, Object>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					String key = entry.getKey();
					Object val = entry.getValue();
					if (val instanceof String) {
						me.addPart(key, new StringBody((String) val));
					} else if (val instanceof File) {
						File _file = (File) val;
						String _fileName = _file.getName();
						if (_fileName.endsWith(".jpg")
								|| _fileName.endsWith(".jpeg")
								|| _fileName.endsWith(".png")) {
							// 图片读取失败时跳过该文件
							try {
								me.addPart(
										key,
										new InputStreamBody(new FileInputStream(
												_file), _file.getName()));
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (_fileName.endsWith(".mp4")
								|| _fileName.endsWith(".3gp")
								|| _fileName.endsWith(".avi")) {

							// Video files are opened without their own try, so a missing video
							// makes the whole request return COMMUNICATE_ERROR.
							me.addPart(
									key,
									new InputStreamBody(new FileInputStream(
											_file), _file.getName()));
						} else {
							me.addPart(key, new FileBody(_file));
						}
					}
				}

			}
			post.setEntity(me);
			HttpResponse resp = httpClient.execute(post);

			int responseCode = resp.getStatusLine().getStatusCode();

			Log.d("TAG", "responseCode==" + responseCode);
			// Only status 200 counts as success; any other status, even another 2xx, returns
			// COMMUNICATE_ERROR.
			if (responseCode == HttpStatus.SC_OK) {
				/** 保存服务端返回的会话Cookie begin */
				int length = resp.getAllHeaders().length;
				if (length > 0) {
					for (int count = 0; count < resp.getAllHeaders().length; count++) {
						String key = resp.getAllHeaders()[count].getName();
						String value = resp.getAllHeaders()[count].getValue();
						// The header name must match "Set-Cookie" exactly. "sid=abc; Path=/" is
						// stored as "sid=abc" under key "sid", and a later cookie with the same
						// name replaces it; "sid=abc" without attributes is stored whole, and a
						// value without '=' is stored under its whole text.
						if (key.equals("Set-Cookie") && !value.equals("")) {
							String valueSession = value.split(";")[0];
							String keySession = valueSession.split("=")[0];
							MyApplication.SessionMap
									.put(keySession, valueSession);
						}
					}
				}
				/** 保存服务端返回的会话Cookie end */

				result = EntityUtils.toString(resp.getEntity());
			} else {
				Log.d("TAG", "HttpResponse --->" + resp);
				// Consuming the body releases the connection back to the pooled manager before the
				// error text is returned.
				EntityUtils.consume(resp.getEntity());

				result = ExtendConstants.COMMUNICATE_ERROR;
			}
		} catch (SocketTimeoutException e) {

			e.printStackTrace();
			// This catch must come before the general Exception one so a socket read timeout maps
			// to the timeout text; other failures, such as an unreachable host, map to
			// COMMUNICATE_ERROR.
			result = ExtendConstants.COMMUNICATE_ERROR_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", e.getMessage(), e);
			result = ExtendConstants.COMMUNICATE_ERROR;

		}
		return result;

	}

	/**
	 * Joins the stored values, each already "name=value", with a semicolon after each; {sid:
	 * "sid=abc", lang: "lang=en"} gives "sid=abc;lang=en;" or the reverse, since HashMap order is
	 * unspecified.
	 */
	public static String parseMap() {
		Set<String> keySet = MyApplication.SessionMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		StringBuffer cookieBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = MyApplication.SessionMap.get(key);
			cookieBuffer.append(value).append(";");
		}
		return cookieBuffer.toString();
	}

	/**
	 * Returns an upload part for an image, or null when the file cannot be opened. A bounds-only
	 * decode reads the size, a sample factor shrinks the real decode, and JPEG quality then drops
	 * until the bytes fit.
	 */
	public static InputStreamBody compressBmpToByteArray(File file) {
		Bitmap bitmap = null;
		InputStreamBody body = null;
		try {
			int options = 90;
			try {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(file);
				BitmapFactory.decodeStream(fis, null, newOpts);
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				newOpts.inJustDecodeBounds = false;
				int w = newOpts.outWidth;
				int h = newOpts.outHeight;

				float hh = 1536f;// 这里设置高度为1536f
				float ww = 2048f;// 这里设置宽度为2048f
				// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
				int be = 1;// be=1表示不缩放
				System.out.println("w==" + w);
				System.out.println("h==" + h);
				// Example: 4096x3072 is wider than 2048, so be = (int)(4096/2048) = 2 and the
				// decode is 2048x1536; 3000 wide by 4000 tall gives (int)(4000/1536) = 2; a square
				// image matches neither branch and keeps be = 1.
				if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
					be = (int) (newOpts.outWidth / ww);
				} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
					be = (int) (newOpts.outHeight / hh);
				}
				if (be <= 0)
					be = 1;
				newOpts.inSampleSize = be;// 设置缩放比例
				// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
				FileInputStream is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is, null, newOpts);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				/** 质量压缩 **/

				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 质量压缩方法，把压缩后的数据存放到baos中
					bitmap.compress(Bitmap.CompressFormat.JPEG, options,
							baos);
					// Starts at quality 90 and lowers it by 10 while the output exceeds 600 KB in
					// whole KB (615000 bytes is 600 and passes), stopping at quality 10 even if
					// still larger.
					while (baos.toByteArray().length / 1024 > 600) {
						// 循环判断如果压缩后图片是否大于600kb,大于继续压缩
						if (options <= 10) {
							break;
						}
						baos.reset();// 重置baos即清空baos
						options -= 10;// 每次都减少10
						bitmap.compress(Bitmap.CompressFormat.JPEG,
								options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					}
					System.out.println("options==" + options);
					ByteArrayInputStream isBm = new ByteArrayInputStream(
							baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

					body = new InputStreamBody(isBm, file.getName());
				} else {
					// 无法解码时直接上传原文件
					body = new InputStreamBody(new FileInputStream(file),
							file.getName());
				}
			} catch (OutOfMemoryError oom) {
				// 内存不足时直接上传原文件
				try {
					// On OutOfMemoryError the original file is sent unchanged; a
					// FileNotFoundException here leaves body null.
					body = new InputStreamBody(new FileInputStream(file),
							file.getName());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				// The JPEG bytes are already copied into the byte array, so freeing the bitmap
				// does not affect the returned part.
				bitmap.recycle();
			}
		}
		return body;
	}
}
