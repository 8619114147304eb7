/*
 * Drives the shop's refund screens against the stub server. Each test opens the refund list from
 * the shop home, picks a status tab and a row, and opens its detail page. It then acts through the
 * detail page's buttons and its amount or reason box. Finally it checks the toast, which buttons
 * are visible, and the refund record the server now holds. Statuses are compared as the strings
 * the server stores: 0 before any action, and 6, 1, 3 or 4 after the actions tested here.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.RefundActivity;
import com.example.lazycatbusiness.activity.RefundOrdersWebActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** J37-J42: refund requests. */
public class RefundsTest extends ShopScreens {
	/**
	 * Set by every call to refunds(). agreesToARefund reads it to switch tabs on the list after a
	 * detail page has acted.
	 */
	private RefundActivity refunds;

	/**
	 * Taps ll_product on the shop home and returns the refund screen it starts, keeping it in the
	 * field as well.
	 */
	private RefundActivity refunds() {
		MainActivity main = home();
		click(main, R.id.ll_product);
		return refunds = next(main, RefundActivity.class);
	}

	/** Opens the refund in the row of the tab, once its refundable amount has come. */
	private RefundOrdersWebActivity detail(int tab, int position) {
		RefundActivity a = refunds();
		click(a, tab);
		ListView l = list(a, R.id.lv_content);
		// The position is passed both as the position and as the id, so the list's click handler
		// gets the same index whichever it reads.
		l.performItemClick(row(l, position), position, position);
		RefundOrdersWebActivity d = next(a, RefundOrdersWebActivity.class);
		// Tests go on to read and edit et_text, so the page is handed back only once that box
		// holds the refundable amount.
		await(() -> !text(d.getWindow().getDecorView(), R.id.et_text).isEmpty());
		return d;
	}

	/**
	 * Reads the status column of the refunds record whose refundorderno matches, as the server
	 * holds it at the moment of the call.
	 */
	private String status(String refund) {
		return field("refunds", "refundorderno", refund, "status");
	}

	/**
	 * Returns the raw visibility constant rather than a boolean, so a test can tell GONE apart
	 * from VISIBLE.
	 */
	private static int shown(RefundOrdersWebActivity d, int id) {
		return d.findViewById(id).getVisibility();
	}

	@Test
	public void listsRefundsByStatus() {
		RefundActivity a = refunds();
		ListView l = list(a, R.id.lv_content);
		// The first tab shown lists two refunds, with TK20001 first.
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("退款单号：TK20001", text(row(l, 0), R.id.tv_refund_orderno));
		assertEquals("待处理", text(row(l, 0), R.id.tv_refund_status));

		// order_tv_yipeisong holds only TK20005, so each tab lists just the refunds of its own
		// status.
		click(a, R.id.order_tv_yipeisong);
		ListView refunded = list(a, R.id.lv_content);
		assertEquals(1, refunded.getAdapter().getCount());
		assertEquals("退款单号：TK20005", text(row(refunded, 0), R.id.tv_refund_orderno));
		assertEquals("已退款", text(row(refunded, 0), R.id.tv_refund_status));
	}

	@Test
	public void refundListEndsAtItsLastPage() {
		RefundActivity a = refunds();
		ListView l = list(a, R.id.lv_content);
		// Both rows are already shown, so pulling up for another page raises the last-page toast
		// and the count stays at 2.
		pullUp(page(a));
		awaitToast("已经是最后一页数据了！");
		assertEquals(2, l.getAdapter().getCount());
	}

	@Test
	public void showsRefundDetailWithTheRefundableAmount() {
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 0);
		String url = Shadows.shadowOf((WebView) d.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// The detail page loads the H5 RefundOrderDetail action, with the refund number as its
		// last parameter.
		assertTrue(url, url.startsWith("http://m.shop.example/AppAutoLogin?action=RefundOrderDetail&"));
		assertTrue(url, url.endsWith("&refundorderno=TK20001"));
		assertEquals("77.50", text(d.getWindow().getDecorView(), R.id.et_text));
		// For this pending refund, bt_jujue, bt_tongyi and bt_tuihuozhong are offered and
		// bt_TuiHuoWanCHeng is gone.
		assertEquals(View.VISIBLE, shown(d, R.id.bt_jujue));
		assertEquals(View.VISIBLE, shown(d, R.id.bt_tongyi));
		assertEquals(View.VISIBLE, shown(d, R.id.bt_tuihuozhong));
		assertEquals(View.GONE, shown(d, R.id.bt_TuiHuoWanCHeng));
	}

