/*
 * Holds the steps the job tests share: logging in as each account type, reading views, preferences
 * and WebView URLs, driving alert dialogs, sending the order broadcast and tapping list rows. Each
 * action that posts work to the main thread ends with idle(), which runs the main looper's queued
 * tasks so the next assertion sees the result. Granting the camera before each test keeps a
 * permission request off the started-activity stack.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTest;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Small helpers shared by the start, session, home and web job tests. */
abstract class ScreenHelpers extends AppTest {

	/**
	 * Prefix of every H5 page URL. assertH5 appends the action and then expects the pos parameter
	 * to follow.
	 */
	static final String H5 = "http://m.shop.example/AppAutoLogin?action=";
	static final String PF = "http://wholesale.shop.example/LoginAccess?username=";

	/**
	 * The camera was allowed before: the main screens then ask for no permission, whose request would otherwise
	 * sit on Robolectric's started-activity stack and be taken for the screen a reply opens.
	 */
	@Before
	public void allowCamera() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	String pref(String key) {
		return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), key);
	}

	boolean loggedIn() {
		return PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "login");
	}

	/** The URL the page's WebView loaded last. */
	String loaded(Activity a) {
		return Shadows.shadowOf((WebView) a.findViewById(R.id.mWebView)).getLastLoadedUrl();
	}

	/** Waits for a WebActivity to be started, checks its title, opens it and returns it. */
	WebActivity web(Activity from, String title) {
		WebActivity w = next(from, WebActivity.class);
		// The title is used as the failure message. endsWith allows other text before the expected
		// title.
		assertTrue(text(w, R.id.tv_title), text(w, R.id.tv_title).endsWith(title));
		// The WebView must have loaded exactly the URL given in the WEBURL extra.
		assertEquals(w.getIntent().getStringExtra(Constants.WEBURL), loaded(w));
		return w;
	}

	/** Asserts an H5 page URL: the action, then the common parameters, ending with the given tail. */
	void assertH5(String action, String tail, String url) {
		// For example, the action LCatBusinessAboutUS needs the URL to start with H5 +
		// "LCatBusinessAboutUS&pos=". Parameters between that start and the tail are not checked.
		assertTrue(url, url.startsWith(H5 + action + "&pos="));
		assertTrue(url, url.endsWith(tail));
	}

	AlertDialog alert() {
		// Robolectric's latest android.app.AlertDialog, which may be left over from an earlier
		// step. Callers that expect a new one keep the old one to compare against.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String message(AlertDialog d) {
		return Shadows.shadowOf(d).getMessage().toString();
	}

	void press(AlertDialog d, int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		d.getButton(which).performClick();
		idle();
	}

	void broadcast(String evOrder) {
		// The tests send "1" for a login made elsewhere, and "0" or "2" for order news.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("EV_order").putExtra("EV_ORDER", evOrder));
		idle();
	}

	/** Clicks a list row as a tap does (the row view comes from the adapter). */
	void tapRow(ListView list, int position) {
		// The row is built fresh by the adapter, and the adapter's item id is passed along as a
		// real tap would.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	MainActivity shopHome() {
		// The third argument is 0 for the shop, 1 for the supplier and 2 for the buyer. ll_qita
		// and ll_setting are awaited because tests click them right after login.
		MainActivity home = login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		await(() -> home.findViewById(R.id.ll_qita) != null && home.findViewById(R.id.ll_setting) != null);
		return home;
	}

	MainWholeSaleActivity buyerHome() {
		return login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class);
	}

	boolean shown(Activity a, int id) {
		// True only for VISIBLE. INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
