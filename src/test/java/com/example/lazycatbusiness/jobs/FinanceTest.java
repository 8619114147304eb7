/*
 * Covers the finance hub for shop and supplier logins, in four areas: the balance figures; the
 * withdrawal, bank-card and statement pages that open as web screens; the top-up flow with card
 * choice, SMS code and bank confirmation; and the transaction list with its type and date filters
 * and detail screens. The stub server holds accounts, cards and payments, and tests read them or
 * change them under server.lock(). Each top-up test stores its screen in topUp so that the After
 * hook can stop that screen's countdown.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.ChongzhiActivity;
import com.example.lazycatbusiness.activity.FinancialActivity;
import com.example.lazycatbusiness.activity.FinancialManagerActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.TransDetailListActivity;
import com.example.lazycatbusiness.activity.TransTixianDetailActivity;
import com.example.lazycatbusiness.activity.TransYueDetailActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.view.SelectCardDialog;
import com.example.lazycatbusiness.view.SelectDateDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Timer;

import stubserver.StubServer;

/** J79-J85: finances, withdrawal and bank card pages, top-up, transaction lists and details. */
public class FinanceTest extends WalletSupplyBase {

	/** The top-up screen a test opened: its 60-second code countdown runs on a Timer that the screen never cancels. */
	private ChongzhiActivity topUp;

	/**
	 * Cancels the top-up screen's timer through reflection so its countdown does not keep running
	 * after the test. JUnit makes a new instance for each test, so the field is null in tests that
	 * never open top-up.
	 */
	@After
	public void endCountdown() {
		if (topUp != null) {
			((Timer) ReflectionHelpers.getField(topUp, "timer")).cancel();
		}
	}

	private FinancialManagerActivity finances() {
		MainActivity home = login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		tap(home, R.id.ll_caiwu);
		return next(home, FinancialManagerActivity.class);
	}

	private Intent webPage(FinancialManagerActivity fm, int id, String title) {
		click(fm, id);
		// started gives the intent the hub launched without running the web screen; the test
		// checks its target class and its title extra.
		Intent web = started(fm);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(title, web.getStringExtra(Constants.WEBTITLE));
		return web;
	}

	@Test
	public void supplierWalletShowsBalanceIncomeAndPoints() {
		MainSuplyActivity main = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		tap(main, R.id.ll_suply_my);
		tap(main, R.id.ll_wallet);
		FinancialManagerActivity fm = next(main, FinancialManagerActivity.class);
		await(() -> text(fm, R.id.tv_yu_e).equals("¥5230.00"));
		// today's two orders: 20 x 8.50 + 10 x 22.00 and 5 x 33.00
		assertEquals("¥555.00", text(fm, R.id.tv_total_income));
		// This supplier has no points, so the points field shows 0.
		assertEquals("0", text(fm, R.id.tv_jifen));
	}

	@Test
	public void withdrawOpensTheWithdrawalPage() {
		Intent web = webPage(finances(), R.id.bt_tixian, "提现");
		String url = web.getStringExtra(Constants.WEBURL);
		assertTrue(url, url.startsWith("http://m.shop.example/AppAutoLogin?action=yetixian&"));
		assertTrue(url, url.endsWith("username=" + StubServer.SHOP_USER));
	}

	@Test
	public void bankCardsOpenTheCardListPage() {
		Intent web = webPage(finances(), R.id.ll_yinhangk_manager, "我的银行卡");
		String url = web.getStringExtra(Constants.WEBURL);
		assertTrue(url, url.startsWith("https://shop.example/Wallet/BindCardlist?"));
		assertTrue(url, url.contains(StubServer.SHOP_USER));
	}

