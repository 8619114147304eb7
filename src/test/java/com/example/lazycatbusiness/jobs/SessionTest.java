/*
 * Covers sessions across the three account homes: the login-elsewhere broadcast, pressing back
 * twice, logging out, the version check, reminder settings, the about page and clearing the image
 * cache. Each test logs in with the shared helper. It then either clicks views, or changes the
 * stub server's data under its lock before triggering the screen. It checks the dialog or toast
 * shown, the saved login flag and the server's account record. Dialogs are found as the latest one
 * created, so tests that expect a new one keep the previous one to compare.
 */
package com.example.lazycatbusiness.jobs;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.MessageToRemindActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SetUpTheActivity;
import com.example.lazycatbusiness.activity.SuplyMySettingActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.LoginData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** J06-J12: push of a login elsewhere, double back, logout, update check, reminders, about us, image cache. */
public class SessionTest extends ScreenHelpers {

	@Test
	public void loginElsewhereClosesScreensAndLogsOutOnRequest() {
		MainSuplyActivity home = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		// A screen opened on top of the home must be finished by the broadcast too, not only the
		// home.
		MessageToRemindActivity other = open(MessageToRemindActivity.class);
		broadcast("1");
		assertTrue(other.isFinishing());
		assertTrue(message(alert()), message(alert()).contains("你的账户在另一台手机上登录,是否重新登录？"));
		// The negative choice finishes the home and clears the saved login flag.
		press(alert(), BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
		assertFalse(loggedIn());
	}

	@Test
	public void loginElsewhereReloginRefusedLeadsToLogin() {
		MainActivity home = login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		// Changing the stored password under the server's lock makes the automatic relogin fail.
		// The positive choice therefore ends on the login screen with the wrong-password toast.
		synchronized (server.lock()) {
			server.account(StubServer.SHOP_USER).addProperty("password", "changed");
		}
		broadcast("1");
		press(alert(), BUTTON_POSITIVE);
		next(home, LoginActivity.class);
		assertEquals("密码错误", toast());
		assertTrue(home.isFinishing());
	}

	@Test
	public void loginElsewhereReloginKeepsTheBuyerIn() {
		MainWholeSaleActivity home = login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class);
		// A successful relogin replaces this object, and the await compares by reference to spot
		// that.
		LoginData before = BaseApplication.loginData;
		broadcast("1");
		press(alert(), BUTTON_POSITIVE);
		await(() -> BaseApplication.loginData != before);
		// After the relogin the buyer stays logged in on the same home, and the new data has
		// Islanmao "0".
		assertEquals("0", BaseApplication.loginData.getIslanmao());
		assertFalse(home.isFinishing());
		assertTrue(loggedIn());
	}

