/*
 * Drives the shop's own product management: the on-sale and off-shelf lists, hot products, search
 * with paging and retry after a failure, row menu actions, batch off-shelf, stock changes, and the
 * detail screen's shelf, recommend, delete and edit actions. Most actions are checked twice:
 * against the server's record through field or server.product, and against the list or detail
 * text. A change that reaches only the server, or only the screen, therefore fails. The helpers
 * reach each screen by clicking from the home screen through the product hub.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.ChangeStoreActivity;
import com.example.lazycatbusiness.activity.IncreaseProductActivity;
import com.example.lazycatbusiness.activity.ProductDetailWebActivity;
import com.example.lazycatbusiness.activity.ProductManagerActivity;
import com.example.lazycatbusiness.activity.ProductManagerMainActivity;
import com.example.lazycatbusiness.activity.ProductManagerSearchRelutActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.fragment.ProductManagerFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** E. Shop products: J44-J52 (lists, search, shelf, batch, recommend, delete, edit, detail) and J59 (stock). */
public class ProductManagerTest extends ShopJobs {

	/** Home -> 产品管理 -> the hub's tile. */
	private ProductManagerMainActivity hub() {
		return fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
	}

	private ProductManagerActivity manager(int tile) {
		ProductManagerMainActivity hub = hub();
		click(hub, tile);
		return next(hub, ProductManagerActivity.class);
	}