	@Test
	public void agreesToARefund() {
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 0);
		// bt_tongyi changes the prompt above the box, which then takes an amount. Confirming 50
		// sets status 6, stores 50.00 as refundamount and hides ll_dibu.
		click(d, R.id.bt_tongyi);
		assertEquals("退款金额", text(d.getWindow().getDecorView(), R.id.tv_jujue_tishi));
		type(d, R.id.et_text, "50");
		click(d, R.id.bt_queding);
		awaitToast("处理成功");
		assertEquals("6", status("TK20001"));
		assertEquals("50.00", field("refunds", "refundorderno", "TK20001", "refundamount"));
		assertEquals(View.GONE, shown(d, R.id.ll_dibu));
		// Back on the list, the tab's count must drop to one once it reloads, because TK20001 has
		// left that status.
		click(refunds, R.id.order_tv_daifahuo);
		ListView l = list(refunds, R.id.lv_content);
		await(() -> l.getAdapter().getCount() == 1);
	}

	@Test
	public void agreeingNeedsAnAmountWithinTheRefundable() {
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 0);
		click(d, R.id.bt_tongyi);
		// Typing 12.345 leaves 12.34, so the box keeps at most two decimals.
		type(d, R.id.et_text, "12.345");
		assertEquals("12.34", text(d.getWindow().getDecorView(), R.id.et_text));
		type(d, R.id.et_text, "");
		click(d, R.id.bt_queding);
		// The empty-box toast is read at once rather than awaited.
		assertEquals("请输入金额", toast());
		// 80 is above the refundable 77.50. The limit is named in the toast, the status stays 0,
		// and ll_tiankuang stays open for another try.
		type(d, R.id.et_text, "80");
		click(d, R.id.bt_queding);
		awaitToast("退款金额不能超过77.50");
		assertEquals("0", status("TK20001"));
		assertEquals(View.VISIBLE, shown(d, R.id.ll_tiankuang));
	}

	@Test
	public void refusesARefund() {
		// Row 1 of the same tab is TK20002.
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 1);
		click(d, R.id.bt_jujue);
		assertEquals("拒绝原因", text(d.getWindow().getDecorView(), R.id.tv_jujue_tishi));
		// The typed reason is stored as the refund's remark, and the status becomes 1.
		type(d, R.id.et_text, "商品已使用");
		click(d, R.id.bt_queding);
		awaitToast("处理成功");
		assertEquals("1", status("TK20002"));
		assertEquals("商品已使用", field("refunds", "refundorderno", "TK20002", "remark"));
		assertEquals(View.GONE, shown(d, R.id.ll_dibu));
	}

	@Test
	public void refusingNeedsAReasonAndCanBeCancelled() {
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 1);
		click(d, R.id.bt_jujue);
		// Confirming with no reason only raises a toast. bt_quxiao then closes ll_tiankuang.
		click(d, R.id.bt_queding);
		assertEquals("请输入原因", toast());
		click(d, R.id.bt_quxiao);
		assertEquals(View.GONE, shown(d, R.id.ll_tiankuang));
		// settle lets any pending work finish first, so the check proves that DealtRefundOrder was
		// never sent.
		settle();
		assertFalse(asked("DealtRefundOrder"));
		assertEquals("0", status("TK20002"));
	}

	@Test
	public void marksAReturnInProgress() {
		RefundOrdersWebActivity d = detail(R.id.order_tv_daifahuo, 0);
		// bt_tuihuozhong acts in one tap with no box and sets status 3. It then hides itself,
		// while bt_tongyi and bt_jujue stay.
		click(d, R.id.bt_tuihuozhong);
		awaitToast("处理成功");
		assertEquals("3", status("TK20001"));
		assertEquals(View.GONE, shown(d, R.id.bt_tuihuozhong));
		assertEquals(View.VISIBLE, shown(d, R.id.bt_tongyi));
		assertEquals(View.VISIBLE, shown(d, R.id.bt_jujue));
		click(d, R.id.bt_tongyi);
		// Nothing is typed, so the prefilled 77.50 is sent and becomes the full refundamount.
		click(d, R.id.bt_queding);
		// The toast is read directly, so the test first waits for ll_dibu to hide, which happens
		// only once the reply has been handled.
		await(() -> shown(d, R.id.ll_dibu) == View.GONE);
		assertEquals("处理成功", toast());
		assertEquals("6", status("TK20001"));
		assertEquals("77.50", field("refunds", "refundorderno", "TK20001", "refundamount"));
	}

	@Test
	public void marksAReturnComplete() {
		// The first row of order_tv_WanCHengTuiHuo is TK20003. There bt_TuiHuoWanCHeng is shown,
		// and tapping it sets status 4.
		RefundOrdersWebActivity d = detail(R.id.order_tv_WanCHengTuiHuo, 0);
		assertEquals(View.VISIBLE, shown(d, R.id.bt_TuiHuoWanCHeng));
		click(d, R.id.bt_TuiHuoWanCHeng);
		awaitToast("处理成功");
		assertEquals("4", status("TK20003"));
		assertEquals(View.GONE, shown(d, R.id.ll_dibu));
	}
}
