/*
 * Drives the web page screen through the hooks a real page uses: the script bridge object
 * registered on the WebView and the WebViewClient callbacks, both read back through Robolectric's
 * ShadowWebView. Most tests open the express page with expressPage, call bridge methods or client
 * callbacks directly, and then check the next activity or service started, the last URL loaded and
 * which views are shown. The scan test feeds MipcaActivityCapture a preview frame built by
 * frame(), so barcode decoding runs on a real image without a camera.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** J105-J108: the page script bridge, login and scan requests from pages, web navigation, links and errors. */
public class WebBridgeTest extends ScreenHelpers {
	/**
	 * The same URL serves as the page opened, a history entry and the failing URL in the error
	 * tests.
	 */
	private static final String EXPRESS = H5 + "expresslist&username=13800000001";
	/**
	 * Encoded into the barcode by frame() and expected back, both in the page's script call and in
	 * the search field.
	 */
	private static final String CODE = "SF1234567890";

	@Test
	public void pageScriptPrintsAndScansThroughTheBridge() {
		WebActivity page = expressPage("");
		JavaScriptInterface bridge = bridge(page);
		bridge.printReceipt("DD10001");
		// Printing starts DaYingService carrying the order number rather than opening a screen, so
		// the next started service is read.
		Intent print = Shadows.shadowOf(page).getNextStartedService();
		assertEquals(DaYingService.class.getName(), print.getComponent().getClassName());
		assertEquals("DD10001", print.getStringExtra("orderNo"));
		bridge.scanExpress();
		next(page, MipcaActivityCapture.class);
	}

	@Test
	public void pageAsksForLogin() {
		WebActivity page = expressPage("");
		bridge(page).goLogin();
		next(page, LoginActivity.class);
		// The page stays open beneath the login screen instead of finishing.
		assertFalse(page.isFinishing());
	}

