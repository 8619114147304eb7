/*
 * Tests the supplier's order screens under the orders tab. Orders are listed by delivery status
 * across four tabs, and the detail page shows buyer, payment and courier. An order can be shipped
 * with a chosen courier and tracking number, and a shipped order can be marked delivered. Results
 * are read back from the stub server's order records and request counts. The status values seen
 * are 0 for waiting, 1 for shipped and 2 for delivered.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SelectSendCompanyActivity;
import com.example.lazycatbusiness.activity.SuplyOrderDetailActivity;
import com.example.lazycatbusiness.fragment.SuplyOrderSonFragment;
import com.example.lazycatbusiness.view.SuplyOrderSendDialog;

import org.junit.Test;

import stubserver.StubServer;

/** J96-J99: the supplier's orders by delivery status, an order's details, shipping and delivery. */
public class SupplierOrdersTest extends WalletSupplyBase {

	/**
	 * Logs in as the supplier (role 1) and switches to the orders tab.
	 */
	private MainSuplyActivity orders() {
		MainSuplyActivity m = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		tap(m, R.id.ll_send_order);
		return m;
	}

	/** The list of the tab (0 所有, 1 待发货, 2 已发货, 3 已完成), selected as the user taps it. */
	private ListView tab(MainSuplyActivity m, int tab, int rows) {
		((TabLayout) m.findViewById(R.id.tab_suply_order_title)).getTabAt(tab).select();
		// Pages are looked up one below the tab index, so tab 1 reads page 0 and tab 0 passes -1
		// to page.
		ListView lv = page(m, SuplyOrderSonFragment.class, tab - 1).getView().findViewById(R.id.lv_suply_order_list);
		awaitRows(lv, rows);
		return lv;
	}

	private int status(String orderNo) {
		return server.supplierOrder(orderNo).get("OrderStatus").getAsInt();
	}

	@Test
	public void ordersAreListedByDeliveryStatus() {
		MainSuplyActivity m = orders();
		// Seven orders in all: three waiting, two shipped and two completed, matching the row
		// counts the other tabs expect.
		ListView all = tab(m, 0, 7);
		View first = row(all, 0);
		assertEquals("订单号：PF50002", text(first, R.id.tv_order_no));
		assertEquals("待发货", text(first, R.id.tv_order_state));
		assertEquals("¥165.00", text(first, R.id.tv_order_money));
		// A waiting order offers the ship button; a completed one shows neither the ship nor the
		// delivered action.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_order_send).getVisibility());
		ListView waiting = tab(m, 1, 3);
		assertEquals("订单号：PF50003", text(row(waiting, 2), R.id.tv_order_no));
		ListView shipped = tab(m, 2, 2);
		assertEquals(View.VISIBLE, row(shipped, 0).findViewById(R.id.tv_send_finish).getVisibility());
		ListView done = tab(m, 3, 2);
		View last = row(done, 1);
		assertEquals("订单号：PF50007", text(last, R.id.tv_order_no));
		assertEquals("已完成", text(last, R.id.tv_order_state));
		assertEquals(View.GONE, last.findViewById(R.id.tv_order_send).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.tv_send_finish).getVisibility());
	}

	@Test
	public void orderDetailsShowBuyerAndCourier() {
		MainSuplyActivity m = orders();
		// Row 3 of the full list is a shipped order, so its detail page has a courier and a
		// tracking number.
		tapRow(tab(m, 0, 7), 3);
		SuplyOrderDetailActivity d = next(m, SuplyOrderDetailActivity.class);
		assertEquals("订单详情", text(d, R.id.tv_title));
		assertEquals("已发货", text(d, R.id.tv_order_state));
		assertEquals(StubServer.SHOP_USER, text(d, R.id.tv_order_user));
		assertEquals("¥85.00", text(d, R.id.tv_order_money));
		assertEquals("共1件", text(d, R.id.tv_total_count));
		assertEquals("在线支付", text(d, R.id.tv_order_pay_method));
		assertEquals("王店长", text(d, R.id.tv_name));
		assertEquals("深圳市南山区阳光花园底商12号", text(d, R.id.tv_address));
		assertEquals("顺丰速运", text(d, R.id.tv_send_company));
		assertEquals("SF1234567890", text(d, R.id.tv_send_number));
		assertEquals(1, ((ListView) d.findViewById(R.id.lv_product_list)).getAdapter().getCount());
	}

	private SelectSendCompanyActivity shipScreen(MainSuplyActivity m, int row) {
		// Ships from the waiting tab, where the tests below use row 1 for PF50001 and row 0 for
		// PF50002.
		tap(row(tab(m, 1, 3), row).findViewById(R.id.tv_order_send));
		SelectSendCompanyActivity ship = next(m, SelectSendCompanyActivity.class);
		assertEquals("订单配送", text(ship, R.id.tv_title));
		return ship;
	}

	private void pickCourier(SelectSendCompanyActivity ship, int pos) {
		// The click is repeated until the courier dialog is actually showing, because one click is
		// not assumed to be enough.
		await(() -> {
			click(ship, R.id.ll_select_send_company);
			return dialog() instanceof SuplyOrderSendDialog && dialog().isShowing();
		});
		assertEquals("选择物流公司", text(dialog().getWindow().getDecorView(), R.id.tv_title));
		tapRow((ListView) dialog().findViewById(R.id.ll_product_unit), pos);
	}

	@Test
	public void orderIsShippedWithCourierAndNumber() {
		MainSuplyActivity m = orders();
		SelectSendCompanyActivity ship = shipScreen(m, 1);
		// Courier row 2 is stored with express code ZTO next to the typed tracking number.
		pickCourier(ship, 2);
		assertEquals("中通快递", text(ship, R.id.et_company_name));
		type(ship, R.id.et_number, "ZT100200300");
		click(ship, R.id.tv_confirm);
		// The screen finishes as soon as confirm is clicked, before the success toast arrives.
		assertTrue(ship.isFinishing());
		awaitToast("订单已配送!");
		settle();
		// After everything settles, the success toast is still the latest one, so no later toast
		// replaced it.
		assertEquals("订单已配送!", toast());
		assertEquals(1, status("PF50001"));
		assertEquals("ZT100200300", server.supplierOrder("PF50001").get("DeliveryNo").getAsString());
		assertEquals("ZTO", server.supplierOrder("PF50001").get("ExpressCode").getAsString());
		assertEquals(1, count("ProcessDeliverInfo"));
	}

	@Test
	public void shippingNeedsCourierAndNumber() {
		SelectSendCompanyActivity ship = shipScreen(orders(), 0);
		click(ship, R.id.tv_confirm);
		assertEquals("请选择物流单号!", toast());
		pickCourier(ship, 0);
		// A number of only spaces is refused just like a missing one.
		type(ship, R.id.et_number, "  ");
		click(ship, R.id.tv_confirm);
		assertEquals("请输入物流单号!", toast());
		assertFalse(ship.isFinishing());
		settle();
		// Neither refusal sent a shipping request or changed the order's status.
		assertEquals(0, count("ProcessDeliverInfo"));
		assertEquals(0, status("PF50002"));
	}

	@Test
	public void shippedOrderIsMarkedDelivered() {
		MainSuplyActivity m = orders();
		tap(row(tab(m, 2, 2), 0).findViewById(R.id.tv_send_finish));
		// The confirmation dialog must carry this question; accepting it leads to the completion
		// toast and status 2.
		assertEquals("确定该订单已配送完成?", confirm());
		awaitToast("订单配送完成!");
		assertEquals(2, status("PF50004"));
	}
}
