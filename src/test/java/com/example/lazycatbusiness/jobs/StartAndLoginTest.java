/*
 * Drives the welcome and login screens under Robolectric against the stub server. Each test seeds
 * preferences or server state, opens an activity, and checks which screen is started next, what
 * ends up in preferences, and which requests reached the server. Server state is changed only
 * inside synchronized (server.lock()) blocks. The same lock is also held on purpose to keep a
 * request unanswered while the test keeps acting. The POS case turns the probe on through a system
 * property, so it must clear that property and destroy the SDK instance afterwards, or later tests
 * would start with a device present.
 */
package com.example.lazycatbusiness.jobs;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WelcomeActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** J01-J05: start (POS probe, stored login, update offer), login role, login and its form. */
public class StartAndLoginTest extends ScreenHelpers {
	/**
	 * Update note given to the stub server by newVersion; awaitOffer requires the offer dialog to
	 * show exactly this text, which ties the dialog to this test's server state.
	 */
	private static final String NOTE = "1.1版本：新增消息提醒。";
	/**
	 * The one permission the accepted forced update must ask for; it is compared as an array with
	 * the screen's last request and passed back into onRequestPermissionsResult.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Test
	public void freshStartLeadsToLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		next(welcome, LoginActivity.class);
		assertEquals("0", pref("POS_TAG"));
		// The start must send an update check carrying the current version 1.0; the full request
		// list is the assertion message, so a failure shows what was actually sent.
		assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("action=Update") && r.contains("version=1.0")));
	}

	@Test
	public void storedLoginSignsInAgainAtStart() {
		store(StubServer.SHOP_PASSWORD);
		WelcomeActivity welcome = open(WelcomeActivity.class);
		next(welcome, MainActivity.class);
		assertEquals("幸福便利店", pref("Shopname"));
		assertEquals("1288.50", pref("Cashbalance"));
		assertEquals(StubServer.SHOP_USER, BaseApplication.getUsername());
		// The stored password is sent during the automatic sign-in but must never appear in any
		// log message.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(StubServer.SHOP_PASSWORD)));
	}

	@Test
	public void storedLoginOfNoKnownKindLeadsToLogin() {
		// Islanmao "2" is written under the lock so the server never answers from a half-changed
		// account; a sign-in with this value must still end on the login screen.
		synchronized (server.lock()) {
			server.account(StubServer.SHOP_USER).addProperty("islanmao", "2");
		}
		store(StubServer.SHOP_PASSWORD);
		next(open(WelcomeActivity.class), LoginActivity.class);
	}

	@Test
	public void posStartLeadsOnOnce() throws Exception {
		// This property makes the probe find a device; the finally block clears it whatever the
		// outcome.
		System.setProperty("weipos.present", "true");
		try {
			// Built with create() only, not through open(), so the probe thread can be joined
			// before the main looper runs anything.
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
			// The probe runs on the thread kept in this private field; joining it guarantees its
			// result exists before settle() lets the screen act on it.
			Field check = WelcomeActivity.class.getDeclaredField("mGetDataThread");
			check.setAccessible(true);
			((Thread) check.get(welcome)).join();
			settle();
			assertEquals("1", pref("POS_TAG"));
			assertEquals(LoginActivity.class.getName(), started(welcome).getComponent().getClassName());
			// An empty queue after the first started activity shows the screen moved on exactly
			// once.
			assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
		} finally {
			System.clearProperty("weipos.present");
			WeiposImpl.as().destroy();
		}
	}

	@Test
	public void refusedStoredLoginLeadsToLogin() {
		// The stub server refuses this password, so the automatic sign-in fails with the
		// wrong-password toast.
		store("changed");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		next(welcome, LoginActivity.class);
		assertEquals("密码错误", toast());
	}

	@Test
	public void offeredUpdateMayBeRefusedUnlessForced() {
		newVersion("false");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		// With null, any showing alert counts as the first offer.
		AlertDialog offer = awaitOffer(null);
		press(offer, BUTTON_NEGATIVE);
		next(welcome, LoginActivity.class);

		// The forced update ("true") is refused through the same negative button, but now the
		// screen finishes without starting anything.
		newVersion("true");
		welcome = open(WelcomeActivity.class);
		// Passing the first offer makes awaitOffer wait for a new dialog rather than accept the
		// one already dismissed.
		press(awaitOffer(offer), BUTTON_NEGATIVE);
		assertTrue(welcome.isFinishing());
		assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void acceptedForcedUpdateNeedsStorage() throws Exception {
		newVersion("true");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		press(awaitOffer(null), BUTTON_POSITIVE);
		assertArrayEquals(STORAGE, Shadows.shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
		// With a denial on request code 101, the only reaction is the hint toast pointing to the
		// system permission settings.
		welcome.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("请进入手机设置-权限管理-允许读写手机存储", toast());
		// External storage is marked mounted before the grant is delivered; after the grant a
		// progress dialog shows the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		welcome.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent install = started(welcome);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must point at a file that is byte for byte the APK resource the
		// stub server serves.
		assertArrayEquals(StubServer.class.getResourceAsStream("/stubserver/merchant.apk").readAllBytes(),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void roleChosenInTheDialogIsSentAndOfferedAgain() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ll_select_logintype);
		ListView roles = ShadowDialog.getLatestDialog().findViewById(R.id.ll_card_list);
		// Row 1 is the supplier role; in these tests rows 0, 1 and 2 lead to the shop, supplier
		// and buyer homes.
		tapRow(roles, 1);
		assertEquals("供应商", text(login, R.id.tv_login_type));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(login, R.id.et_tel, StubServer.SHOP_USER);
		type(login, R.id.et_psw, StubServer.SHOP_PASSWORD);
		click(login, R.id.iv_login);
		// Valid shop credentials are refused because the chosen role does not match the account.
		awaitToast("登录身份不正确");
		type(login, R.id.et_tel, StubServer.SUPPLIER_USER);
		type(login, R.id.et_psw, StubServer.SUPPLIER_PASSWORD);
		click(login, R.id.iv_login);
		next(login, MainSuplyActivity.class);
		// A fresh login screen shows the role and phone number of the last successful login.
		LoginActivity again = open(LoginActivity.class);
		assertEquals("供应商", text(again, R.id.tv_login_type));
		assertEquals(StubServer.SUPPLIER_USER, text(again, R.id.et_tel));
	}

	@Test
	public void shopOwnerLogsInToTheShopHome() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		// Usertype "4" is the shop owner's type, the same value store() writes.
		assertEquals("4", BaseApplication.loginData.getUsertype());
		assertTrue(loggedIn());
		assertEquals(StubServer.SHOP_PASSWORD, pref("password"));
		assertEquals("幸福便利店", pref("Shopname"));
	}

	@Test
	public void eachRoleReachesItsHome() {
		login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class);
		// The buyer was the last role used, so that is what a new login screen offers.
		assertEquals("采购商", text(open(LoginActivity.class), R.id.tv_login_type));
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tel, StubServer.SHOP_USER);
		type(login, R.id.et_psw, "nope");
		click(login, R.id.iv_login);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWaitsForBothFieldsAndForTheLastRequest() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tel, StubServer.SHOP_USER);
		assertFalse(login.findViewById(R.id.iv_login).isEnabled());
		type(login, R.id.et_psw, StubServer.SHOP_PASSWORD);
		assertTrue(login.findViewById(R.id.iv_login).isEnabled());
		// While the lock is held the first login stays unanswered, so the second click finds it in
		// flight and only shows the busy toast.
		synchronized (server.lock()) {
			click(login, R.id.iv_login);
			click(login, R.id.iv_login);
			assertEquals("上次请求未处理完成", toast());
		}
		next(login, MainActivity.class);
		// Exactly one POST reached the server, so the refused click sent nothing.
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("POST ")).count());
	}

	@Test
	public void formHelpersClearThePhoneAndRevealThePassword() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tel, StubServer.SHOP_USER);
		type(login, R.id.et_psw, "secret");
		EditText psw = login.findViewById(R.id.et_psw);
		click(login, R.id.iv_show_psw);
		assertTrue(psw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.iv_show_psw);
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Clearing the phone also hides the clear button and disables login again, because login
		// needs both fields.
		click(login, R.id.im_xx);
		assertEquals("", text(login, R.id.et_tel));
		assertFalse(shown(login, R.id.im_xx));
		assertFalse(login.findViewById(R.id.iv_login).isEnabled());
	}

	/**
	 * Writes the preference keys the welcome screen reads for an automatic sign-in, always for the
	 * shop user with usertype "4" and the given password.
	 */
	private void store(String password) {
		Context c = RuntimeEnvironment.getApplication();
		PreferencesUtils.putBoolean(c, "login", true);
		PreferencesUtils.putString(c, "loginName", StubServer.SHOP_USER);
		PreferencesUtils.putString(c, "password", password);
		PreferencesUtils.putString(c, "usertype", "4");
	}

	/**
	 * Makes the stub server report version 1.1 with NOTE; need is stored as a string, where "true"
	 * forces the update and "false" lets it be refused.
	 */
	private void newVersion(String need) {
		synchronized (server.lock()) {
			JsonObject v = state().getAsJsonObject("version");
			v.addProperty("version", "1.1");
			v.addProperty("note", NOTE);
			v.addProperty("need", need);
		}
	}

	/** Waits for the update offer (a dialog other than the one given) and checks its note. */
	private AlertDialog awaitOffer(AlertDialog before) {
		// Polls until a showing alert exists that is not the dialog passed in; the comparison is
		// by identity, so a reshown old dialog never counts.
		await(() -> alert() != null && alert() != before && alert().isShowing());
		assertNotSame(before, alert());
		assertEquals(NOTE, message(alert()));
		return alert();
	}
}