	@Test
	public void scannedCodeGoesToThePageAndToTheSearchField() throws Exception {
		WebActivity page = expressPage("");
		bridge(page).scanExpress();
		MipcaActivityCapture scanner = next(page, MipcaActivityCapture.class);
		// The synthetic frame goes to the preview callback with no camera object.
		scanner.onPreviewFrame(frame(), null);
		// Polls, because the decoded result arrives later, until the page's last load is the
		// setBillId script call with the code quoted.
		await(() -> ("javascript:setBillId('" + CODE + "')").equals(loaded(page)));
		assertTrue(scanner.isFinishing());
		// The same scan started from the express search screen fills the search field and shows
		// its clear icon instead.
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("search_type", "express_manager"));
		click(search, R.id.iv_scan_code);
		scanner = next(search, MipcaActivityCapture.class);
		scanner.onPreviewFrame(frame(), null);
		await(() -> CODE.equals(text(search, R.id.et_search_tow1)));
		assertTrue(shown(search, R.id.im_XX));
	}

	@Test
	public void backWalksThePageHistoryThenCloses() {
		WebActivity page = expressPage("");
		WebView view = page.findViewById(R.id.mWebView);
		ShadowWebView web = Shadows.shadowOf(view);
		// Builds a two-entry history and reports the detail page as finished, so the activity has
		// seen the backurl query of the current page.
		web.pushEntryToHistory(EXPRESS);
		web.pushEntryToHistory("http://m.shop.example/IM/Detail?backurl=IM/List");
		web.getWebViewClient().onPageFinished(view, "http://m.shop.example/IM/Detail?backurl=IM/List");
		click(page, R.id.web_use_cancel);
		// The cancel control loads the backurl target on the host without the m. prefix instead of
		// going back in history, so goBack is still uncalled.
		assertEquals("http://shop.example/IM/List", loaded(page));
		assertEquals(0, web.getGoBackInvocations());
		// The header back icon walks the WebView's history once.
		click(page, R.id.iv_left);
		assertEquals(1, web.getGoBackInvocations());
		// The hardware back key closes the activity even though history entries remain.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void closeButtonsLeaveThePage() {
		// With close set to "no" the bottom close text shows; the page opened with the other value
		// shows only the header close icon, and both finish the activity.
		WebActivity page = expressPage("no");
		assertTrue(shown(page, R.id.web_use_close));
		click(page, R.id.web_use_close);
		assertTrue(page.isFinishing());
		page = expressPage("");
		assertFalse(shown(page, R.id.web_use_close));
		assertTrue(shown(page, R.id.iv_close));
		click(page, R.id.iv_close);
		assertTrue(page.isFinishing());
	}

	@Test
	public void linksDialOrLoadAndErrorsStopThePage() {
		MainActivity home = shopHome();
		WebView market = home.findViewById(R.id.mWebView);
		// On the home market WebView, tel: links start ACTION_DIAL and off-site links start a view
		// intent, while the view's last loaded URL stays on the market page.
		Shadows.shadowOf(market).getWebViewClient().shouldOverrideUrlLoading(market, "tel:4008001234");
		assertDial("tel:4008001234", started(home));
		Shadows.shadowOf(market).getWebViewClient().shouldOverrideUrlLoading(market, "http://other.example/page");
		assertEquals(Uri.parse("http://other.example/page"), started(home).getData());
		assertEquals("http://mpf.shop.example/Default.aspx", Shadows.shadowOf(market).getLastLoadedUrl());
		WebActivity page = expressPage("");
		WebView view = page.findViewById(R.id.mWebView);
		WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
		// The page client returns true for the links it handles: dial links start ACTION_DIAL,
		// same-host links load in the view, and other hosts go to ACTION_VIEW while the view keeps
		// its last same-host URL.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:13611110001"));
		assertDial("tel:13611110001", started(page));
		client.shouldOverrideUrlLoading(view, "http://m.shop.example/IM/Next");
		assertEquals("http://m.shop.example/IM/Next", loaded(page));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page"));
		assertEquals("http://m.shop.example/IM/Next", loaded(page));
		Intent browser = started(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://other.example/page"), browser.getData());
		boolean[] cancelled = {false};
		// The handler only records cancel(); the SslError argument is null, and the test checks
		// just that the load is cancelled.
		client.onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; after such an error the WebView is hidden.
		client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://m.shop.example/IM/Next");
		assertFalse(shown(page, R.id.mWebView));
	}

	@Test
	public void pageShowsAgainAfterAFailedLoad() {
		WebActivity page = expressPage("");
		WebView view = page.findViewById(R.id.mWebView);
		WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
		client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", EXPRESS);
		// A new page start after the error shows the WebView again, so a retry is not left hidden.
		client.onPageStarted(view, EXPRESS, null);
		assertTrue(shown(page, R.id.mWebView));
	}

	/** The express page as the home tile opens it (with its search icon); close is the bottom close text. */
	private WebActivity expressPage(String close) {
		// All callers share the same URL, title and WEBSOUSONG value; only the close extra
		// differs.
		return open(WebActivity.class, new Intent().putExtra(Constants.WEBURL, EXPRESS).putExtra(Constants.WEBTITLE, "快递服务")
				.putExtra(Constants.WEBSOUSONG, "1").putExtra(Constants.WEB_CLOSE, close));
	}

	private JavaScriptInterface bridge(WebActivity page) {
		// Fetches the object registered under the script name lanmao_android; the cast fails if an
		// object of another type is registered under that name.
		return (JavaScriptInterface) Shadows.shadowOf((WebView) page.findViewById(R.id.mWebView)).getJavascriptInterface("lanmao_android");
	}

	private void assertDial(String number, Intent dial) {
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse(number), dial.getData());
	}

	/** A camera preview frame (NV21 brightness plane first) showing the parcel's Code 128 barcode. */
	private byte[] frame() throws Exception {
		// The camera is opened only to read the preview size, then released at once so it is not
		// left held.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		int w = size.width, h = size.height;
		// Code 128 at full width and half the frame height. The writer's matrix can differ from
		// the size asked for, so the loop checks the matrix's own width and height.
		BitMatrix bars = new MultiFormatWriter().encode(CODE, BarcodeFormat.CODE_128, w, h / 2);
		// NV21 holds w*h brightness bytes followed by w*h/2 interleaved colour bytes, for example
		// 640x480 gives 307200 plus 153600, 460800 in all; the colour bytes stay zero.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The bars start a quarter of the way down: with h 480, rows 120 up to 120 plus
				// the matrix height are drawn, row y reading matrix row y - 120, and every other
				// pixel is white.
				boolean black = y >= h / 4 && y < h / 4 + bars.getHeight() && x < bars.getWidth() && bars.get(x, y - h / 4);
				frame[y * w + x] = (byte) (black ? 0 : 255);
			}
		}
		return frame;
	}
}
