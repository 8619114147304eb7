/*
 * Covers the shop management screens: reloading the shop info on opening, setting opening hours on
 * time wheels, editing the shop profile with its checks, replacing the logo by picking and
 * clipping a picture, and setting delivery fees. Each test opens management from the store tile
 * and works the screen. It then checks toasts, the shop info stored in the stub server's shop
 * account, and the copy the app keeps in BaseApplication.loginData.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.ClipPictureActivity;
import com.example.lazycatbusiness.activity.PeiSongActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.ShopManagementActivity;
import com.example.lazycatbusiness.activity.ShopSetUpActivity;
import com.example.lazycatbusiness.activity.UploadImgActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.time.WheelView;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** F. Shop settings: J66-J70. */
public class ShopSettingsTest extends ShopJobs {

	private ShopManagementActivity management() {
		return fromHome(R.id.ll_store, ShopManagementActivity.class);
	}

	private JsonObject shopinfo() {
		// The returned object is the server's live data, so tests that change it while the app
		// runs hold server.lock().
		return server.account("13800000001").getAsJsonObject("shopinfo");
	}

	private String shop(String key) {
		return shopinfo().get(key).getAsString();
	}

	/** Picks the hours on the time wheels and confirms. */
	private void pickHours(ShopManagementActivity sm, int start, int end) {
		click(sm, R.id.ll_shop_shijian);
		// Wheel items are hours: item 9 is saved as 09:00 and item 21 as 21:00.
		Dialog d = dialog();
		((WheelView) d.findViewById(R.id.wv_start_time)).setCurrentItem(start);
		((WheelView) d.findViewById(R.id.wv_end_time)).setCurrentItem(end);
		d.findViewById(R.id.tv_time_confirm).performClick();
	}

	@Test
	public void shopManagementReloadsTheShopInfo() {
		// The name is changed on the server before the screen opens; the wait shows the screen
		// fetched the info again into loginData.
		synchronized (server.lock()) {
			shopinfo().addProperty("shopname", "幸福便利店(总店)");
		}
		ShopManagementActivity sm = management();
		assertEquals("店铺管理", text(sm, R.id.tv_title));
		await(() -> "幸福便利店(总店)".equals(BaseApplication.loginData.getShopinfo().getShopname()));
	}

	@Test
	public void setsTheOpeningHours() {
		ShopManagementActivity sm = management();
		pickHours(sm, 9, 21);
		awaitToast("保存成功");
		assertEquals("09:00", shop("openingstart"));
		assertEquals("21:00", shop("openingend"));
		// loginData is polled because it may be updated later than the toast appears.
		await(() -> "21:00".equals(BaseApplication.loginData.getShopinfo().getOpeningend()));
	}

	@Test
	public void closingMustBeAfterOpening() {
		ShopManagementActivity sm = management();
		// Closing at 8 before opening at 12 is refused on the device. settle lets queued work run
		// so a late request would still appear in the log, and the stored start stays 08:00.
		pickHours(sm, 12, 8);
		assertEquals("下班时间必须大于上班时间", toast());
		settle();
		assertFalse(server.requests().toString().contains("UpdateShopOpeningTime"));
		assertEquals("08:00", shop("openingstart"));
	}

