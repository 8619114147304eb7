/*
 * Tests the message center, the business school list and its search, and article sharing, against
 * the stub server's notices array. Lists load 20 at a time; addNotices adds older notices so that
 * later pages exist, and pagedMessages opens the center on its first page. Several tests hold
 * server.lock() while dragging, so that a page request is still in flight when the next drag is
 * made; this checks what the list does when a pull lands during a load. shareApp installs a fake
 * app so the share screen finds somewhere to send text.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MessageActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SchoolBusinessActivity;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.ShareActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.activity.XuanYuanSearchActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/** J24-J27: message center, business school articles and their search, sharing a link. */
public class MessagesTest extends ScreenHelpers {
	/**
	 * Suffix the notice URLs carry for the shop login.
	 */
	private static final String SHOP = "&username=" + StubServer.SHOP_USER;

	@Test
	public void messageCenterListsNoticesAndOpensOne() {
		MainActivity home = shopHome();
		click(home, R.id.ll_message);
		MessageActivity messages = next(home, MessageActivity.class);
		assertEquals("消息中心", text(messages, R.id.tv_title));
		ListView list = messages.findViewById(R.id.ls_mesgeel);
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("系统升级通知", rowTitle(list, 0, R.id.tv_msg_title));
		// The first page is asked for with notice type 66, the shop user and a page size of 20.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("action=GetNoticeList") && r.contains("Noticetype=66")
				&& r.contains("Username=" + StubServer.SHOP_USER) && r.contains("Pagesize=20")));
		// Read before tapping: opening a notice marks it read, and the first row's title color
		// must change.
		int unread = titleColor(list);
		tapRow(list, 0);
		assertH5("NoticeDetail", "id=9001" + SHOP, loaded(web(messages, "消息中心")));
		assertNotEquals("a read notice looks read", unread, titleColor(list));
	}

	private static int titleColor(ListView list) {
		// Builds a fresh row view for position 0, so the color reflects the adapter's current data
		// rather than a recycled view.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_msg_title)).getCurrentTextColor();
	}

	/** The message center with 20 older notices added (23 in all), its first page of 20 shown. */
	private MessageActivity pagedMessages() {
		// Three stock notices plus 20 older ones make 23, so page 1 shows 20 rows and page 2 holds
		// 3.
		addNotices("66", 20);
		MainActivity home = shopHome();
		click(home, R.id.ll_message);
		MessageActivity messages = next(home, MessageActivity.class);
		ListView list = messages.findViewById(R.id.ls_mesgeel);
		await(() -> list.getAdapter().getCount() == 20);
		return messages;
	}

	@Test
	public void pullDownWhileTheNextPageLoadsKeepsTheList() {
		MessageActivity messages = pagedMessages();
		ListView list = messages.findViewById(R.id.ls_mesgeel);
		View layout = messages.findViewById(R.id.pull_layout);
		synchronized (server.lock()) {
			// Scrolls to the last row and drags up to start the page-2 load. While that load is
			// held back, it scrolls to the top and pulls down. The list must still end with all 23
			// rows.
			list.setSelection(19);
			idle();
			drag(layout, -900);
			await(() -> server.requests().stream().anyMatch(r -> r.contains("Pageindex=2")));
			list.setSelection(0);
			idle();
			drag(layout, 900);
		}
		await(() -> list.getAdapter().getCount() == 23);
	}

	@Test
	public void businessSchoolPullsNoPageAheadWhileOneLoads() {
		// Four stock articles plus 40 make 44, which load as pages of 20, 20 and 4.
		addNotices("2", 40);
		SchoolBusinessActivity school = school(shopHome());
		ListView list = school.findViewById(R.id.ls_school);
		await(() -> list.getAdapter().getCount() == 20);
		View layout = school.findViewById(R.id.pull_layout_xuyuan);
		list.setSelection(19);
		idle();
		synchronized (server.lock()) {
			drag(layout, -900);
			await(() -> server.requests().stream().anyMatch(r -> r.contains("Pageindex=2")));
			// A second pull-up while page 2 is pending must not ask for another page: the count
			// settles at exactly 40, and only the later pull fetches the last 4 for 44.
			drag(layout, -900);
		}
		await(() -> list.getAdapter().getCount() == 40);
		list.setSelection(39);
		idle();
		drag(layout, -900);
		await(() -> list.getAdapter().getCount() == 44);
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		MessageActivity messages = pagedMessages();
		ListView list = messages.findViewById(R.id.ls_mesgeel);
		View layout = messages.findViewById(R.id.pull_layout);
		list.setSelection(19);
		idle();
		// With the server unreachable the pull-up fails with a network toast; the next pull must
		// ask for the same page again and reach 23.
		unreachable(() -> {
			drag(layout, -900);
			awaitToast("请检查网络状态");
		});
		drag(layout, -900);
		await(() -> list.getAdapter().getCount() == 23);
	}

	/** Adds older notices of the type to the server's data. */
	private void addNotices(String type, int n) {
		synchronized (server.lock()) {
			for (int i = 0; i < n; i++) {
				JsonObject notice = new JsonObject();
				// Ids are type + "00" + i; for type 66 and i 5 that gives 66005.
				notice.addProperty("id", type + "00" + i);
				notice.addProperty("noticetype", type);
				notice.addProperty("title", "旧通知" + i);
				// Dates in 2000 keep these notices older than the stock ones. The seconds are
				// 10+i, which stays a valid two-digit second while n is at most 50.
				notice.addProperty("createtime", "2000-01-01 00:00:" + (10 + i));
				notice.add("readby", new JsonArray());
				state().getAsJsonArray("notices").add(notice);
			}
		}
	}

	@Test
	public void businessSchoolArticleOpensWithItsShareLink() {
		WebActivity article = firstArticle(school(shopHome()));
		assertH5("NoticeDetail", "id=9101" + SHOP, loaded(article));
		assertTrue(shown(article, R.id.head_fexiang));
		// share_url is the detail link without the user suffix.
		assertEquals("http://m.shop.example/IM/NoticeDetail?id=9101", article.getIntent().getStringExtra("share_url"));
	}

	@Test
	public void emptyBusinessSchoolSaysSo() {
		shopHome();
		synchronized (server.lock()) {
			// Every type 2 notice is removed after login but before the school opens, so the
			// school has nothing to list.
			state().getAsJsonArray("notices").asList().removeIf(n -> "2".equals(n.getAsJsonObject().get("noticetype").getAsString()));
		}
		SchoolBusinessActivity school = open(SchoolBusinessActivity.class);
		await(() -> shown(school, R.id.ll_wu));
		assertFalse(shown(school, R.id.pull_layout_xuyuan));
		assertEquals("抱歉,暂时没有消息！", text(school, R.id.tv_tishi));
	}

	@Test
	public void businessSchoolSearchFindsArticles() {
		SchoolBusinessActivity school = school(shopHome());
		click(school, R.id.head_right);
		SearchActivity search = next(school, SearchActivity.class);
		assertEquals("请输入关键词搜索", ((TextView) search.findViewById(R.id.et_search_tow1)).getHint().toString());
		type(search, R.id.et_search_tow1, "库存");
		click(search, R.id.tv_search);
		XuanYuanSearchActivity found = next(search, XuanYuanSearchActivity.class);
		ListView list = found.findViewById(R.id.ls_school);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("生鲜商品的库存管理", rowTitle(list, 0, R.id.tv_school_title));
		// The last search word is kept under the SchoolBusiness preference.
		assertEquals("库存", pref("SchoolBusiness"));
		// The search screen stays open behind the results, so the second search runs from it.
		type(search, R.id.et_search_tow1, "没有这个词");
		click(search, R.id.tv_search);
		XuanYuanSearchActivity none = next(search, XuanYuanSearchActivity.class);
		await(() -> shown(none, R.id.ll_wu));
	}

	@Test
	public void articleLinkIsSharedOrCopied() throws Exception {
		WebActivity article = firstArticle(school(shopHome()));
		click(article, R.id.head_fexiang);
		ShareActivity share = next(article, ShareActivity.class);
		click(share, R.id.ll_wachat);
		// With no app that takes shared text the share fails; after shareApp, the launched intent
		// wraps an ACTION_SEND with the title as subject and the summary plus link as text.
		assertEquals("分享失败", toast());
		shareApp();
		click(article, R.id.head_fexiang);
		share = next(article, ShareActivity.class);
		click(share, R.id.ll_wachat);
		assertEquals("分享成功", toast());
		Intent send = started(share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("如何提高店铺转化率", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("商品图片、标题和价格是顾客下单的三大因素。\nhttp://m.shop.example/IM/NoticeDetail?id=9101", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
		click(article, R.id.head_fexiang);
		share = next(article, ShareActivity.class);
		click(share, R.id.ll_copy);
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m.shop.example/IM/NoticeDetail?id=9101", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("拷贝成功", toast());
	}

	@Test
	public void productShareWithoutPromptUsesTheDefaultOne() throws Exception {
		shopHome();
		// An empty PROMPT makes the shared text fall back to the default prompt, followed by the
		// URL.
		Intent product = new Intent().putExtra("TYPE", "WEB").putExtra("PROMPT", "").putExtra("TITLE", "农夫山泉550ml")
				.putExtra("URL", "http://m.shop.example/Lcat/Product-P2001").putExtra("IMAGE", "");
		ShareActivity share = open(ShareActivity.class, product);
		shareApp();
		click(share, R.id.ll_qq);
		String text = ((Intent) started(share).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("发现一个非常不错的商品，赶快来看看吧！\nhttp://m.shop.example/Lcat/Product-P2001"));
	}

	/** Installs an app that takes shared text. */
	private static void shareApp() throws Exception {
		ComponentName app = new ComponentName("com.example.chat", "com.example.chat.Share");
		IntentFilter text = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		// Implicit intents only resolve to filters that carry the DEFAULT category, so the fake
		// app needs it in order to be found.
		text.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, text);
	}

	private SchoolBusinessActivity school(MainActivity home) {
		click(home, R.id.ll_college);
		SchoolBusinessActivity school = next(home, SchoolBusinessActivity.class);
		assertEquals("商学院", text(school, R.id.tv_title));
		return school;
	}

	private WebActivity firstArticle(SchoolBusinessActivity school) {
		ListView list = school.findViewById(R.id.ls_school);
		// The stub data holds four type 2 articles.
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("如何提高店铺转化率", rowTitle(list, 0, R.id.tv_school_title));
		tapRow(list, 0);
		return web(school, "商学院");
	}

	private String rowTitle(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so the text comes from the data even if that
		// row is not laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
