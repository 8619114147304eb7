/*
 * Robolectric tests of the wholesale buyer home. The screen greets the stub server's buyer and
 * fills today's and this month's totals from a single GetOrderAmount request. It shows amounts
 * cached in preferences until the server's answer replaces them.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;

import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J104: the wholesale buyer's home with today's and this month's purchases. */
public class WholesaleHomeTest extends ScreenHelpers {

	@Test
	public void homeShowsTodaysAndThisMonthsPurchases() {
		MainWholeSaleActivity home = buyerHome();
		assertEquals("欢迎你," + StubServer.BUYER_USER, text(home, R.id.tv_login_name));
		await(() -> "1640.50".equals(text(home, R.id.tv_day_in)));
		// Yesterday falls in another month only on the first of a month. On that day the month
		// total equals today's 1640.50; on any other day it is 2560.50, which is 1640.50 plus
		// 920.00.
		boolean yesterdayThisMonth = LocalDate.now().minusDays(1).getMonth() == LocalDate.now().getMonth();
		assertEquals(yesterdayThisMonth ? "2560.50" : "1640.50", text(home, R.id.tv_month_in));
		// Exactly one GetOrderAmount call is made for the buyer, so both totals come from the same
		// request.
		assertEquals(1, server.requests().stream().filter(r -> r.contains("action=GetOrderAmount")
				&& r.contains("username=" + StubServer.BUYER_USER)).count());
	}

	@Test
	public void cachedAmountsShowUntilTheServerAnswers() {
		buyerHome();
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "Totaldayamt", "12.00");
		MainWholeSaleActivity home;
		// Reads taken while server.lock() is held expect the cached 12.00 and 0.00; the await
		// after the block waits for the server's 1640.50.
		synchronized (server.lock()) {
			home = open(MainWholeSaleActivity.class);
			assertEquals("12.00", text(home, R.id.tv_day_in));
			assertEquals("0.00", text(home, R.id.tv_month_in));
		}
		await(() -> "1640.50".equals(text(home, R.id.tv_day_in)));
	}
}