	@Test
	public void topUpIsPaidOnlyAfterTheBankConfirms() {
		FinancialManagerActivity fm = finances();
		click(fm, R.id.bt_chongzhi);
		// topUp is set at once, so the After hook cancels the timer even if a later assertion
		// fails.
		ChongzhiActivity top = topUp = next(fm, ChongzhiActivity.class);
		assertEquals("充值", text(top, R.id.tv_title));
		// On opening, the screen fetches the cards and a token once each. Waiting for both and
		// then settling keeps the card dialog from opening on an empty list.
		await(() -> count("GetBindCardList") == 1 && count("GetTokenInfo") == 1);
		settle();
		click(top, R.id.ll_select_card);
		SelectCardDialog cards = (SelectCardDialog) dialog();
		// Row 1 is the second bound card, shown as its bank with the last four digits.
		tapRow((ListView) cards.findViewById(R.id.ll_card_list), 1);
		assertEquals("建设银行(5678)", text(top, R.id.tv_card_name));
		type(top, R.id.et_chongzhi_jine, "100");
		click(top, R.id.bt_yanzm);
		// Asking for a code creates the unpaid payment BN1, bound to the chosen card's bind id
		// B8002.
		await(() -> server.payment("BN1") != null);
		assertEquals("unpaid", server.payment("BN1").get("status").getAsString());
		assertEquals("B8002", server.payment("BN1").get("bind_id").getAsString());
		// The code button turns into a seconds countdown once the request has gone through.
		await(() -> text(top, R.id.bt_yanzm).endsWith("秒"));
		View pay = top.findViewById(R.id.bt_lijichongzhi);
		// The code is typed again on each poll until the pay button enables; typing before the
		// code request completes leaves the button disabled, as topUpChecksCardAmountAndCode
		// shows.
		await(() -> {
			type(top, R.id.et_code, "246810");
			return pay.isEnabled();
		});
		// While BN1 is still unpaid on the server the screen refuses to credit and stays open.
		click(top, R.id.ll_lijichongzhi);
		awaitToast("支付未完成，银行尚未确认付款");
		assertFalse(top.isFinishing());

		// Once the stub marks BN1 paid, the same click credits 100.00. The stored cash balance
		// becomes 1388.50, the typed SMS code is kept on the payment, and every request to the
		// payment host is an https POST.
		assertTrue(server.markPaid("BN1"));
		click(top, R.id.ll_lijichongzhi);
		awaitToast("充值成功，到账100.00元");
		assertTrue(top.isFinishing());
		assertEquals("1388.50", server.account(StubServer.SHOP_USER).get("cashbalance").getAsString());
		assertEquals("246810", server.payment("BN1").get("sms_code").getAsString());
		assertTrue(server.requests().stream().filter(r -> r.contains("pay.merchant.example")).allMatch(r -> r.startsWith("POST https://")));
	}

	@Test
	public void topUpChecksCardAmountAndCode() {
		ChongzhiActivity top = topUp = next(finances(), ChongzhiActivity.class, R.id.bt_chongzhi);
		await(() -> count("GetBindCardList") == 1 && count("GetTokenInfo") == 1);
		settle();
		// Asking for a code with no card and no amount is refused.
		click(top, R.id.bt_yanzm);
		awaitToast("未选择银行卡或充值金额为空!");
		click(top, R.id.ll_select_card);
		tapRow((ListView) dialog().findViewById(R.id.ll_card_list), 0);
		type(top, R.id.et_chongzhi_jine, "50");
		// Typing a code before any code was requested toasts, and the pay button stays disabled.
		type(top, R.id.et_code, "1234");
		awaitToast("未获取验证码或验证码已失效,请重新获取验证码!");
		assertFalse(top.findViewById(R.id.bt_lijichongzhi).isEnabled());
		// The second quick request falls inside the countdown and is refused; settling first lets
		// a stray BN2 appear if one were made, so its absence shows only BN1 exists.
		click(top, R.id.bt_yanzm);
		click(top, R.id.bt_yanzm);
		awaitToast("短时间内不能重复获取");
		await(() -> server.payment("BN1") != null);
		settle();
		assertNull(server.payment("BN2"));
	}

	@Test
	public void topUpWithoutCardsAsksToAddOne() {
		synchronized (server.lock()) {
			// Index 0 is removed twice because the array shifts, which leaves no cards. Choosing a
			// card then toasts, opens the add-card web page and closes top-up.
			state().getAsJsonArray("cards").remove(0);
			state().getAsJsonArray("cards").remove(0);
		}
		ChongzhiActivity top = next(finances(), ChongzhiActivity.class, R.id.bt_chongzhi);
		await(() -> count("GetBindCardList") == 1);
		settle();
		click(top, R.id.ll_select_card);
		awaitToast("请先添加银行卡!");
		Intent web = started(top);
		assertEquals("添加银行卡", web.getStringExtra(Constants.WEBTITLE));
		assertTrue(web.getStringExtra(Constants.WEBURL).startsWith("http://wallet.merchant.example//Wallet/BindCard?"));
		assertTrue(top.isFinishing());
	}

	private TransDetailListActivity allTransactions() {
		return next(finances(), TransDetailListActivity.class, R.id.ll_yue_detail);
	}

