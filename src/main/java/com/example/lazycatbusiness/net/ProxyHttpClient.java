/*
 * Wraps an Apache HttpClient that reads proxy and TLS settings from JVM system properties and
 * applies fixed timeouts to every request. A caller builds one instance, sends through
 * executeSafely, reads the response, then calls close, which also ends that response.
 */
package com.example.lazycatbusiness.net;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The app's HTTP client. It takes the JVM's proxy and TLS settings (http.proxyHost,
 * http.proxyPort, https.proxyHost, https.proxyPort, javax.net.ssl.*), so every request goes
 * where those settings point. Use one per request and close it when done.
 */
public class ProxyHttpClient {

	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	/** 读取超时 */
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	private final CloseableHttpClient httpClient;

	public ProxyHttpClient(Context context) {
		// Connection and pool-lease waits share the 15 s limit. The 30 s socket limit applies to
		// each wait for data, not to the whole transfer.
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(SOCKET_TIMEOUT).build();
		httpClient = HttpClientBuilder.create().useSystemProperties()
				.setDefaultRequestConfig(config).build();
	}

	/**
	 * Sends the request. The caller reads the response and then calls close().
	 */
	public HttpResponse executeSafely(HttpUriRequest request) throws IOException {
		return httpClient.execute(request);
	}

	/**
	 * Releases the connection; the response can no longer be read after this.
	 */
	public void close() {
		try {
			httpClient.close();
		} catch (IOException e) {
			// A failed close is only printed; callers never see it.
			e.printStackTrace();
		}
	}
}
