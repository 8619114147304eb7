/*
 * Checks the shop home after login. It covers the dashboard figures from the stub server and how
 * they reload after the logo event or a new-order broadcast. It also checks the preferences those
 * figures fill, and the bottom tabs that move the ViewPager. Server data is changed under its lock
 * before a reload is triggered, and the test waits on a view's text rather than for a fixed time.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;

import stubserver.StubServer;

/** J13, J14, J109: the shop dashboard, the main tabs, and the new-order push. */
public class ShopHomeTest extends ScreenHelpers {

	@Test
	public void dashboardShowsTheShopFigures() {
		MainActivity home = shopHome();
		// The other figures are read only after tv_dai_fahuo reaches 5.
		await(() -> "5".equals(text(home, R.id.tv_dai_fahuo)));
		assertEquals("幸福便利店", text(home, R.id.tv_shop_name));
		assertEquals(StubServer.SHOP_USER, text(home, R.id.tv_userName));
		assertEquals("1288.50", text(home, R.id.tv_account));
		assertEquals("35620.00", text(home, R.id.tv_cumulative));
		assertEquals("2", text(home, R.id.tv_Today_Order));
		assertEquals("2", text(home, R.id.tv_increase));
		// Today's order count is also saved under Todayorderscount.
		assertEquals("2", pref("Todayorderscount"));
		// a changed logo reloads the figures
		synchronized (server.lock()) {
			server.account(StubServer.SHOP_USER).addProperty("cashbalance", "1500.00");
		}
		// Posting on the EV_LOGOgengxingtouxiang tag makes the home fetch its figures again. The
		// new balance then shows and is saved under Cashbalance.
		EventBus.getDefault().post("", "EV_LOGOgengxingtouxiang");
		await(() -> "1500.00".equals(text(home, R.id.tv_account)));
		assertEquals("1500.00", pref("Cashbalance"));
	}

	@Test
	public void newOrderPushReloadsTheDashboard() {
		MainActivity home = shopHome();
		await(() -> "2".equals(text(home, R.id.tv_Today_Order)));
		synchronized (server.lock()) {
			// A copy of DD10001 under a new number adds one order. Once the home reloads, today's
			// count goes from 2 to 3 and tv_dai_fahuo from 5 to 6.
			JsonObject order = server.order("DD10001").deepCopy();
			order.addProperty("orderno", "DD10013");
			state().getAsJsonArray("orders").add(order);
		}
		// "2" must not reload the figures, so after settling the count is still 2. The "0" that
		// follows does reload them.
		broadcast("2");
		settle();
		assertEquals("2", text(home, R.id.tv_Today_Order));
		broadcast("0");
		await(() -> "3".equals(text(home, R.id.tv_Today_Order)));
		assertEquals("6", text(home, R.id.tv_dai_fahuo));
	}

	@Test
	public void tabsSwitchPagesAndTheSwipePageLoadsTheMarket() {
		MainActivity home = shopHome();
		ViewPager pages = home.findViewById(R.id.vp_mian);
		click(home, R.id.ll_my);
		// ll_my and iv_head_img both select page 2, and ll_home selects page 0.
		assertEquals(2, pages.getCurrentItem());
		click(home, R.id.ll_home);
		assertEquals(0, pages.getCurrentItem());
		click(home, R.id.iv_head_img);
		assertEquals(2, pages.getCurrentItem());
		ShadowWebView market = Shadows.shadowOf((WebView) home.findViewById(R.id.mWebView));
		// The market WebView loads its default page and has a JavaScript interface named
		// lanmao_android.
		assertEquals("http://mpf.shop.example/Default.aspx", market.getLastLoadedUrl());
		assertNotNull(market.getJavascriptInterface("lanmao_android"));
	}
}
