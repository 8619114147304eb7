/*
 * Drives the product library: browsing category tabs, importing one or several products, searching
 * with paging, and adding products in a batch or singly with price, stock and category. Each
 * result is checked in the fake server's JSON state by finding the shop product whose "source"
 * field names the library id. State is read under server.lock().
 * selectAllBeforeTheCategoriesLoadSaysThereIsNothing holds the same lock while opening the
 * library, so it acts before the categories arrive.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.AddSingleProductActivity;
import com.example.lazycatbusiness.activity.LibraryManagerActivity;
import com.example.lazycatbusiness.activity.LibrarySeachActivity;
import com.example.lazycatbusiness.activity.ProductCategoryActivity;
import com.example.lazycatbusiness.activity.ProductManagerMainActivity;
import com.example.lazycatbusiness.activity.PruductLibraryActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.adapter.TabPageIndicatorAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** E. The product library: J53-J58, J60. */
public class ProductLibraryTest extends ShopJobs {

	/** Home -> 产品管理 -> 商品库. */
	private PruductLibraryActivity library() {
		ProductManagerMainActivity hub = fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
		click(hub, R.id.ll_product_library);
		return next(hub, PruductLibraryActivity.class);
	}

	/** The list of a category tab, once loaded. */
	private ListView tab(PruductLibraryActivity lib, int index) {
		ViewPager pager = lib.findViewById(R.id.pager);
		// The pager must have at least index + 1 pages before setCurrentItem, e.g. index 2 needs a
		// count of 3.
		await(() -> pager.getAdapter().getCount() > index);
		pager.setCurrentItem(index);
		TabPageIndicatorAdapter tabs = (TabPageIndicatorAdapter) pager.getAdapter();
		// Both the page view and the fragment's loaded product data are awaited; a list read
		// before the data arrives would have no rows.
		await(() -> tabs.getItem(index).getView() != null && tabs.fragmentMap.get(tabs.categories.get(index).getCategoryid())
				.productManagerListData != null);
		return tabs.getItem(index).getView().findViewById(R.id.listview_library);
	}

