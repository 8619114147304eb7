/*
 * Exercises the coupon screens reached from the home marketing entry: the tabbed list, and
 * creating, editing, invalidating and viewing an ended coupon. The stub server's coupons array
 * serves as the record of what was saved. Helpers open a row's editor on a chosen tab, drive the
 * platform date picker to a day counted from today, and read stored fields by record id. Tests
 * that change server data do it inside server.lock() before the screen loads.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.AddOrEditCouponsActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SaleToolsActivity;
import com.example.lazycatbusiness.activity.UsingInstallActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

/** J75-J78: coupons. */
public class CouponsTest extends ShopScreens {

	/**
	 * The default tab of the list holds two coupons in the stub data, as listsCouponsByState
	 * asserts.
	 */
	private SaleToolsActivity coupons() {
		MainActivity main = home();
		click(main, R.id.ll_yingxiao);
		return next(main, SaleToolsActivity.class);
	}

	/** Opens the coupon of the row on the tab for editing. */
	private AddOrEditCouponsActivity edit(SaleToolsActivity a, int tab, int position) {
		click(a, tab);
		// The row's right_go arrow, not the row itself, opens the editor.
		row(list(a, R.id.order_manager_container), position).findViewById(R.id.right_go).performClick();
		return next(a, AddOrEditCouponsActivity.class);
	}

	/** Picks today + days in the date dialog that the date field opens; returns the date. */
	private String pickDate(AddOrEditCouponsActivity c, int field, int days) {
		click(c, field);
		LocalDate d = LocalDate.now().plusDays(days);
		DatePickerDialog p = (DatePickerDialog) dialog();
		// DatePicker months are zero-based, so LocalDate's 1-12 month is lowered by one; a March
		// date is set as month 2.
		p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's listener write the date into the field before the next step.
		settle();
		// Returns ISO yyyy-MM-dd, the form that createsACoupon compares directly with the server's
		// startdate and expiredate.
		return d.toString();
	}

	private String coupon(String id, String field) {
		return field("coupons", "couponxpostrecordid", id, field);
	}

	private static String text(AddOrEditCouponsActivity c, int id) {
		// Looks the id up from the window's decor view, so any view in the editor's window can be
		// read.
		return text(c.getWindow().getDecorView(), id);
	}

	@Test
	public void listsCouponsByState() {
		SaleToolsActivity a = coupons();
		ListView l = list(a, R.id.order_manager_container);
		assertEquals(2, l.getAdapter().getCount());
		View r = row(l, 0);
		// The expected line is built from the stored dates, so it holds for whatever dates the
		// stub data carries.
		assertEquals("有效期：" + coupon("505", "startdate") + "-" + coupon("505", "expiredate"), text(r, R.id.coupons_time));
		assertEquals("8", text(r, R.id.coupons_money));
		assertEquals("月末感恩券", text(r, R.id.coupons_title));

		click(a, R.id.coupons_doing);
		ListView doing = list(a, R.id.order_manager_container);
		assertEquals(3, doing.getAdapter().getCount());
		r = row(doing, 0);
		assertEquals("饮料专享3元券", text(r, R.id.coupons_title));
		assertEquals("领取人数：88人", text(r, R.id.coupons_usingpersion));
		assertEquals("已使用：40人", text(r, R.id.coupons_usingnum));
	}

	@Test
	public void couponListEndsAtItsLastPageAndSaysWhenEmpty() {
		SaleToolsActivity a = coupons();
		ListView l = list(a, R.id.order_manager_container);
		// Pulling up on the two-row tab asks for another page; the app toasts that this is the
		// last page and keeps two rows.
		pullUp(page(a));
		awaitToast("这是最后一页数据了");
		assertEquals(2, l.getAdapter().getCount());

		// Removing 506 and 507 before the ended tab loads leaves it empty, so it shows the
		// no-coupons text and hides the refresh layout.
		synchronized (server.lock()) {
			state().getAsJsonArray("coupons").remove(server.coupon("506"));
			state().getAsJsonArray("coupons").remove(server.coupon("507"));
		}
		click(a, R.id.coupons_done);
		View done = page(a);
		await(() -> done.findViewById(R.id.tv_no_data) != null);
		assertEquals(a.getString(R.string.no_coupons), text(done, R.id.tv_no_data));
		assertEquals(View.GONE, done.findViewById(R.id.refresh_layout).getVisibility());
	}

	@Test
	public void createsACoupon() {
		SaleToolsActivity a = coupons();
		ListView l = list(a, R.id.order_manager_container);
		click(a, R.id.head_right_tv);
		AddOrEditCouponsActivity c = next(a, AddOrEditCouponsActivity.class);
		assertEquals("添加优惠券", text(c, R.id.tv_title));
		type(c, R.id.coupons_name, "会员专享券");
		type(c, R.id.conpous_value, "6");
		type(c, R.id.coupons_toltalcount, "80");
		String from = pickDate(c, R.id.coupons_enabletime, 2);
		String to = pickDate(c, R.id.coupons_failtime, 12);
		click(c, R.id.using_install);
		UsingInstallActivity u = next(c, UsingInstallActivity.class);
		type(u, R.id.install_using_money, "40");
		click(u, R.id.iv_left);
		assertEquals("已设置", text(c, R.id.coupons_using));
		click(c, R.id.bt_save);
		awaitToast("添加优惠券成功");
		assertTrue(c.isFinishing());
		// The new coupon is stored as record 508, with every typed value and both picked dates.
		JsonObject n = server.coupon("508");
		assertEquals("会员专享券", n.get("title").getAsString());
		assertEquals("6", n.get("strc").getAsString());
		assertEquals("80", n.get("numtotal").getAsString());
		assertEquals("40", n.get("min").getAsString());
		assertEquals(from, n.get("startdate").getAsString());
		assertEquals(to, n.get("expiredate").getAsString());
		// The list reloads after the editor closes, and the new coupon heads the default tab.
		await(() -> l.getAdapter().getCount() == 3);
		assertEquals("会员专享券", text(row(l, 0), R.id.coupons_title));
	}

