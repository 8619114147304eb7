// Stands in for the app maker's servers (every host name the app calls): one local HTTP proxy-style
// server that answers each call from an in-memory state loaded from /stubserver/data.json.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.JsonObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * The server replacement. {@link #start()} runs one instance per JVM on 127.0.0.1 and a free port and
 * points the JVM's proxy settings (http and https) and trust store at it. Plain requests arrive in
 * proxy form (http://host/path?query); https arrives as CONNECT, answered with TLS under a key made
 * by keytool. Routing is by path (and action= for /WPT-OpenAPI); the host is ignored.
 */
public final class StubServer {
	public static final String SHOP_USER = "13800000001", SHOP_PASSWORD = "shop123";
	public static final String SUPPLIER_USER = "13900000002", SUPPLIER_PASSWORD = "supply123";
	public static final String BUYER_USER = "13700000003", BUYER_PASSWORD = "buyer123";
	/** Host names in the TLS certificate (every host the app names). */
	static final String[] HOSTS = {"m.shop.example", "api.shop.example", "shop.example", "api.seller.example",
			"seller-api.example", "api.seller-shop.example", "shop-api.example", "api.shopservice.example",
			"api.example", "pay.merchant.example", "payapi.walletservice.example", "wallet.merchant.example",
			"wholesale.shop.example", "mpf.shop.example", "m.vendor.example", "mobile.shop.example",
			"pay.shop.example", "img.shop.example", "localhost"};
	private static final char[] PASS = "changeit".toCharArray();
	private static StubServer instance;

	private final Api api = new Api();
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private final SSLSocketFactory tls;
	private final SSLContext clientContext;
	private final File keyStore;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private StubServer() throws Exception {
		keyStore = keyStore();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		tls = server.getSocketFactory();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptLoop, "stubserver-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the server once per JVM (later calls return the running one) and sets the proxy settings. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start", e);
			}
		}
		String port = String.valueOf(instance.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", instance.keyStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		SSLContext.setDefault(instance.clientContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(instance.clientContext.getSocketFactory());
		return instance;
	}

	/** Stops the server; a later {@link #start()} makes a new one with fresh state. */
	public synchronized void stop() {
		synchronized (StubServer.class) {
			if (instance == this)
				instance = null;
		}
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.out.println("stub server on 127.0.0.1:" + s.port() + " (use it as http and https proxy)");
		Thread.currentThread().join();
	}

	// ---- for tests: the state (read or change it inside synchronized (server.lock())) ----

	/** The lock every request runs under. */
	public Object lock() {
		return api;
	}

	/** The live state: the collections of data.json (accounts, orders, refunds, coupons, products, ...). */
	public JsonObject state() {
		return api.st;
	}

	/** Reloads data.json and forgets uploads, payments and the request log. */
	public void reset() {
		synchronized (api) {
			api.load();
		}
		requests.clear();
	}

	public JsonObject find(String collection, String key, String value) {
		synchronized (api) {
			return api.find(collection, key, value);
		}
	}

	public JsonObject account(String username) {
		return find("accounts", "username", username);
	}

	public JsonObject order(String orderno) {
		return find("orders", "orderno", orderno);
	}

	public JsonObject refund(String refundorderno) {
		return find("refunds", "refundorderno", refundorderno);
	}

	public JsonObject coupon(String id) {
		return find("coupons", "couponxpostrecordid", id);
	}

	public JsonObject product(String productid) {
		return find("products", "productid", productid);
	}

	public JsonObject category(String categoryid) {
		return find("shopCategories", "categoryid", categoryid);
	}

	public JsonObject supplierProduct(String productId) {
		return find("supProducts", "ProductId", productId);
	}

	public JsonObject supplierOrder(String orderNo) {
		return find("supOrders", "OrderNo", orderNo);
	}

	public JsonObject payment(String businessNo) {
		return find("payments", "business_no", businessNo);
	}

	/** An uploaded file by its name or URL, or null. */
	public byte[] file(String nameOrUrl) {
		synchronized (api) {
			return api.files.get(nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1));
		}
	}

	/** Marks a wallet top-up (business_no from /api/pay/GetPayInfo) paid and credits the balance. */
	public boolean markPaid(String businessNo) {
		synchronized (api) {
			return api.markPaid(businessNo);
		}
	}

	/** Every request so far, as "METHOD scheme://host/path?query". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	// ---- the HTTP front ----

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				pool.execute(() -> serve(c));
			} catch (Exception e) {
				if (socket.isClosed())
					return;
			}
		}
	}

	private void serve(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(60000);
			exchange(s, s.getInputStream(), s.getOutputStream(), null);
		} catch (Exception ignored) {
			// the client went away; nothing to answer
		}
	}

	/** Reads one request, answers it and lets the caller close. tunnelHost is set inside a CONNECT. */
	private void exchange(Socket s, InputStream in, OutputStream out, String tunnelHost) throws Exception {
		String line = readLine(in);
		if (line == null || line.isEmpty())
			return;
		int a = line.indexOf(' '), b = line.lastIndexOf(' ');
		if (a < 0)
			return;
		String method = line.substring(0, a).toUpperCase();
		String target = (b > a ? line.substring(a + 1, b) : line.substring(a + 1)).trim();
		Map<String, String> head = new HashMap<>();
		for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
			int i = h.indexOf(':');
			if (i > 0)
				head.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
		}
		if (method.equals("CONNECT") && tunnelHost == null) {
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
			out.flush();
			String host = target.replaceAll(":\\d+$", "");
			try (SSLSocket t = (SSLSocket) tls.createSocket(s, host, s.getPort(), true)) {
				t.setUseClientMode(false);
				exchange(t, t.getInputStream(), t.getOutputStream(), host);
			}
			return;
		}
		if ("100-continue".equalsIgnoreCase(head.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			out.flush();
		}
		byte[] body = readBody(in, head);
		String host = tunnelHost != null ? tunnelHost : head.getOrDefault("host", "").replaceAll(":\\d+$", "");
		String path = target;
		if (target.regionMatches(true, 0, "http", 0, 4) && target.contains("://")) {
			int hs = target.indexOf("://") + 3, ps = target.indexOf('/', hs), qs = target.indexOf('?', hs);
			int end = ps < 0 ? (qs < 0 ? target.length() : qs) : (qs >= 0 && qs < ps ? qs : ps);
			host = target.substring(hs, end).replaceAll(":\\d+$", "");
			path = end < target.length() && target.charAt(end) == '?' ? "/" + target.substring(end) : target.substring(end);
		}
		int q = path.indexOf('?');
		String query = q < 0 ? "" : path.substring(q + 1);
		Req r = new Req(method, host, q < 0 ? path : path.substring(0, q));
		r.form(query.getBytes(ISO_8859_1));
		String type = head.getOrDefault("content-type", "");
		if (type.toLowerCase().startsWith("multipart/"))
			r.multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		else if (body.length > 0)
			r.form(body);
		requests.add(method + " " + (tunnelHost != null ? "https" : "http") + "://" + host + r.path
				+ (query.isEmpty() ? "" : "?" + Req.decode(query)));
		Object reply;
		synchronized (api) {
			reply = api.handle(r);
		}
		byte[] data = reply == null ? new byte[0] : reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		String ctype = !(reply instanceof byte[]) ? "application/json; charset=utf-8" : r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
		out.write(("HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: " + ctype + "\r\nContent-Length: " + data.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
		if (!method.equals("HEAD"))
			out.write(data);
		out.flush();
	}

	private static byte[] readBody(InputStream in, Map<String, String> head) throws IOException {
		if ("chunked".equalsIgnoreCase(head.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (String size; (size = readLine(in)) != null; ) {
				int n = Integer.parseInt(size.replaceAll(";.*", "").trim(), 16);
				if (n == 0) {
					while ((size = readLine(in)) != null && !size.isEmpty())
						;
					break;
				}
				b.write(in.readNBytes(n));
				readLine(in);
			}
			return b.toByteArray();
		}
		String len = head.get("content-length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
	}

	/** One line (ISO-8859-1, so raw bytes survive), without CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		String s = b.toString(ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * The TLS key and certificate (SAN = HOSTS), made once by keytool and kept in the temp folder; the
	 * same PKCS12 file serves as the server's key store and as the JVM's trust store.
	 */
	private static File keyStore() throws Exception {
		String san = "SAN=dns:" + String.join(",dns:", HOSTS);
		File dir = new File(System.getProperty("java.io.tmpdir"), "stubserver-tls-" + Integer.toHexString(san.hashCode()));
		dir.mkdirs();
		File ks = new File(dir, "stub.p12");
		try (FileChannel ch = FileChannel.open(new File(dir, "lock").toPath(), StandardOpenOption.CREATE,
				StandardOpenOption.WRITE); FileLock ignored = ch.lock()) {
			if (ks.isFile())
				return ks;
			File tmp = new File(dir, "new.p12");
			tmp.delete();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize",
					"2048", "-validity", "3650", "-dname", "CN=stub server", "-ext", san, "-keystore", tmp.getPath(),
					"-storetype", "PKCS12", "-storepass", new String(PASS), "-keypass", new String(PASS))
					.redirectErrorStream(true).start();
			String outText = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				throw new IOException("keytool failed: " + outText);
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(tmp)) {
				k.load(in, PASS);
			}
			k.setCertificateEntry("stubca", k.getCertificate("stub"));
			try (OutputStream o = new FileOutputStream(tmp)) {
				k.store(o, PASS);
			}
			if (!tmp.renameTo(ks))
				throw new IOException("cannot write " + ks);
			return ks;
		}
	}
}
