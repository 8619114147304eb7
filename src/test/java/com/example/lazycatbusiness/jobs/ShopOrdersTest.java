/*
 * Drives the shop owner's order screens end to end against the stub server: listing by status tab,
 * paging today's orders, searching, the order detail page and its ship, cancel and delay actions,
 * calling the buyer, and printing receipts. Receipts go either to a Bluetooth printer or to a POS
 * whose printer output lands in a file. Most tests log in through home, open the order manager
 * from a home tile, bind rows of the visible page's list and click their buttons. They then check
 * toasts, dialogs and the orders stored on the server. pos switches the POS on through system
 * properties, and noPos clears them after every test.
 */
package com.example.lazycatbusiness.jobs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.activity.GetTextEditActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.activity.OrderManagerActivity;
import com.example.lazycatbusiness.activity.OrderManagerSearchResultActivity;
import com.example.lazycatbusiness.activity.OrderWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/** J28-J36: the shop owner's orders. */
public class ShopOrdersTest extends ShopScreens {
	/**
	 * Address given to the stubbed Bluetooth device and stored as the chosen printer.
	 */
	private static final String PRINTER = "00:11:22:33:44:35";
	/**
	 * Toast text that every failed Bluetooth print path is expected to show.
	 */
	private static final String NO_PRINTER = "未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。";

	/**
	 * Runs after every test, so a POS switched on by pos cannot leak into the next test; the
	 * Weipos singleton is destroyed as well.
	 */
	@After
	public void noPos() {
		System.clearProperty("weipos.present");
		System.clearProperty("weipos.printer.file");
		WeiposImpl.as().destroy();
	}

	private OrderManagerActivity orders() {
		// The first page this tile opens holds waiting (待发货) orders, with DD10002 in row 0.
		return orders(R.id.ll_order);
	}

	private OrderManagerActivity orders(int tile) {
		MainActivity main = home();
		click(main, tile);
		return next(main, OrderManagerActivity.class);
	}

	/** The order detail of the first waiting order (DD10002), opened from its row. */
	private OrderWebActivity detail(OrderManagerActivity a) {
		row(list(a, R.id.order_manager_container), 0).performClick();
		return next(a, OrderWebActivity.class);
	}

