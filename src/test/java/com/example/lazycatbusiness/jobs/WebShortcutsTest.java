/*
 * Checks that each shop home, buyer home and other-services tile opens the web page screen on the
 * right URL, and that the search screen sends keywords to result pages and keeps a history. Tests
 * start from shopHome or buyerHome, click a tile, take the opened page with web(screen, title) and
 * check its loaded URL, with assertPF for wholesale links and assertH5 for the rest. The search
 * tests also check what pref holds under each search type's key, and the history list shown when
 * the search screen is opened again.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.HomeOtherActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.WebActivity;

import org.junit.Test;

import stubserver.StubServer;

/** J15-J23: the wholesale pages, customers, statistics and express pages, and their searches and history. */
public class WebShortcutsTest extends ScreenHelpers {
	/**
	 * The user query every shop-side page URL is expected to carry, after any keyword.
	 */
	private static final String SHOP = "&username=" + StubServer.SHOP_USER;

	@Test
	public void wholesalePurchasingOpensTheMarket() {
		MainActivity home = shopHome();
		click(home, R.id.ll_pifa);
		// Shop and buyer get the same wholesale action, with only the user and the page title
		// differing.
		assertPF("GoShopping", StubServer.SHOP_USER, loaded(web(home, "批发平台")));
		MainWholeSaleActivity buyer = buyerHome();
		click(buyer, R.id.ll_pifa);
		assertPF("GoShopping", StubServer.BUYER_USER, loaded(web(buyer, "批发进货")));
	}

	@Test
	public void wholesaleOrdersOpenTheirPage() {
		MainActivity home = shopHome();
		click(home, R.id.ll_pifa_order);
		assertPF("OrderMag", StubServer.SHOP_USER, loaded(web(home, "订单管理")));
		MainWholeSaleActivity buyer = buyerHome();
		click(buyer, R.id.ll_dingdan);
		assertPF("OrderMag", StubServer.BUYER_USER, loaded(web(buyer, "订单管理")));
	}

	@Test
	public void deliveryAddressesOpenTheirPage() {
		MainActivity home = shopHome();
		click(home, R.id.ll_pifa_addr);
		assertPF("AddrMag", StubServer.SHOP_USER, loaded(web(home, "收货地址")));
		MainWholeSaleActivity buyer = buyerHome();
		click(buyer, R.id.ll_shouhuo);
		assertPF("AddrMag", StubServer.BUYER_USER, loaded(web(buyer, "收货地址")));
	}

	@Test
	public void customersOpenFromHomeAndOtherServices() {
		MainActivity home = shopHome();
		click(home, R.id.ll_increase);
		WebActivity page = web(home, "客户管理");
		assertH5("CustomerList", SHOP, loaded(page));
		// Only the page opened from this tile is checked for the header right button, which the
		// customer search test clicks.
		assertTrue(shown(page, R.id.head_right));
		click(home, R.id.ll_kehu);
		assertH5("CustomerList", SHOP, loaded(web(home, "客户管理")));
		HomeOtherActivity other = others(home);
		click(other, R.id.ll_KeHu);
		assertH5("CustomerList", SHOP, loaded(web(other, "客户管理")));
	}

	@Test
	public void customerSearchOpensResultsAndKeepsTheKeyword() {
		MainActivity home = shopHome();
		click(home, R.id.ll_increase);
		WebActivity page = web(home, "客户管理");
		click(page, R.id.head_right);
		SearchActivity search = next(page, SearchActivity.class);
		assertEquals("请输入昵称、手机号或关键词搜索", ((TextView) search.findViewById(R.id.et_search_tow1)).getHint().toString());
		// A keyword of only spaces is refused with a toast, and nothing is stored under the
		// customer key.
		type(search, R.id.et_search_tow1, "  ");
		click(search, R.id.tv_search);
		assertEquals("请输入搜索的关键字", toast());
		assertEquals("", pref("SchoolBusinessKEhu"));
		// Surrounding spaces are trimmed both in the stored keyword and in the URL, where the
		// keyword appears percent-encoded as UTF-8 before the shop query.
		type(search, R.id.et_search_tow1, " 陈女士 ");
		click(search, R.id.tv_search);
		assertH5("CustomerSearch", "keyword=%E9%99%88%E5%A5%B3%E5%A3%AB" + SHOP, loaded(web(search, "搜索详情")));
		assertEquals("陈女士", pref("SchoolBusinessKEhu"));
	}