	@Test
	public void transactionListFiltersByType() {
		TransDetailListActivity list = allTransactions();
		ListView lv = list.findViewById(R.id.lv_detail_list);
		awaitRows(lv, 7);
		View first = row(lv, 0);
		assertEquals("提现", text(first, R.id.tv_trade_name));
		assertEquals("-200.00", text(first, R.id.tv_trade_count));
		// The first row's time is today at 08:00, so the stub dates move with the day of the run.
		assertEquals(LocalDate.now() + " 08:00", text(first, R.id.tv_trade_time));
		assertEquals("消费", text(row(lv, 2), R.id.tv_trade_name));

		click(list, R.id.ll_select);
		SelectDateDialog filter = (SelectDateDialog) dialog();
		GridView grid = filter.findViewById(R.id.gv_selection_contion);
		// Grid item 4 filters to withdrawals: three rows remain, all of that type, and confirming
		// closes the dialog.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		tap(filter.findViewById(R.id.tv_confirm));
		awaitRows(lv, 3);
		for (int i = 0; i < 3; i++)
			assertEquals("提现", text(row(lv, i), R.id.tv_trade_name));
		assertFalse(filter.isShowing());

		// The filter's labels name the types it asks for: 充值 lists the top-ups.
		click(list, R.id.ll_select);
		SelectDateDialog again = (SelectDateDialog) dialog();
		GridView labels = again.findViewById(R.id.gv_selection_contion);
		labels.performItemClick(labels.getAdapter().getView(1, null, labels), 1, 1);
		tap(again.findViewById(R.id.tv_confirm));
		awaitRows(lv, 1);
		assertEquals("充值", text(row(lv, 0), R.id.tv_trade_name));

		pullUp(list.findViewById(R.id.pull_layout));
		// The one filtered row fits a single page, so pulling up only toasts that it is the last
		// page.
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dateFilterChecksTheRangeAndReportsNoRecords() {
		TransDetailListActivity list = allTransactions();
		ListView lv = list.findViewById(R.id.lv_detail_list);
		awaitRows(lv, 7);
		click(list, R.id.ll_select);
		SelectDateDialog filter = (SelectDateDialog) dialog();
		LocalDate today = LocalDate.now();
		pickDate(filter, R.id.tv_date_start, today.minusDays(6));
		pickDate(filter, R.id.tv_end_date, today.minusDays(7));
		// A start date one day after the end date is refused with a toast, and the dialog stays
		// open.
		tap(filter.findViewById(R.id.tv_confirm));
		awaitToast("开始时间必须在结束时间之前!");
		assertTrue(filter.isShowing());

		// no future day can be picked
		tap(filter.findViewById(R.id.tv_end_date));
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// The end picker's maximum is today, read in the system zone.
		assertEquals(today, Instant.ofEpochMilli(picker.getDatePicker().getMaxDate()).atZone(ZoneId.systemDefault()).toLocalDate());
		picker.dismiss();
		pickDate(filter, R.id.tv_end_date, today.minusDays(6));
		pickDate(filter, R.id.tv_date_start, today.minusDays(7));
		// A valid one-day range from seven to six days ago holds no records, so the list layout is
		// hidden and the no-data text is shown.
		tap(filter.findViewById(R.id.tv_confirm));
		await(() -> list.findViewById(R.id.view_nodata).getVisibility() == View.VISIBLE);
		assertEquals("没有查询到相关明细信息!", text(list, R.id.tv_no_data));
		assertEquals(View.GONE, list.findViewById(R.id.pull_layout).getVisibility());
	}

	@Test
	public void tappedTransactionsOpenTheirDetails() {
		TransDetailListActivity list = allTransactions();
		ListView lv = list.findViewById(R.id.lv_detail_list);
		awaitRows(lv, 7);
		// Row 6 is a withdrawal and opens the withdrawal detail; row 2 is a purchase and opens the
		// balance detail, so the row's type picks the screen.
		tapRow(lv, 6);
		TransTixianDetailActivity cash = next(list, TransTixianDetailActivity.class);
		assertEquals("提现详情", text(cash, R.id.tv_title));
		assertEquals("¥300.00", text(cash, R.id.tv_trans_count));
		assertEquals("¥1.00", text(cash, R.id.tv_trans_fee));
		assertEquals("提现拒绝", text(cash, R.id.tv_trans_state));
		assertEquals("原因:(银行卡信息有误)", text(cash, R.id.tv_fail_reason));

		tapRow(lv, 2);
		TransYueDetailActivity spent = next(list, TransYueDetailActivity.class);
		assertEquals("消费详情", text(spent, R.id.tv_title));
		assertEquals("¥-120.00", text(spent, R.id.tv_trans_count));
		assertEquals("DD09901", text(spent, R.id.tv_order_number));
		assertEquals("¥788.50", text(spent, R.id.tv_yu_e));
	}

	@Test
	public void oldOverviewShowsFiguresAndLinks() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		FinancialActivity old = open(FinancialActivity.class);
		// The older overview screen is opened straight after login; waiting on one figure makes
		// sure its data has arrived.
		await(() -> text(old, R.id.tv_jq_KeTiXian).equals("1288.50"));
		assertEquals("320", text(old, R.id.tv_jf_fenxian));
		click(old, R.id.head_right);
		Intent web = started(old);
		assertEquals("财务声明", web.getStringExtra(Constants.WEBTITLE));
		assertTrue(web.getStringExtra(Constants.WEBURL).contains("/LCatBusiness/FinanceIntroductions?"));
		click(old, R.id.ll_ZiJin);
		web = started(old);
		assertEquals("资金明细", web.getStringExtra(Constants.WEBTITLE));
		assertTrue(web.getStringExtra(Constants.WEBURL).contains("action=CapitalList&"));
		assertTrue(web.getStringExtra(Constants.WEBURL).endsWith("username=" + StubServer.SHOP_USER));
	}

	/**
	 * Clicks the control with the given id and returns the screen that click launched.
	 */
	private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type, int id) {
		click(from, id);
		return next(from, type);
	}

	/** Opens the date field's picker, sets the day and presses its OK button. */
	private void pickDate(SelectDateDialog filter, int field, LocalDate day) {
		tap(filter.findViewById(field));
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the filter shows the picked date before the next step.
		idle();
	}
}