	/** The list of page 0 (on sale) or 1 (off shelf), once it shows rows. */
	private ListView page(ProductManagerActivity pm, int index) {
		ViewPager pager = pm.findViewById(R.id.scroll_fragment_view);
		// The fragment for the page is taken from the pager's adapter; the await covers both its
		// view being created and its list gaining rows, since both arrive after the screen opens.
		ProductManagerFragment f = (ProductManagerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		await(() -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.plv_product)).getCount() > 0);
		return f.getView().findViewById(R.id.plv_product);
	}

	private String field(String productid, String key) {
		// Returns null once the product is gone, so deletion checks can poll without throwing;
		// values are read as strings, so numbers compare as "0" or "55".
		return server.product(productid) == null ? null : server.product(productid).get(key).getAsString();
	}

	/** Home -> 产品管理 -> 商品管理 -> a row's title -> 商品详情. */
	private ProductDetailWebActivity detail(int row) {
		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		row(page(pm, 0), row).findViewById(R.id.product_title).performClick();
		ProductDetailWebActivity d = next(pm, ProductDetailWebActivity.class);
		// tv_name is filled only when the detail data arrives, so an empty name means the screen
		// has not loaded yet.
		await(() -> text(d, R.id.tv_name).length() > 0);
		return d;
	}

	@Test
	public void listsProductsOnSaleAndOffShelf() {
		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		assertEquals("商品管理", text(pm, R.id.tv_title));
		ListView onSale = page(pm, 0);
		// Nine products are on sale; row 0 shows its prices with the yuan sign and two decimals.
		assertEquals(9, onSale.getCount());
		View first = row(onSale, 0);
		assertEquals("农夫山泉550ml", text(first, R.id.product_title));
		assertEquals("550ml", text(first, R.id.tv_specification));
		assertEquals("￥2.00", text(first, R.id.product_sale_price));
		assertEquals("￥1.20", text(first, R.id.product_cost_price));
		assertEquals("240", text(first, R.id.tv_product_totalstock));
		assertEquals("热卖", text(first, R.id.tv_lable));
		click(pm, R.id.product_tv_invalids);
		// Clicking the off-shelf tab moves the pager to page 1, whose three products are then
		// listed.
		assertEquals(1, ((ViewPager) pm.findViewById(R.id.scroll_fragment_view)).getCurrentItem());
		assertEquals(List.of("雪碧330ml", "太太乐鸡精", "自制卤鸡蛋"), texts(page(pm, 1), R.id.product_title));
	}

	@Test
	public void listsHotProducts() {
		ProductManagerActivity pm = manager(R.id.ll_hot_product);
		assertEquals("热卖商品", text(pm, R.id.tv_title));
		assertEquals(List.of("农夫山泉550ml", "可口可乐330ml", "三只松鼠坚果礼盒", "金龙鱼调和油5L"),
				texts(page(pm, 0), R.id.product_title));
	}

	/** The hub's product search for 可乐. */
	private ProductManagerSearchRelutActivity colas() {
		ProductManagerMainActivity hub = hub();
		click(hub, R.id.ll_product_search);
		SearchActivity search = next(hub, SearchActivity.class);
		type(search, R.id.et_search_tow1, "可乐");
		click(search, R.id.tv_search);
		return next(search, ProductManagerSearchRelutActivity.class);
	}

	@Test
	public void searchFindsOwnProducts() {
		ProductManagerSearchRelutActivity result = colas();
		ListView list = result.findViewById(R.id.lv_search);
		await(() -> list.getCount() > 0);
		assertEquals(List.of("可口可乐330ml"), texts(list, R.id.product_title));
		// With one match the first page is also the last, so a pull-up only shows the last-page
		// toast.
		drag(result.findViewById(R.id.refresh_layout), -900);
		awaitToast("已经是最后一页数据了");
	}

	@Test
	public void searchPageThatFailedIsAskedForAgain() throws Exception {
		// Ten copies of P2002 join the single cola match, giving 11: ten on the first page and one
		// left for load-more.
		addCopies("products", "productid", "P2002", 10, "P29");
		ProductManagerSearchRelutActivity result = colas();
		ListView list = result.findViewById(R.id.lv_search);
		await(() -> list.getCount() == 10);
		list.setSelection(9);
		settle();
		// Each wrapper makes one load-more fail with the network toast; the final drag succeeds,
		// and reaching 11 rows shows that the failed page is asked for again rather than skipped.
		errorPage(() -> {
			drag(result.findViewById(R.id.refresh_layout), -900);
			awaitToast("请检查网络状态");
		});
		// Toasts are reset so that the second awaitToast cannot match the toast left by the first
		// failure.
		ShadowToast.reset();
		unreachable(() -> {
			drag(result.findViewById(R.id.refresh_layout), -900);
			awaitToast("请检查网络状态");
		});
		drag(result.findViewById(R.id.refresh_layout), -900);
		await(() -> list.getCount() == 11);
	}

	@Test
	public void searchNeedsAKeywordAndSaysWhenNothingIsFound() {
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("search_type", "productManager"));
		click(search, R.id.tv_search);
		// An empty keyword only shows a toast; lastStarted being null shows that no results screen
		// was started.
		assertEquals("请输入搜索的关键字", toast());
		assertNull(lastStarted(search));
		type(search, R.id.et_search_tow1, "榴莲");
		click(search, R.id.tv_search);
		ProductManagerSearchRelutActivity result = next(search, ProductManagerSearchRelutActivity.class);
		await(() -> result.findViewById(R.id.rl_nodata_root).getVisibility() == View.VISIBLE);
		assertEquals("抱歉,暂时没有搜到相关商品哦~", text(result, R.id.tv_no_data));
	}

	@Test
	public void rowMenuTakesAProductOffShelf() {
		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		ListView onSale = page(pm, 0);
		onSale.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		View menu = popup().getContentView();
		assertEquals("下架", text(menu, R.id.tv_sold_out));
		menu.findViewById(R.id.ll_sold_out).performClick();
		// The server record changes first, then the on-sale list drops from 9 to 8 rows, and the
		// product moves to page 1.
		await(() -> "0".equals(field("P2001", "ispublic")));
		await(() -> onSale.getCount() == 8);
		assertFalse(texts(onSale, R.id.product_title).contains("农夫山泉550ml"));
		assertTrue(texts(page(pm, 1), R.id.product_title).contains("农夫山泉550ml"));
	}

	@Test
	public void rowStockChangesTheStock() {
		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		ListView onSale = page(pm, 0);
		row(onSale, 2).findViewById(R.id.tv_product_totalstock).performClick();
		ChangeStoreActivity change = next(pm, ChangeStoreActivity.class);
		click(change, R.id.store_delete);
		type(change, R.id.changestore_contain, "5");
		click(change, R.id.change_save);
		awaitToast("修改库存成功");
		// 55 is what the stock field holds after store_delete and typing 5; only row 2, P2003,
		// changes, while row 0 keeps 240.
		assertEquals("55", field("P2003", "totalnumstock"));
		await(() -> "55".equals(text(row(onSale, 2), R.id.tv_product_totalstock)));
		assertEquals("240", text(row(onSale, 0), R.id.tv_product_totalstock));
	}

	@Test
	public void batchTakesTheSelectedProductsOffShelf() {
		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		ListView onSale = page(pm, 0);
		click(pm, R.id.tv_batch_manager);
		assertEquals(View.VISIBLE, pm.findViewById(R.id.ll_patch_sold_out).getVisibility());
		click(pm, R.id.tv_all_sold_out);
		// With nothing ticked, batch off-shelf only shows a toast.
		assertEquals("您未选中任何商品", toast());
		// layout builds the row views so that the checkboxes of rows 0 and 1, P2001 and P2002,
		// exist to be clicked.
		layout(onSale);
		onSale.getChildAt(0).findViewById(R.id.ll_checkbox).performClick();
		onSale.getChildAt(1).findViewById(R.id.ll_checkbox).performClick();
		click(pm, R.id.tv_all_sold_out);
		await(() -> "0".equals(field("P2001", "ispublic")) && "0".equals(field("P2002", "ispublic")));
		assertEquals("1", field("P2003", "ispublic"));
		// Two products leave the list, 9 to 7, while P2003 stays public; the batch panel then
		// hides and the batch button returns.
		await(() -> onSale.getCount() == 7);
		assertEquals(View.GONE, pm.findViewById(R.id.ll_patch_sold_out).getVisibility());
		assertEquals(View.VISIBLE, pm.findViewById(R.id.tv_batch_manager).getVisibility());
	}

	@Test
	public void detailShowsTheProductAndItsSpecPrices() {
		ProductDetailWebActivity d = detail(0);
		assertEquals("商品详情", text(d, R.id.tv_title));
		assertEquals("农夫山泉550ml", text(d, R.id.tv_name));
		assertEquals("http://m.shop.example/Lcat/ProductDesc-P2001?appname=lanmao&plat=android",
				Shadows.shadowOf(d.<android.webkit.WebView>findViewById(R.id.pw_webview)).getLastLoadedUrl());
		assertEquals("￥1.90", text(d, R.id.tv_lanmao_price));
		assertEquals("销售价:￥2.00", text(d, R.id.tv_money));
		ViewGroup chips = d.findViewById(R.id.fl_much_standard1);
		assertEquals(2, chips.getChildCount());
		// The second spec chip switches both the shop price and the sale price to that spec's
		// values.
		chips.getChildAt(1).performClick();
		assertEquals("￥40.00", text(d, R.id.tv_lanmao_price));
		assertEquals("销售价:￥42.00", text(d, R.id.tv_money));
	}

	@Test
	public void detailPutsOffShelfAndRecommends() {
		ProductDetailWebActivity d = detail(2);
		// Row 2 is P2003; the shelf button flips its label after a success, and recommend toggles
		// ishot from 0 to 1 and back.
		assertEquals("下架", text(d, R.id.tv_sold_out));
		click(d, R.id.tv_sold_out);
		awaitToast("下架成功");
		assertEquals("上架", text(d, R.id.tv_sold_out));
		assertEquals("0", field("P2003", "ispublic"));
		assertEquals("推荐", text(d, R.id.tv_introduce));
		click(d, R.id.tv_introduce);
		awaitToast("已推荐");
		assertEquals("已推荐", text(d, R.id.tv_introduce));
		assertEquals("1", field("P2003", "ishot"));
		click(d, R.id.tv_introduce);
		awaitToast("已取消推荐");
		assertEquals("0", field("P2003", "ishot"));
	}

	@Test
	public void deletesAProductFromTheListAndFromTheDetail() {
		ProductDetailWebActivity d = detail(2);
		click(d, R.id.tv_delete);
		AlertDialog confirm = (AlertDialog) dialog();
		// Deletion goes through a confirmation dialog; only the positive button sends it.
		assertEquals("确定要删除该商品吗?", Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		assertTrue(d.isFinishing());
		assertEquals(null, server.product("P2003"));

		ProductManagerActivity pm = manager(R.id.ll_product_manage);
		// P2003 was deleted above, so the list starts at 8 rows and drops to 7 once P2001 is
		// deleted through the row menu.
		ListView onSale = page(pm, 0);
		onSale.getChildAt(0).findViewById(R.id.ll_menu).performClick();
		popup().getContentView().findViewById(R.id.ll_delete).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.product("P2001") == null);
		await(() -> onSale.getCount() == 7);
		assertFalse(texts(onSale, R.id.product_title).contains("农夫山泉550ml"));
	}

	@Test
	public void editsAProductFromTheDetail() {
		ProductDetailWebActivity d = detail(2);
		click(d, R.id.tv_edit);
		// Edit checks storage permission, then camera permission, showing a toast for each one
		// missing; only with both granted does it start the edit form.
		assertEquals("请进入手机设置-权限管理-允许读写手机存储", toast());
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(d, R.id.tv_edit);
		assertEquals("请进入手机设置-权限管理-允许打开相机,读取图片", toast());
		grant(Manifest.permission.CAMERA);
		click(d, R.id.tv_edit);
		Intent edit = started(d);
		// The edit intent is marked EDITPRODUCT and is opened by the test as
		// IncreaseProductActivity, which loads the product's current name and category.
		assertEquals("EDITPRODUCT", edit.getStringExtra("type"));
		IncreaseProductActivity form = open(IncreaseProductActivity.class, edit);
		await(() -> text(form, R.id.et_product_name).equals("奥利奥原味饼干"));
		assertEquals("编辑商品", text(form, R.id.tv_title));
		assertEquals("饼干糕点", text(form, R.id.tv_category));
		type(form, R.id.et_product_name, "奥利奥饼干特惠装");
		type(form, R.id.et_stock, "80");
		click(form, R.id.tv_save);
		awaitToast("保存成功");
		assertEquals("奥利奥饼干特惠装", field("P2003", "productname"));
		assertEquals("80", field("P2003", "totalnumstock"));
		ShadowActivity shadow = Shadows.shadowOf(form);
		// The form's result carries editSuccess; receiveResult passes it to the detail screen, and
		// the new name appearing there shows that the detail reloaded.
		assertTrue(shadow.getResultIntent().getBooleanExtra("editSuccess", false));
		Shadows.shadowOf(d).receiveResult(edit, shadow.getResultCode(), shadow.getResultIntent());
		await(() -> text(d, R.id.tv_name).equals("奥利奥饼干特惠装"));
	}
}