	@Test
	public void editsTheShopProfile() {
		ShopManagementActivity sm = management();
		click(sm, R.id.ll_shop_shezhi);
		ShopSetUpActivity setup = next(sm, ShopSetUpActivity.class);
		assertEquals("店铺设置", text(setup, R.id.tv_title));
		assertEquals("幸福便利店", text(setup, R.id.tv_dianming));
		assertEquals("王店长", text(setup, R.id.tv_username));
		assertEquals("满99元免配送费", text(setup, R.id.ed_announcement));
		assertEquals(2, ((ViewGroup) setup.findViewById(R.id.fl_communitys)).getChildCount());
		// A seven-digit phone is rejected first, then an empty contact, and nothing is saved until
		// both pass.
		type(setup, R.id.tv_phone, "1380000");
		click(setup, R.id.bt_BaoCun);
		assertEquals("请输入正确的手机号码", toast());
		type(setup, R.id.tv_phone, "13900001111");
		type(setup, R.id.tv_username, "");
		click(setup, R.id.bt_BaoCun);
		assertEquals("联系人不能为空", toast());
		type(setup, R.id.tv_username, "李店长");
		// The ampersand must survive the request, so the stored notice matches the typed text
		// exactly.
		type(setup, R.id.ed_announcement, "Open 8 to 10 & free delivery");
		click(setup, R.id.bt_BaoCun);
		awaitToast("保存成功");
		assertTrue(setup.isFinishing());
		assertEquals("李店长", shop("contacter"));
		assertEquals("13900001111", shop("mobile"));
		assertEquals("Open 8 to 10 & free delivery", shop("shopnote"));
		// The new contact is also kept on the device under the Contacter preference.
		assertEquals("李店长", PreferencesUtils.getString(setup, "Contacter"));
	}

	@Test
	public void changesTheShopLogoWithAPickedPicture() throws Exception {
		ShopManagementActivity sm = management();
		click(sm, R.id.ll_shop_shezhi);
		ShopSetUpActivity setup = next(sm, ShopSetUpActivity.class);
		String oldLogo = shop("shoplogo");
		click(setup, R.id.ll_logo);
		UploadImgActivity upload = next(setup, UploadImgActivity.class);
		click(upload, R.id.native_picture);
		Intent pick = started(upload);
		// The picker is a GET_CONTENT intent; the test answers it with a 200x150 PNG written to
		// the cache directory, which leads to the clip screen.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(upload.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ClipPictureActivity clip = next(upload, ClipPictureActivity.class);
		click(clip, R.id.tv_clip_ok);
		awaitToast("上传成功");
		// The upload is stored under a new name, the server holds its file, and loginData takes
		// the same name.
		assertNotEquals(oldLogo, shop("shoplogo"));
		assertNotNull(server.file(shop("shoplogo")));
		assertEquals(shop("shoplogo"), BaseApplication.loginData.getShopinfo().getShoplogo());
	}

	@Test
	public void setsTheDeliveryFee() {
		ShopManagementActivity sm = management();
		click(sm, R.id.ll_shop_peisong);
		PeiSongActivity fee = next(sm, PeiSongActivity.class);
		assertEquals("配送费", text(fee, R.id.tv_title));
		// The screen shows the stored minimum order, delivery fee and free-delivery threshold.
		assertEquals("20", text(fee, R.id.et_qisong_jine));
		assertEquals("5", text(fee, R.id.et_send_jine));
		assertEquals("99", text(fee, R.id.et_free_jine));
		type(fee, R.id.et_send_jine, "");
		click(fee, R.id.bt_BaoCun);
		assertEquals("配送费不能为空", toast());
		// With both the fee and the minimum empty, the minimum message wins, so the checks run
		// minimum, fee, then free amount.
		type(fee, R.id.et_qisong_jine, "");
		click(fee, R.id.bt_BaoCun);
		assertEquals("起送金额不能为空", toast());
		type(fee, R.id.et_qisong_jine, "25");
		type(fee, R.id.et_send_jine, "6.5");
		type(fee, R.id.et_free_jine, "");
		click(fee, R.id.bt_BaoCun);
		assertEquals("免费配送金额不能为空", toast());
		type(fee, R.id.et_free_jine, "120");
		click(fee, R.id.bt_BaoCun);
		awaitToast("保存成功");
		assertTrue(fee.isFinishing());
		// Values are stored as typed, with 6.5 keeping its decimal.
		assertEquals("25", shop("minSentamount"));
		assertEquals("6.5", shop("serveramount"));
		assertEquals("120", shop("maxsentamount"));
	}
}