	@Test
	public void newCouponChecksEachFieldInTurnAndWarnsOnBack() {
		home();
		// Opens the editor directly as a new coupon, with no list screen behind it.
		AddOrEditCouponsActivity c = open(AddOrEditCouponsActivity.class, new Intent().putExtra("persion_type", "1"));
		String[] checks = {"请输入优惠券名称", "请输入优惠券发放面值", "请输入优惠券发放总量", "请选择优惠券生效时间",
				"请选择优惠券过期时间", "请设置优惠券满足使用的价格"};
		Runnable[] fills = {() -> type(c, R.id.coupons_name, "测试券"), () -> type(c, R.id.conpous_value, "5"),
				() -> type(c, R.id.coupons_toltalcount, "10"), () -> pickDate(c, R.id.coupons_enabletime, 1),
				() -> pickDate(c, R.id.coupons_failtime, 5)};
		// Each save must stop at the next unfilled field in a fixed order. Field i is filled after
		// its toast, and checks has one entry more than fills, so the last message, the minimum
		// price, is reached with nothing left to fill.
		for (int i = 0; i < checks.length; i++) {
			click(c, R.id.bt_save);
			assertEquals(checks[i], toast());
			if (i < fills.length) {
				fills[i].run();
			}
		}
		settle();
		// None of the six refused saves sent an AddCouponxpostrecord request.
		assertFalse(asked("AddCouponxpostrecord"));

		// Back with unsaved edits asks for confirmation instead of finishing; the positive answer
		// discards the edits and closes the editor.
		click(c, R.id.iv_left);
		assertFalse(c.isFinishing());
		assertEquals("您的修改还未保存，返回后您所做的修改会丢失", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
	}

	@Test
	public void editsACoupon() {
		SaleToolsActivity a = coupons();
		AddOrEditCouponsActivity c = edit(a, R.id.coupons_no_start, 0);
		assertEquals("编辑优惠券", text(c, R.id.tv_title));
		assertEquals("月末感恩券", text(c, R.id.coupons_name));
		assertEquals("150", text(c, R.id.coupons_toltalcount));
		assertEquals(coupon("505", "startdate"), text(c, R.id.coupons_enabletime));
		assertEquals("已设置", text(c, R.id.coupons_using));
		type(c, R.id.coupons_name, "月末回馈券");
		type(c, R.id.coupons_toltalcount, "200");
		click(c, R.id.bt_save);
		awaitToast("编辑优惠券成功");
		assertEquals("月末回馈券", coupon("505", "title"));
		assertEquals("200", coupon("505", "numtotal"));
		// The face value was not edited and stays 8.
		assertEquals("8", coupon("505", "strc"));
	}

	@Test
	public void couponWithoutMinimumClosesWhenUnchanged() {
		synchronized (server.lock()) {
			// Without min the editor must still load, and with nothing changed, back closes at
			// once with no discard dialog.
			server.coupon("505").remove("min");
		}
		AddOrEditCouponsActivity c = edit(coupons(), R.id.coupons_no_start, 0);
		click(c, R.id.iv_left);
		assertTrue(c.isFinishing());
	}

	@Test
	public void endedCouponOpensReadOnly() {
		SaleToolsActivity a = coupons();
		AddOrEditCouponsActivity c = edit(a, R.id.coupons_done, 0);
		assertEquals("试用券(已停用)", text(c, R.id.coupons_name));
		assertEquals(View.GONE, c.findViewById(R.id.bt_save).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.bt_default).getVisibility());
		assertFalse(c.findViewById(R.id.coupons_name).isEnabled());
		// The date field of an ended coupon opens no picker, so the latest dialog is the same
		// object as before the click.
		Dialog before = dialog();
		click(c, R.id.coupons_enabletime);
		assertSame(before, dialog());
		click(c, R.id.iv_left);
		assertTrue(c.isFinishing());
	}

	@Test
	public void invalidatesACoupon() {
		SaleToolsActivity a = coupons();
		AddOrEditCouponsActivity c = edit(a, R.id.coupons_doing, 0);
		click(c, R.id.bt_default);
		awaitToast("优惠券使失效成功");
		assertTrue(c.isFinishing());
		// Invalidating sets actived to 0 on record 503, and the in-progress tab drops from three
		// rows to two.
		assertEquals("0", coupon("503", "actived"));
		ListView doing = list(a, R.id.order_manager_container);
		await(() -> doing.getAdapter().getCount() == 2);
	}
}