	/** A Weipos POS whose printer writes to a new file (or to a folder, which fails). */
	private File pos(boolean failing) throws Exception {
		// For a failing printer, the temp file is swapped for a folder at the same path, and a
		// receipt cannot be written to it as a file.
		File f = File.createTempFile("receipt", ".txt");
		if (failing) {
			f.delete();
			f.mkdir();
		}
		f.deleteOnExit();
		// Must be called before the screen that prints is opened, as every caller does.
		System.setProperty("weipos.present", "true");
		System.setProperty("weipos.printer.file", f.getPath());
		return f;
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Missing or folder paths read as an empty string, so await conditions stay false
			// instead of throwing.
			return "";
		}
	}

	@Test
	public void listsOrdersByStatus() {
		OrderManagerActivity a = orders();
		ListView l = list(a, R.id.order_manager_container);
		// The waiting tab holds five orders; only waiting rows show the ship button
		// order_daifahuo.
		assertEquals(5, l.getAdapter().getCount());
		View r = row(l, 0);
		assertEquals("订单号:DD10002", text(r, R.id.order_no));
		assertEquals("共1件商品", text(r, R.id.order_pro_numbuy));
		assertEquals("合计￥70.00", text(r, R.id.order_pro_total_pay));
		assertEquals("(含运费￥5.00)", text(r, R.id.order_pro_yunfei));
		assertEquals("货到付款", text(r, R.id.iscod));
		assertEquals("待发货", text(r, R.id.orderstatus));
		assertEquals(View.VISIBLE, r.findViewById(R.id.order_daifahuo).getVisibility());

		click(a, R.id.order_tv_peisongzhong);
		// The list is fetched again because the delivering tab is a different pager page with its
		// own ListView.
		l = list(a, R.id.order_manager_container);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("配送中", text(row(l, 0), R.id.orderstatus));
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.order_daifahuo).getVisibility());
	}

	@Test
	public void todaysOrdersOpenOnAllAndPageToTheEnd() {
		OrderManagerActivity a = orders(R.id.ll_Today_Order);
		ListView l = list(a, R.id.order_manager_container);
		// Today's tile opens with a first page of 10 orders. One pull-up adds the last 2, making
		// 12, and a second pull-up finds no more, so the toast shows and the count stays 12.
		assertEquals(10, l.getAdapter().getCount());
		pullUp(page(a));
		await(() -> l.getAdapter().getCount() == 12);
		assertEquals("订单号:DD10011", text(row(l, 11), R.id.order_no));
		pullUp(page(a));
		awaitToast("已经是最后一页数据了！");
		assertEquals(12, l.getAdapter().getCount());
	}

	@Test
	public void todaysOrdersKeepTheirTabWhenThePosIsReady() throws Exception {
		pos(false);
		OrderManagerActivity a = orders(R.id.ll_Today_Order);
		// settle lets queued work run, so a tab switch made after opening would show up in the
		// check below.
		settle();
		// With a POS present, the screen still lands on the fourth tab (index 3), whose label
		// takes the xitongdai colour.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.scroll_fragment_view)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.xitongdai), ((TextView) a.findViewById(R.id.order_tv_yiwancheng)).getCurrentTextColor());
	}

	@Test
	public void aFailedPageKeepsTheListAndACancelReloadsPageOne() throws Exception {
		OrderManagerActivity a = orders(R.id.ll_Today_Order);
		ListView l = list(a, R.id.order_manager_container);
		// While the server is unreachable, the page request fails with a network toast but the
		// list stays shown; the next pull-up then loads page two.
		unreachable(() -> {
			pullUp(page(a));
			awaitToast("请检查网络状态");
		});
		assertTrue(l.isShown());
		pullUp(page(a));
		await(() -> l.getAdapter().getCount() == 12);
		// Walks the rows to the first one that offers cancelling.
		int w = 0;
		while (row(l, w).findViewById(R.id.order_tuihuo).getVisibility() != View.VISIBLE) w++;
		row(l, w).findViewById(R.id.order_tuihuo).performClick();
		CancelOrderActivity c = next(a, CancelOrderActivity.class);
		click(c, R.id.cancel_order_reason_second);
		click(c, R.id.bt_cancel);
		awaitToast("取消订单成功");
		// After a successful cancel, the list reloads from page one, so the count falls to one
		// page of 10 rather than 11.
		await(() -> l.getAdapter().getCount() == 10);
	}

	@Test
	public void searchesOrders() {
		OrderManagerActivity a = orders();
		click(a, R.id.head_right);
		SearchActivity s = next(a, SearchActivity.class);
		// Searching a buyer's phone number returns three of their orders, DD10001 first and
		// DD10010 last; results load asynchronously, hence the wait.
		type(s, R.id.et_search_tow1, "13611110001");
		click(s, R.id.tv_search);
		OrderManagerSearchResultActivity r = next(s, OrderManagerSearchResultActivity.class);
		ListView l = (ListView) r.findViewById(R.id.order_manager_container);
		await(() -> l.getAdapter().getCount() > 0);
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("订单号:DD10001", text(row(l, 0), R.id.order_no));
		assertEquals("订单号:DD10010", text(row(l, 2), R.id.order_no));
	}

	@Test
	public void searchNeedsAKeywordAndSaysWhenNothingMatches() {
		home();
		SearchActivity s = open(SearchActivity.class, new Intent().putExtra("search_type", "orderManager"));
		click(s, R.id.tv_search);
		assertEquals("请输入搜索的关键字", toast());
		// startedAny drains every started intent, so this proves the empty search opened no screen
		// at all.
		assertFalse(startedAny(s, i -> i.getComponent() != null));

		OrderManagerSearchResultActivity r = open(OrderManagerSearchResultActivity.class,
				new Intent().putExtra("SEARCH_KEYWORDS", "DD99999"));
		// A keyword with no match shows the empty-result layout and hides the refresh layout that
		// holds the list.
		await(() -> r.findViewById(R.id.order_no_search_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.refresh_layout).getVisibility());
	}

	@Test
	public void aScannedCodeFillsTheSearchField() {
		home();
		SearchActivity s = open(SearchActivity.class, new Intent().putExtra("search_type", "orderManager"));
		click(s, R.id.iv_scan_code);
		MipcaActivityCapture scanner = next(s, MipcaActivityCapture.class);
		// Manual entry in the scanner hands the typed code back to the search field and finishes
		// the scanner, without starting the results screen.
		click(scanner, R.id.ll_input_code);
		GetTextEditActivity input = next(scanner, GetTextEditActivity.class);
		type(input, R.id.express_num, "DD10005");
		click(input, R.id.real_save);
		assertEquals("DD10005", text(s.getWindow().getDecorView(), R.id.et_search_tow1));
		assertTrue(scanner.isFinishing());
		assertFalse(startedAny(s, i -> i.getComponent() != null));
	}

	@Test
	public void showsOrderDetailWithItsActions() {
		OrderWebActivity d = detail(orders());
		String url = Shadows.shadowOf((WebView) d.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// Only the start and end of the URL are fixed, leaving the parameters between them free;
		// the order's number comes last, before the footer flag.
		assertTrue(url, url.startsWith("http://m.vendor.example/AppAutoLoginNew?action=OrderDetail&"));
		assertTrue(url, url.endsWith("&orderno=DD10002&hasfooter=NO"));
		assertEquals("订单详情", text(d.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_dingdanfahuo).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_tuihuo).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_yanchi).getVisibility());
	}

	@Test
	public void detailFollowsTheTappedRowNotTheLastDrawn() {
		OrderManagerActivity a = orders(R.id.ll_Today_Order);
		ListView l = list(a, R.id.order_manager_container);
		// Row 5 is bound after row 3, so the last bound row is a delivering order. The click on
		// the earlier row must still open DD10003 with its waiting actions, which catches a
		// listener tied to the last bound position.
		View waiting = row(l, 3);
		assertEquals("配送中", text(row(l, 5), R.id.orderstatus));
		waiting.performClick();
		OrderWebActivity d = next(a, OrderWebActivity.class);
		assertEquals("DD10003", d.getIntent().getStringExtra("orderno"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_dingdanfahuo).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_tuihuo).getVisibility());
	}

	@Test
	public void shippedOrderDetailHasNoActions() {
		OrderManagerActivity a = orders();
		click(a, R.id.order_tv_peisongzhong);
		row(list(a, R.id.order_manager_container), 0).performClick();
		OrderWebActivity d = next(a, OrderWebActivity.class);
		// INVISIBLE rather than GONE, so the hidden buttons keep their space.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.web_order_dingdanfahuo).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.web_order_tuihuo).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.web_order_yanchi).getVisibility());
	}

	@Test
	public void shipsAnOrder() {
		OrderManagerActivity a = orders();
		ListView l = list(a, R.id.order_manager_container);
		row(l, 0).findViewById(R.id.order_daifahuo).performClick();
		assertEquals("是否发货", dialogMessage());
		answer(BUTTON_POSITIVE);
		awaitToast("发货成功");
		// The stored status becomes "2". The shipped order leaves the waiting tab, so the count
		// drops from 5 to 4 and DD10001 moves to the top.
		assertEquals("2", field("orders", "orderno", "DD10002", "orderstatus"));
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("订单号:DD10001", text(row(l, 0), R.id.order_no));
	}

	@Test
	public void shippingShowsTheServersRefusal() {
		OrderWebActivity d = detail(orders());
		click(d, R.id.web_order_dingdanfahuo);
		// The order is cancelled on the server after the confirm dialog opens but before it is
		// answered. The ship request then meets status "5", the server's refusal is toasted, and
		// the button stays.
		synchronized (server.lock()) {
			server.order("DD10002").addProperty("orderstatus", "5");
		}
		answer(BUTTON_POSITIVE);
		awaitToast("该订单已取消，不能发货");
		assertEquals(View.VISIBLE, d.findViewById(R.id.web_order_dingdanfahuo).getVisibility());
	}

	@Test
	public void cancelsAnOrderWithAPresetReason() {
		OrderManagerActivity a = orders();
		ListView l = list(a, R.id.order_manager_container);
		row(l, 0).findViewById(R.id.order_tuihuo).performClick();
		CancelOrderActivity c = next(a, CancelOrderActivity.class);
		assertEquals("订单号:DD10002", text(c.getWindow().getDecorView(), R.id.orderNo));
		// The second preset reason fills reason_detail with the cancel_order_sofar string, which
		// is then sent as cancelremark.
		click(c, R.id.cancel_order_reason_second);
		String reason = c.getString(R.string.cancel_order_sofar);
		assertEquals(reason, text(c.getWindow().getDecorView(), R.id.reason_detail));
		click(c, R.id.bt_cancel);
		// The screen finishes right after submitting, before the server's answer is toasted.
		assertTrue(c.isFinishing());
		awaitToast("取消订单成功");
		JsonObject o = server.order("DD10002");
		assertEquals("5", o.get("orderstatus").getAsString());
		assertEquals(reason, o.get("cancelremark").getAsString());
		// The waiting list reloads without the cancelled order, going from 5 rows to 4.
		await(() -> l.getAdapter().getCount() == 4);
	}

	@Test
	public void cancelNeedsAReason() {
		home();
		CancelOrderActivity c = open(CancelOrderActivity.class,
				new Intent().putExtra("orderno", "DD10002").putExtra("type_reason", "1"));
		// A reason of only spaces counts as empty, and no CancelOrder request may reach the
		// server.
		type(c, R.id.reason_detail, "   ");
		click(c, R.id.bt_cancel);
		assertEquals("请填写取消订单的理由", toast());
		settle();
		assertFalse(c.isFinishing());
		assertFalse(asked("CancelOrder"));
	}

	/** Picks the first day and time slot the delivery time dialog offers; returns "day slot". */
	private String pickTime(CancelOrderActivity c) {
		click(c, R.id.reason_send_time);
		Dialog t = dialog();
		// Confirming without moving the wheels keeps the first day and slot. send_date then shows
		// a yyyy-MM-dd day, a space and an HH:mm-HH:mm range.
		t.findViewById(R.id.tv_time_confirm).performClick();
		return text(c.getWindow().getDecorView(), R.id.send_date);
	}

	@Test
	public void delaysShipment() {
		OrderWebActivity d = detail(orders());
		click(d, R.id.web_order_yanchi);
		CancelOrderActivity c = next(d, CancelOrderActivity.class);
		assertEquals("延时发货", text(c.getWindow().getDecorView(), R.id.tv_title));
		// The shown day and range are split on the space and must come back as the order's
		// sendtime and sendtimerang.
		String[] time = pickTime(c).split(" ");
		click(c, R.id.cancel_order_reason_first);
		click(c, R.id.bt_cancel);
		awaitToast("延迟发货成功");
		JsonObject o = server.order("DD10002");
		assertEquals(time[0], o.get("sendtime").getAsString());
		assertEquals(time[1], o.get("sendtimerang").getAsString());
		// The first preset reason sends the cancel_order_nostore string as delayremark.
		assertEquals(c.getString(R.string.cancel_order_nostore), o.get("delayremark").getAsString());
	}

	@Test
	public void aRefusedDelayIsShownAsAFailure() {
		home();
		CancelOrderActivity c = open(CancelOrderActivity.class,
				new Intent().putExtra("orderno", "DD99999").putExtra("type_reason", "0"));
		pickTime(c);
		click(c, R.id.cancel_order_reason_first);
		click(c, R.id.bt_cancel);
		// An unknown order is refused by the server, and its message is toasted with the failure
		// icon, identified by the resource its background drawable was created from.
		awaitToast("订单不存在: DD99999");
		View icon = ShadowToast.getLatestToast().getView().findViewById(R.id.iv);
		assertEquals(R.drawable.toast_faild, Shadows.shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void delayNeedsATimeThenAReason() {
		home();
		CancelOrderActivity c = open(CancelOrderActivity.class,
				new Intent().putExtra("orderno", "DD10002").putExtra("type_reason", "0"));
		type(c, R.id.reason_detail, "路上堵车");
		// The time is checked before the reason: with a reason typed but no time, the time toast
		// comes first.
		click(c, R.id.bt_cancel);
		assertEquals("请选择发货时间", toast());
		assertTrue(pickTime(c).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}-\\d{2}:\\d{2}"));
		type(c, R.id.reason_detail, "");
		click(c, R.id.bt_cancel);
		assertEquals("请填写延时发货的理由", toast());
		settle();
		assertFalse(c.isFinishing());
		assertFalse(asked("DelaySendGoods"));
	}

	@Test
	public void callsTheBuyer() {
		OrderManagerActivity a = orders();
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_lianximaijia).performClick();
		assertEquals("买家姓名：刘先生\n联系电话：13611110002\n是否通话?", dialogMessage());
		answer(BUTTON_POSITIVE);
		// Confirming the dialog opens the dialer with the phone number shown for the row's buyer.
		Intent call = started(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13611110002", call.getDataString());
	}

	@Test
	public void posCannotCallTheBuyer() {
		OrderManagerActivity a = orders();
		// POS_TAG "1" makes the call refused after confirmation, and no dial intent is started.
		PreferencesUtils.putString(a, "POS_TAG", "1");
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_lianximaijia).performClick();
		answer(BUTTON_POSITIVE);
		assertEquals("该设备，不支持拨打电话！", toast());
		assertFalse(startedAny(a, i -> Intent.ACTION_DIAL.equals(i.getAction())));
	}

	@Test
	public void printsAReceiptOnTheBluetoothPrinter() throws Exception {
		// The stubbed adapter needs the connect permission and must be enabled before printing.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		Shadows.shadowOf(bt).setEnabled(true);
		BluetoothSocket socket = bt.getRemoteDevice(PRINTER)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Only write and flush are overridden, so every byte goes into printed and the pipe is
		// never connected or used.
		Shadows.shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}

			@Override
			public void write(int b) {
				printed.write(b);
			}

			@Override
			public void flush() {
			}
		});
		MainActivity main = home();
		// Bluetooth printing and the device address are stored before the orders screen opens.
		PreferencesUtils.putString(main, "persion_type", "print_blue_tooth");
		PreferencesUtils.putString(main, "device", PRINTER);
		click(main, R.id.ll_order);
		OrderManagerActivity a = next(main, OrderManagerActivity.class);
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_dayinxiaopiao).performClick();
		awaitToast("正在启动打印机");
		// The printed bytes are decoded as GBK. The closing line marks a whole receipt, so the
		// checks wait for it.
		Charset gbk = Charset.forName("GBK");
		await(() -> new String(printed.toByteArray(), gbk).contains("欢迎再次光临"));
		String receipt = new String(printed.toByteArray(), gbk);
		assertTrue(receipt, receipt.contains("幸福便利店"));
		assertTrue(receipt, receipt.contains("订单编号：DD10002"));
		assertTrue(receipt, receipt.contains("实付金额：￥70.00"));
		assertTrue(receipt, receipt.contains("收货人：刘先生"));
	}

	@Test
	public void aFailedBluetoothPrintLeavesNoThreadWaiting() {
		// With the adapter disabled, printing fails and shows NO_PRINTER.
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity main = home();
		PreferencesUtils.putString(main, "persion_type", "print_blue_tooth");
		click(main, R.id.ll_order);
		OrderManagerActivity a = next(main, OrderManagerActivity.class);
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_dayinxiaopiao).performClick();
		awaitToast(NO_PRINTER);
		// The print service a page starts fails the same way.
		ShadowToast.reset();
		// The toasts were reset just before this, so the next await can only pass on the service's
		// own toast.
		Robolectric.buildService(DaYingService.class, new Intent().putExtra("orderNo", "DD10002")).create().startCommand(0, 1);
		awaitToast(NO_PRINTER);
		// Passes once no live thread has a frame inside an inner or anonymous class of the
		// activity or the service, so neither failing print path leaves a worker behind.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(OrderManagerActivity.class.getName() + "$")
						|| f.getClassName().startsWith(DaYingService.class.getName() + "$"))));
	}

	@Test
	public void printsAReceiptOnThePos() throws Exception {
		File paper = pos(false);
		OrderManagerActivity a = orders();
		// Row 1 is DD10001; the receipt must not contain DD10002 from row 0.
		row(list(a, R.id.order_manager_container), 1).findViewById(R.id.order_dayinxiaopiao).performClick();
		// A progress dialog reports printing while the POS job runs; the receipt ends with its
		// thanks line, so reading waits for it.
		await(() -> "正在打印小票...".equals(dialogMessage()));
		await(() -> read(paper).contains("谢谢惠顾"));
		String receipt = read(paper);
		assertTrue(receipt, receipt.contains("订单编号：DD10001"));
		assertTrue(receipt, receipt.contains("收货地址：阳光花园3栋1202"));
		assertFalse(receipt, receipt.contains("DD10002"));
	}

	@Test
	public void detailKeepsItsPageWhenTheScreenComesBack() {
		OrderWebActivity d = detail(orders());
		WebView view = d.findViewById(R.id.mWebView);
		String page = "http://m.vendor.example/AppAutoLoginNew?action=OrderLog&orderno=DD10002";
		// Following a link inside the page, then stopping and restarting the activity, must leave
		// that page loaded rather than reload the detail URL.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(d);
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(d);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(d);
		assertEquals(page, Shadows.shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void printErrorsAreShown() throws Exception {
		// With default settings and no POS, printing fails with the Bluetooth message.
		OrderManagerActivity a = orders();
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_dayinxiaopiao).performClick();
		awaitToast(NO_PRINTER);

		// Bluetooth is chosen with a stored device but the adapter is off; the screen is opened
		// again to print with the new settings.
		Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		PreferencesUtils.putString(a, "persion_type", "print_blue_tooth");
		PreferencesUtils.putString(a, "device", "00:11:22:33:44:36");
		a = open(OrderManagerActivity.class);
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_dayinxiaopiao).performClick();
		awaitToast(NO_PRINTER);

		// No printer type and a POS whose printer path is a folder, so the POS reports a failed
		// print in a dialog.
		PreferencesUtils.putString(a, "persion_type", "");
		pos(true);
		a = open(OrderManagerActivity.class);
		row(list(a, R.id.order_manager_container), 0).findViewById(R.id.order_dayinxiaopiao).performClick();
		// Checks that the message view exists first, so the await keeps polling instead of failing
		// on a dialog without one.
		await(() -> dialog().findViewById(android.R.id.message) != null && dialogMessage().startsWith("打印结果信息:打印失败"));
	}

	@Test
	public void aPagePrintsAReceiptByOrderNumber() throws Exception {
		File paper = pos(false);
		OrderWebActivity d = detail(orders());
		WebView web = (WebView) d.findViewById(R.id.mWebView);
		// The page's JavaScript bridge, registered as lanmao_android, asks for a receipt by order
		// number. That starts DaYingService, which the test then runs itself.
		JavaScriptInterface page = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("lanmao_android");
		page.printReceipt("DD10003");
		Intent service = Shadows.shadowOf(d).getNextStartedService();
		assertEquals(DaYingService.class.getName(), service.getComponent().getClassName());
		ServiceController<DaYingService> printing = Robolectric.buildService(DaYingService.class, service).create().startCommand(0, 1);
		await(() -> read(paper).contains("谢谢惠顾"));
		String receipt = read(paper);
		assertTrue(receipt, receipt.contains("订单编号：DD10003"));
		assertTrue(receipt, receipt.contains("收货人：周阿姨"));
		// The service looks the order up with a keyword search of page size 100.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("Pagesize=100&Keywords=DD10003")));

		// A second order asked for while the first one's fetch runs is printed too.
		synchronized (server.lock()) {
			// Holding the server lock stalls the DD10002 fetch. DD10004 is asked for while it
			// waits, and both must print once the lock is released.
			page.printReceipt("DD10002");
			printing.withIntent(Shadows.shadowOf(d).getNextStartedService()).startCommand(0, 2);
			await(() -> server.requests().stream().anyMatch(r -> r.contains("Keywords=DD10002")));
			page.printReceipt("DD10004");
			printing.withIntent(Shadows.shadowOf(d).getNextStartedService()).startCommand(0, 3);
		}
		await(() -> read(paper).contains("订单编号：DD10002") && read(paper).contains("订单编号：DD10004"));
		// An order number that finds nothing, and a restart by the system without an intent.
		page.printReceipt("DD99999");
		// Each command gets the next startId, 4 here and 5 for the restart below.
		printing.withIntent(Shadows.shadowOf(d).getNextStartedService()).startCommand(0, 4);
		awaitToast("没有找到该订单");
		// A null intent is what the system passes when it restarts a sticky service; the service
		// must handle it without throwing.
		printing.get().onStartCommand(null, 0, 5);
	}
}