	/** The shop's product taken over from this library product, or null. */
	private JsonObject imported(String libraryId) {
		// The products array is scanned under the server lock so it cannot change mid-loop; the
		// first product whose source equals libraryId is returned, else null.
		synchronized (server.lock()) {
			for (JsonElement e : state().getAsJsonArray("products")) {
				if (libraryId.equals(e.getAsJsonObject().get("source").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Picks a product category on ProductCategoryActivity (J60) as the screen opened from `from`. */
	private void pickCategory(android.app.Activity from, int group, int child) {
		ProductCategoryActivity cats = next(from, ProductCategoryActivity.class);
		assertEquals("商品分类", text(cats, R.id.tv_title));
		ExpandableListView list = cats.findViewById(R.id.product_category_container);
		await(() -> list.getExpandableListAdapter() != null);
		// getPackedPositionForChild encodes (group, child) and getFlatListPosition turns it into
		// the row index that performItemClick needs, e.g. (1, 0) is the first child of the second
		// group.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// Choosing a category finishes the picker, which hands the choice back to the screen given
		// as from.
		await(cats::isFinishing);
	}

	@Test
	public void browsesTheLibraryByCategory() {
		PruductLibraryActivity lib = library();
		assertEquals("商品库", text(lib, R.id.tv_title));
		ListView first = tab(lib, 0);
		ViewPager pager = lib.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("休闲零食", pager.getAdapter().getPageTitle(0));
		assertEquals("粮油调味", pager.getAdapter().getPageTitle(2));
		// The first tab, 休闲零食, holds ten products, and row 0 shows name, spec and market price.
		assertEquals(10, first.getCount());
		View row = row(first, 0);
		assertEquals("奥利奥原味饼干", text(row, R.id.tv_pro_name));
		assertEquals("116g", text(row, R.id.tv_property));
		assertEquals("9.90", text(row, R.id.tv_market_price));
		assertEquals(List.of("金龙鱼调和油5L", "海天酱油500ml", "太太乐鸡精"), texts(tab(lib, 2), R.id.tv_pro_name));
	}

	@Test
	public void selectAllBeforeTheCategoriesLoadSaysThereIsNothing() {
		ProductManagerMainActivity hub = fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
		synchronized (server.lock()) {
			// The lock is held while the library opens, so select-all runs with no category loaded
			// and answers with the empty-category toast.
			click(hub, R.id.ll_product_library);
			PruductLibraryActivity lib = next(hub, PruductLibraryActivity.class);
			lib.findViewById(R.id.rl_buttom_menu).findViewById(R.id.ll_checkbox).performClick();
			assertEquals("当前分类下没有商品", toast());
		}
	}

	@Test
	public void importsOneLibraryProduct() {
		ListView first = tab(library(), 0);
		// Row 3 of the first tab is library product L1004, which imported("L1004") confirms;
		// tv_add imports just that product, owned by the logged-in account.
		row(first, 3).findViewById(R.id.tv_add).performClick();
		awaitToast("导入成功");
		JsonObject p = imported("L1004");
		assertEquals("好丽友巧克力派", p.get("productname").getAsString());
		assertEquals("13800000001", p.get("owner").getAsString());
	}

	@Test
	public void importsTheSelectedLibraryProducts() {
		PruductLibraryActivity lib = library();
		ListView first = tab(lib, 0);
		// Next stays disabled until at least one product is selected.
		assertFalse(lib.findViewById(R.id.tv_next).isEnabled());
		// Select-all marks every row of the first tab; the item click at position 3 then toggles
		// L1004 off, so the import covers the other rows, sampled below, and never L1011, which is
		// not among the ten.
		lib.findViewById(R.id.rl_buttom_menu).findViewById(R.id.ll_checkbox).performClick();
		await(() -> lib.findViewById(R.id.tv_next).isEnabled());
		first.setSelection(3);
		layout(first);
		// setSelection(3) scrolls position 3 to the top, so after layout it is child 0, the view
		// passed with position 3.
		first.performItemClick(first.getChildAt(0), 3, 0);
		click(lib, R.id.tv_next);
		awaitToast("导入成功");
		for (String id : new String[] {"L1005", "L1006", "L1009", "L1010"}) {
			assertNotNull(id, imported(id));
		}
		assertEquals(null, imported("L1004"));
		assertEquals(null, imported("L1011"));
		// Moving to another tab drops the selection, so next is disabled again.
		tab(lib, 1);
		assertFalse(lib.findViewById(R.id.tv_next).isEnabled());
	}

	@Test
	public void anEmptyCategoryHasNothingToSelect() {
		synchronized (server.lock()) {
			// Deleting every library item whose categoryid starts with 3 empties the third tab
			// before the screen loads; asList is a live view, so removeIf edits the state array
			// itself.
			state().getAsJsonArray("library").asList().removeIf(e -> e.getAsJsonObject().get("categoryid").getAsString().startsWith("3"));
		}
		PruductLibraryActivity lib = library();
		ListView empty = tab(lib, 2);
		// The no-data view lives on the tab page two parents above the list, not inside it.
		View page = (View) empty.getParent().getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_nodata).getVisibility());
		assertEquals("暂时还没有相关分类", text(page, R.id.tv_no_data));
		lib.findViewById(R.id.rl_buttom_menu).findViewById(R.id.ll_checkbox).performClick();
		assertEquals("当前分类下没有商品", toast());
	}

	/** The library's search results for 饼干. */
	private LibrarySeachActivity biscuits() {
		PruductLibraryActivity lib = library();
		tab(lib, 0);
		click(lib, R.id.head_right);
		SearchActivity search = next(lib, SearchActivity.class);
		type(search, R.id.et_search_tow1, "饼干");
		click(search, R.id.tv_search);
		LibrarySeachActivity result = next(search, LibrarySeachActivity.class);
		assertEquals("商品库搜索结果", text(result, R.id.tv_title));
		return result;
	}

	@Test
	public void searchesTheLibraryAndImports() {
		LibrarySeachActivity result = biscuits();
		ListView list = result.findViewById(R.id.lv_search);
		await(() -> list.getCount() > 0);
		assertEquals(List.of("奥利奥原味饼干", "康师傅3+2夹心饼干", "嘉士利早餐饼干"), texts(list, R.id.tv_pro_name));
		row(list, 1).findViewById(R.id.tv_add).performClick();
		awaitToast("导入成功");
		assertNotNull(imported("L1005"));
	}

	@Test
	public void librarySearchLoadsTheNextPageOnPullUp() {
		// Ten copies of L1005 with ids made from L19 join the three biscuit matches, giving 13: a
		// first page of 10 and 3 left for the pull-up.
		addCopies("library", "productid", "L1005", 10, "L19");
		LibrarySeachActivity result = biscuits();
		ListView list = result.findViewById(R.id.lv_search);
		await(() -> list.getCount() == 10);
		// The list is scrolled to its last row first, so the upward drag is taken as load-more
		// rather than as a list scroll.
		list.setSelection(9);
		settle();
		drag(result.findViewById(R.id.refresh_layout), -900);
		await(() -> list.getCount() == 13);
	}

	@Test
	public void batchCitesTheSelectedProductsWithPrices() {
		PruductLibraryActivity lib = library();
		tab(lib, 2);
		// Select-all on the third tab picks its three products, L3001 to L3003, for the batch
		// screen.
		click(lib, R.id.ll_checkbox);
		click(lib, R.id.tv_batch_manager);
		LibraryManagerActivity manager = next(lib, LibraryManagerActivity.class);
		ListView rows = manager.findViewById(R.id.lv_upload);
		await(() -> rows.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			((EditText) rows.getChildAt(i).findViewById(R.id.et_shoujia)).setText("1" + i + ".50");
			((EditText) rows.getChildAt(i).findViewById(R.id.et_store)).setText("2" + i);
		}
		// the second row's view shown again for the third product, as the list reuses it, edits the third product
		((EditText) rows.getAdapter().getView(2, rows.getChildAt(1), rows).findViewById(R.id.et_shoujia)).setText("30.50");
		click(manager, R.id.tv_select_sort);
		// One category is chosen for all rows; group 2, child 0 is stored as categoryid 301.
		pickCategory(manager, 2, 0);
		EditText store = rows.getChildAt(2).findViewById(R.id.et_store);
		// An empty stock on any row blocks the save with a toast ending in the stock message; only
		// after it is filled does the save go through.
		store.setText("");
		click(manager, R.id.tv_save);
		await(() -> toast().endsWith("库存不能为空"));
		store.setText("22");
		click(manager, R.id.tv_save);
		awaitToast("添加成功");
		for (int i = 0; i < 3; i++) {
			JsonObject p = imported("L300" + (i + 1));
			// The third product's price is 30.50, not 12.50, because the recycled-view edit
			// overwrote it; the first two keep 10.50 and 11.50.
			assertEquals(i == 2 ? "30.50" : "1" + i + ".50", p.getAsJsonArray("productspec").get(0).getAsJsonObject().get("saleprice").getAsString());
			assertEquals("2" + i, p.get("totalnumstock").getAsString());
			assertEquals("301", p.get("categoryid").getAsString());
		}
		// exactly one library screen is left: the one the batch screen returns to
		assertTrue(lib.isFinishing() && manager.isFinishing());
		// next on the manager gives the library screen it started, which must still be running.
		assertFalse(next(manager, PruductLibraryActivity.class).isFinishing());
	}

	@Test
	public void addsOneLibraryProductWithPriceAndCategory() {
		PruductLibraryActivity lib = library();
		ListView first = tab(lib, 0);
		first.performItemClick(row(first, 3), 3, 0);
		AddSingleProductActivity add = next(lib, AddSingleProductActivity.class);
		// The form opens with L1004's cost price of 13.50 already filled in.
		assertEquals("13.50", text(add, R.id.et_chengbenjia));
		type(add, R.id.et_shoujia, "15.8");
		type(add, R.id.et_chengbenjia, "9.2");
		type(add, R.id.et_store, "30");
		click(add, R.id.tv_select_sort);
		pickCategory(add, 1, 0);
		assertEquals("饮用水", text(add, R.id.tv_select_sort));
		click(add, R.id.tv_save);
		awaitToast("添加成功");
		JsonObject p = imported("L1004");
		assertEquals("201", p.get("categoryid").getAsString());
		// Prices are stored with two decimals, so 9.2 is saved as 9.20 and 15.8 as 15.80.
		assertEquals("9.20", p.get("mincostprice").getAsString());
		assertEquals("30", p.get("totalnumstock").getAsString());
		assertEquals("15.80", p.getAsJsonArray("productspec").get(0).getAsJsonObject().get("saleprice").getAsString());
	}
}
