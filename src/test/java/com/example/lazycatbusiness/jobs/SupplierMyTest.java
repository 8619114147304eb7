/*
 * Checks the supplier's My page and the screens it opens, after logging in as the supplier. It
 * covers the account name and authentication state, the wallet link, and the personal and
 * configuration details loaded from the stub server. It also covers uploading a qualification
 * certificate into its list slot, both normally and after the first load of the certificate screen
 * failed. Uploads are verified on the server by request count, stored file name and stored file.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.FinancialManagerActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyConfigInfoActivity;
import com.example.lazycatbusiness.activity.SuplyQualityCertificationActivity;
import com.example.lazycatbusiness.activity.SuplyUserBaseInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** J100-J103: the supplier's My page, personal and configuration info, qualification certificates. */
// the picked picture is shown through ImageView.setImageURI, which decodes it for real
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierMyTest extends WalletSupplyBase {

	/**
	 * Every test starts here: log in as the supplier (role 1), then switch to the My tab.
	 */
	private MainSuplyActivity my() {
		MainSuplyActivity m = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		tap(m, R.id.ll_suply_my);
		return m;
	}

	@Test
	public void myPageShowsNameAuthenticationAndWallet() {
		MainSuplyActivity m = my();
		assertEquals(StubServer.SUPPLIER_USER, text(m, R.id.tv_username));
		assertEquals("未认证", text(m, R.id.tv_auth_state));
		click(m, R.id.ll_wallet);
		assertEquals(FinancialManagerActivity.class.getName(), started(m).getComponent().getClassName());

		// Once the supplier has a tax certificate on the server, the next login shows the
		// authenticated state, so the state follows the certificates the server holds.
		synchronized (server.lock()) {
			server.account(StubServer.SUPPLIER_USER).getAsJsonObject("certs").addProperty("TaxRegistrationCertificateImage", "cert_tax.png");
		}
		assertEquals("已认证", text(my(), R.id.tv_auth_state));
	}

	@Test
	public void personalInfoComesFromTheLogin() {
		MainSuplyActivity m = my();
		click(m, R.id.ll_user_base_info);
		SuplyUserBaseInfoActivity info = next(m, SuplyUserBaseInfoActivity.class);
		assertEquals("个人信息", text(info, R.id.tv_title));
		assertEquals("李供货", text(info, R.id.tv_real_name));
		assertEquals(StubServer.SUPPLIER_USER, text(info, R.id.tv_mobile));
		assertEquals("2023-03-15", text(info, R.id.tv_regist_time));
		assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_address));
		assertEquals("科技园南路88号", text(info, R.id.tv_detail_address));
	}

	@Test
	public void configurationShowsAreaMinimumCycleAndCommission() {
		MainSuplyActivity m = my();
		click(m, R.id.ll_config_info);
		SuplyConfigInfoActivity config = next(m, SuplyConfigInfoActivity.class);
		assertEquals("配置信息", text(config, R.id.tv_title));
		assertEquals("深圳市南山区", text(config, R.id.tv_area));
		assertEquals("¥500", text(config, R.id.tv_mini_price));
		assertEquals("月结", text(config, R.id.tv_jiesuan_time));
		assertEquals("5", text(config, R.id.tv_order_point));
	}

	@Test
	public void certificatePickedAfterAFailedLoadIsUploaded() throws Exception {
		MainSuplyActivity m = my();
		// A one-element array lets the lambda hand back the activity it opened.
		SuplyQualityCertificationActivity[] certs = new SuplyQualityCertificationActivity[1];
		// Inside unreachable the certificate screen's first load fails with the network hint;
		// picking and saving afterwards must still work.
		unreachable(() -> {
			click(m, R.id.ll_quality_certification);
			certs[0] = next(m, SuplyQualityCertificationActivity.class);
			awaitToast("请检查网络状态");
		});
		ListView slots = certs[0].findViewById(R.id.lv_suply_auth_image);
		// Slot 2 is the tax registration certificate, which starts empty.
		tapRow(slots, 2);
		tap(popupView(R.id.native_picture));
		galleryPicks(certs[0], picture("tax.png"));
		// A fresh row view is built on every poll so the check reads the adapter's current state;
		// the clear button appears once the picture is in the slot.
		await(() -> slots.getAdapter().getView(2, null, slots).findViewById(R.id.iv_clear).getVisibility() == View.VISIBLE);
		click(certs[0], R.id.tv_head_right);
		awaitToast("保存成功!");
		// Exactly one image upload, for the one slot that changed.
		assertEquals(1, count("UploadImage"));
	}

	@Test
	public void certificateIsUploadedIntoItsSlot() throws Exception {
		MainSuplyActivity m = my();
		click(m, R.id.ll_quality_certification);
		SuplyQualityCertificationActivity certs = next(m, SuplyQualityCertificationActivity.class);
		assertEquals("资质认证", text(certs, R.id.tv_title));
		assertEquals("保存", text(certs, R.id.tv_head_right));
		ListView slots = certs.findViewById(R.id.lv_suply_auth_image);
		awaitRows(slots, 5);
		assertEquals("税务登记证", text(row(slots, 2), R.id.tv_title));
		// Slot 2 starts without a clear button because it is empty, while slot 0 already holds a
		// certificate.
		assertEquals(View.GONE, row(slots, 2).findViewById(R.id.iv_clear).getVisibility());
		assertEquals(View.VISIBLE, row(slots, 0).findViewById(R.id.iv_clear).getVisibility());

		tapRow(slots, 2);
		tap(popupView(R.id.native_picture));
		galleryPicks(certs, picture("tax.png"));
		await(() -> slots.getAdapter().getView(2, null, slots).findViewById(R.id.iv_clear).getVisibility() == View.VISIBLE);
		click(certs, R.id.tv_head_right);
		awaitToast("保存成功!");
		assertTrue(certs.isFinishing());
		assertEquals(1, count("UploadImage"));
		String tax = server.account(StubServer.SUPPLIER_USER).getAsJsonObject("certs").get("TaxRegistrationCertificateImage").getAsString();
		// The server stores the uploaded certificate as cert_ followed by digits, and a file must
		// exist under that name.
		assertTrue(tax, tax.matches("cert_\\d+\\.png"));
		assertNotNull(server.file(tax));
		// The untouched licence slot keeps its existing file name, so saving replaced only the
		// changed image.
		assertEquals("cert_license.png", server.account(StubServer.SUPPLIER_USER).getAsJsonObject("certs").get("BusinessIicenseImage").getAsString());
	}
}