	@Test
	public void searchHistoryRerunsAndClears() {
		shopHome();
		Intent express = new Intent().putExtra("search_type", "express_manager");
		SearchActivity search = open(SearchActivity.class, express);
		assertFalse(shown(search, R.id.order_search_layout));
		// Three searches, one of them repeated, leave two history rows: 13611110001 at row 0 and
		// SF1001 at row 1, with no row added for the duplicate.
		for (String kw : new String[]{"SF1001", "13611110001", "SF1001"}) {
			type(search, R.id.et_search_tow1, kw);
			click(search, R.id.tv_search);
			// Each pass waits for the results page before the next keyword is typed.
			web(search, "快递搜索详情");
		}
		search = open(SearchActivity.class, express);
		ListView history = search.findViewById(R.id.order_search_lv);
		assertTrue(shown(search, R.id.order_search_layout));
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("13611110001", history.getAdapter().getItem(0));
		tapRow(history, 1);
		assertH5("expressList", "keyword=SF1001" + SHOP, loaded(web(search, "快递搜索详情")));
		type(search, R.id.et_search_tow1, "SF");
		// The clear icon empties the field; tv_qc then wipes the history, so the history block
		// stays hidden even on a fresh open.
		click(search, R.id.im_XX);
		assertEquals("", text(search, R.id.et_search_tow1));
		click(search, R.id.tv_qc);
		assertFalse(shown(search, R.id.order_search_layout));
		assertFalse(shown(open(SearchActivity.class, express), R.id.order_search_layout));
	}

	@Test
	public void statisticsOpenTheirPage() {
		MainActivity home = shopHome();
		click(home, R.id.ll_shuju);
		assertH5("Statistics", SHOP, loaded(web(home, "数据统计")));
		HomeOtherActivity other = others(home);
		click(other, R.id.ll_ShuJuTongJi);
		assertH5("Statistics", SHOP, loaded(web(other, "数据统计")));
	}

	@Test
	public void expressServiceOpensWithItsSearch() {
		MainActivity home = shopHome();
		click(home, R.id.ll_kuaidi);
		WebActivity page = web(home, "快递服务");
		assertH5("expresslist", SHOP, loaded(page));
		HomeOtherActivity other = others(home);
		click(other, R.id.express_service);
		assertH5("expresslist", SHOP, loaded(web(other, "快递服务")));
		click(page, R.id.head_right);
		// The express page's header button opens the search screen in express mode.
		assertEquals("express_manager", next(page, SearchActivity.class).getIntent().getStringExtra("search_type"));
	}

	@Test
	public void expressSearchOpensResults() {
		shopHome();
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("search_type", "express_manager"));
		assertEquals("请输入快递单号或手机号码", ((TextView) search.findViewById(R.id.et_search_tow1)).getHint().toString());
		type(search, R.id.et_search_tow1, "SF1001");
		click(search, R.id.tv_search);
		assertH5("expressList", "keyword=SF1001" + SHOP, loaded(web(search, "快递搜索详情")));
		// The keyword is stored under the search type's own key, apart from the customer search
		// key.
		assertEquals("SF1001", pref("express_manager"));
	}

	private void assertPF(String action, String user, String url) {
		// Only the prefix up to the app name and the action at the end are fixed; anything between
		// them goes unchecked.
		assertTrue(url, url.startsWith(PF + user + "&appname="));
		assertTrue(url, url.endsWith("&action=" + action));
	}

	private HomeOtherActivity others(Activity home) {
		click(home, R.id.ll_qita);
		// The other-services screen opens from the home tile.
		return next(home, HomeOtherActivity.class);
	}
}