	@Test
	public void backTwiceQuicklyLeavesEachHome() {
		// Each home must only show the hint on the first back and must finish on the second.
		backTwice(login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class));
		backTwice(login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class));
		backTwice(login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class));
	}

	@Test
	public void shopOwnerLogsOutFromSettings() {
		MainActivity home = login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		await(() -> home.findViewById(R.id.ll_setting) != null);
		click(home, R.id.ll_setting);
		SetUpTheActivity settings = next(home, SetUpTheActivity.class);
		click(settings, R.id.ll_tch_login);
		assertEquals("是否确定退出！", message(alert()));
		// The negative button must send no SignOut. settle runs first, so a request still under
		// way would show up in the check.
		press(alert(), BUTTON_NEGATIVE);
		settle();
		assertFalse(server.requests().toString().contains("SignOut"));
		click(settings, R.id.ll_tch_login);
		// After confirming, the login screen opens, the home is finished, the login flag is
		// cleared and the server marks the account offline.
		press(alert(), BUTTON_POSITIVE);
		next(settings, LoginActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(loggedIn());
		assertFalse(server.account(StubServer.SHOP_USER).get("online").getAsBoolean());
	}

	@Test
	public void supplierAndBuyerLogOut() {
		login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		// The supplier logs out from its settings screen and the buyer from its home, each through
		// its own button.
		logOut(open(SuplyMySettingActivity.class), R.id.tv_exit_login, StubServer.SUPPLIER_USER);
		logOut(login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class), R.id.ll_tuichu, StubServer.BUYER_USER);
	}

	@Test
	public void shopSettingsSayTheAppIsUpToDate() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		SetUpTheActivity settings = open(SetUpTheActivity.class);
		click(settings, R.id.ll_banben);
		// For the shop the check finds nothing newer, and the label shows 1.0.
		awaitToast("已经是最新的版本了");
		assertEquals("1.0", text(settings, R.id.tv_banben_hao));
	}

	@Test
	public void supplierSettingsOfferANewerVersion() {
		login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		// Raising the server's version to 1.2 makes the supplier's check offer an update.
		synchronized (server.lock()) {
			state().getAsJsonObject("version").addProperty("version", "1.2");
		}
		// Kept so the await waits for a different dialog that is showing, not the one left from
		// login.
		AlertDialog before = alert();
		SuplyMySettingActivity settings = open(SuplyMySettingActivity.class);
		click(settings, R.id.ll_update_version);
		await(() -> alert() != before && alert() != null && alert().isShowing());
		assertEquals("1.2", text(settings, R.id.tv_version));
		// The dialog's message must be the note from the server's version record.
		assertEquals(state().getAsJsonObject("version").get("note").getAsString(), message(alert()));
		press(alert(), BUTTON_POSITIVE);
		// Accepting must leave a ProgressDialog as the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void reminderChoicesAreKept() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		SetUpTheActivity settings = open(SetUpTheActivity.class);
		click(settings, R.id.ll_message_remind);
		MessageToRemindActivity remind = next(settings, MessageToRemindActivity.class);
		assertEquals("消息提醒", text(remind, R.id.tv_title));
		// im_linshen is clicked once and im_zhendong twice. A fresh screen must show the first
		// checked and the second unchecked, so the choices are kept beyond the view that took
		// them.
		click(remind, R.id.im_linshen);
		click(remind, R.id.im_zhendong);
		click(remind, R.id.im_zhendong);
		remind = open(MessageToRemindActivity.class);
		assertTrue(((CheckBox) remind.findViewById(R.id.im_linshen)).isChecked());
		assertFalse(((CheckBox) remind.findViewById(R.id.im_zhendong)).isChecked());
	}

	@Test
	public void aboutUsOpensItsPage() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		SetUpTheActivity settings = open(SetUpTheActivity.class);
		click(settings, R.id.ll_about_us);
		// The URL ends with the account's user name and the hasfooter parameter, checked for both
		// the shop and the supplier.
		assertH5("LCatBusinessAboutUS", "&username=" + StubServer.SHOP_USER + "&hasfooter=", loaded(web(settings, "关于我们")));
		login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		SuplyMySettingActivity supplier = open(SuplyMySettingActivity.class);
		click(supplier, R.id.ll_about_us);
		assertH5("LCatBusinessAboutUS", "&username=" + StubServer.SUPPLIER_USER + "&hasfooter=", loaded(web(supplier, "关于我们")));
	}

	@Test
	public void imageCacheIsClearedAfterConfirming() throws Exception {
		// The image loader outlives each test's application: set it up again for this one, as a device's start does.
		ImageLoader.getInstance().destroy();
		RuntimeEnvironment.getApplication().onCreate();
		MainSuplyActivity home = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		await(() -> home.findViewById(R.id.ll_suply_my) != null);
		click(home, R.id.ll_suply_my);
		// A 2048-byte file in the loader's disk cache makes the size shown in settings nonzero.
		File disk = ImageLoader.getInstance().getDiskCache().getDirectory();
		disk.mkdirs();
		Files.write(new File(disk, "img").toPath(), new byte[2048]);
		await(() -> shown(home, R.id.ll_suply_my_setting));
		click(home, R.id.ll_suply_my_setting);
		SuplyMySettingActivity settings = next(home, SuplyMySettingActivity.class);
		assertNotEquals("0.00KB", text(settings, R.id.tv_storage_size));
		click(settings, R.id.ll_clear_cache);
		// This confirm is a support-library dialog, which the alert() helper's type does not
		// cover. It is therefore taken from ShadowDialog and read through its message view.
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确认要清除缓存吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(BUTTON_POSITIVE).performClick();
		// Runs the main looper one second ahead, so delayed work started by the clear is done
		// before the size is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0.00KB", text(settings, R.id.tv_storage_size));
		click(settings, R.id.ll_clear_cache);
		// A second clear with nothing cached gives the empty-cache toast.
		assertEquals("当前缓存为空!", toast());
	}

	/**
	 * The first back must only show the hint and leave the home open. The second must finish it.
	 */
	private void backTwice(Activity home) {
		back(home);
		assertEquals("再按一次  退出程序", toast());
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	private void back(Activity a) {
		// A down and an up event are both sent, as a real key press sends them. idle then runs
		// whatever they posted.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void logOut(Activity screen, int button, String user) {
		AlertDialog before = alert();
		click(screen, button);
		// The click must raise a new dialog, not leave the earlier one as the latest.
		assertNotSame(before, alert());
		assertEquals("是否确定退出！", message(alert()));
		press(alert(), BUTTON_POSITIVE);
		// The login screen must start, the screen must finish, the flag must be cleared and the
		// server must mark the user offline.
		next(screen, LoginActivity.class);
		assertTrue(screen.isFinishing());
		assertFalse(loggedIn());
		assertFalse(server.account(user).get("online").getAsBoolean());
	}
}
