/*
 * Each test gets a freshly reset server and an emptied event bus, then opens and drives screens
 * through view helpers. Replies arrive on background threads, so every wait runs Robolectric's
 * main looper in 10 ms rounds until a condition holds or 10 s pass. Network failures come from
 * pointing the JVM proxy port at a closed port or at an error-page server for the length of some
 * steps. Stored data is altered under the server's lock, and after each test the looper is drained
 * until quiet.
 */
package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.R;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: starts the server replacement (which points the JVM's proxy settings at it) with its
 * data reloaded, and drives screens as a user does, waiting on the main looper for the replies.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.reset();
		// Screens of earlier tests are never destroyed, so they would stay on the app's event bus.
		Field registrations = EventBus.class.getDeclaredField("registrations");
		registrations.setAccessible(true);
		List<?> subscribers = (List<?>) registrations.get(EventBus.getDefault());
		synchronized (subscribers) {
			subscribers.clear();
		}
	}

	/**
	 * Runs the main looper until no reply or image load a test started has arrived for 300 ms, so none lands in the
	 * next test's setup, before its application exists.
	 */
	@After
	public void awaitQuiet() throws InterruptedException {
		// Fails after 10 s of activity; each round that finds work restarts the 300 ms quiet
		// window.
		long end = System.currentTimeMillis() + 10000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 300) {
			if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() > end) {
				fail("the main looper never went quiet");
			}
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds; replies arrive from background threads. */
	protected void await(BooleanSupplier condition) {
		// It idles before checking, so a condition met by already-queued work passes at once;
		// after 10 s the failure names the last toast and the server's requests.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; last toast: " + toast() + "; requests: " + server.requests());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending replies arrive for a moment (for checks that nothing happens). */
	protected void settle() {
		// Always takes about 500 ms, running queued main-thread work every 10 ms; it checks
		// nothing.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// The component is set to the app's activity package and the class name, so the passed
		// intent need not name its target.
		return Robolectric.buildActivity(type, intent.setClassName("com.example.lazycatbusiness.activity", type.getName()))
				.setup().get();
	}

	/** Waits for the activity to start another screen, and opens that screen. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = started(from);
		// The started intent must target the expected class or, when it names no component, carry
		// that name as its action.
		assertEquals(type.getName(), started.getComponent() == null ? started.getAction() : started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** The intent the activity started last, waiting for it. */
	protected Intent started(Activity from) {
		Intent[] started = new Intent[1];
		// Each poll takes the next started intent off the queue; intents with no component and
		// either no action or a permission request action are passed over.
		await(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null
				&& (started[0].getComponent() != null || started[0].getAction() != null
						&& !started[0].getAction().endsWith("REQUEST_PERMISSIONS")));
		return started[0];
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		// Idling after the click runs the work the click posted to the main thread.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest toast's text, also from the app's own toast view (ToastUtils). */
	protected String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A toast whose custom view has a TextView under R.id.text is read from there; otherwise
		// Robolectric's recorded toast text is returned.
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.text) instanceof TextView) {
			return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected void awaitToast(String text) {
		await(() -> text.equals(toast()));
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Logs in through the login screen, with the role restored from the stored user type as the screen does
	 * (0 shop owner, 1 supplier, 2 wholesale buyer), and opens the screen the login leads to.
	 */
	protected <T extends Activity> T login(String user, String password, int role, Class<T> home) {
		LoginActivity login = open(LoginActivity.class);
		login.selectLoginType(role);
		type(login, R.id.et_tel, user);
		type(login, R.id.et_psw, password);
		click(login, R.id.iv_login);
		return next(login, home);
	}

	/** A finger drag on the view by dy pixels (negative: up) and release. */
	protected static void drag(View v, int dy) {
		// Example with dy -300: moves go to y 370, 340 and so on to 100, and the release is at
		// 100; x stays 50 and every event has the same time.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
	}

	/** Adds n copies of a stored record to its collection, each under a new id: idPrefix and its number. */
	protected void addCopies(String collection, String idKey, String id, int n, String idPrefix) {
		// The look-up and adds run under the server's lock. Example: idPrefix g and n 3 add ids
		// g0, g1 and g2.
		synchronized (server.lock()) {
			for (int i = 0; i < n; i++) {
				// The original is looked up and deep-copied each round, so the copies share no
				// JSON objects.
				JsonObject copy = server.find(collection, idKey, id).deepCopy();
				copy.addProperty(idKey, idPrefix + i);
				state().getAsJsonArray(collection).add(copy);
			}
		}
	}

	/** Runs the steps with the server out of reach: the proxy settings point at a closed port meanwhile. */
	protected void unreachable(Runnable steps) throws IOException {
		int port;
		// A port is taken from the system and released at once, so nothing listens on it while the
		// steps run.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		through(port, steps);
	}

	/** Runs the steps with every request answered by an error page (status 200, not JSON) instead of the server. */
	protected void errorPage(Runnable steps) throws IOException {
		// The page server binds loopback on a free port and is stopped even if the steps throw.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] html = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, html.length);
			exchange.getResponseBody().write(html);
			exchange.close();
		});
		page.start();
		try {
			through(page.getAddress().getPort(), steps);
		} finally {
			page.stop(0);
		}
	}

	/** Runs the steps with the proxy settings pointed at another port. */
	private static void through(int port, Runnable steps) {
		// The previous proxy ports are put back afterwards, even when the steps throw.
		String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyPort", String.valueOf(port));
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}

	protected JsonObject state() {
		return server.state();
	}
}
