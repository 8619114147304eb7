/*
 * Tests the supplier's product lists. It covers the three home tabs by shelf state, their reload
 * after the home page is rebuilt, and the empty and last-page cases. It also covers the category
 * dialog and its paged list, including a page that failed once, and search by name or barcode.
 * Further tests cover single and batch shelf changes, delete, and opening a new product form from
 * a typed or scanned barcode. Tests seed the stub server under its lock, drive the screens, and
 * then check the rows shown, the request counts and each product's IsPublic field (1 on shelf, 0
 * off).
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.activity.GetTextEditActivity;
import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.activity.SuplyProductAddCodeActivity;
import com.example.lazycatbusiness.activity.SuplyProductCategoryListActivity;
import com.example.lazycatbusiness.activity.SuplyProductSearchActivity;
import com.example.lazycatbusiness.fragment.SuplyHomeProductFragment;
import com.example.lazycatbusiness.view.SelectCategoryHomeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** J86-J92: the supplier's product lists, categories, search, shelf and delete operations, adding by barcode. */
public class SupplierProductsTest extends WalletSupplyBase {

	/**
	 * Supplier role 1 lands on the supplier home with its product tabs.
	 */
	private MainSuplyActivity supplier() {
		return login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
	}

	private ListView list(SuplyHomeProductFragment tab) {
		return tab.getView().findViewById(R.id.lv_suply_sale_product_list);
	}

	/**
	 * Row views are built from the adapter rather than read from the list's children, so rows
	 * scrolled off screen are included.
	 */
	private List<String> names(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_product_name));
		return l;
	}

	/**
	 * Tests call this before logging in, so the lists load the changed value.
	 */
	private void setPublic(String id, int value) {
		synchronized (server.lock()) {
			server.supplierProduct(id).addProperty("IsPublic", value);
		}
	}

	private int isPublic(String id) {
		return server.supplierProduct(id).get("IsPublic").getAsInt();
	}

	@Test
	public void homeTabsListProductsByShelfState() {
		MainSuplyActivity m = supplier();
		TabLayout tabs = m.findViewById(R.id.tab_suply_home_title);
		assertEquals("在售商品", tabs.getTabAt(0).getText());
		assertEquals("未售商品", tabs.getTabAt(1).getText());
		assertEquals("商品库", tabs.getTabAt(2).getText());
		ListView onSale = list(page(m, SuplyHomeProductFragment.class, 0));
		awaitRows(onSale, 5);
		// The on-sale tab lists exactly these five products in this order.
		assertEquals(Arrays.asList("康源全麦面包", "田园纯牛奶", "金谷东北大米", "山泉饮用水", "鲜果园苹果汁"), names(onSale));
		assertEquals("上架", text(row(onSale, 4), R.id.tv_sale));
		ListView off = list(page(m, SuplyHomeProductFragment.class, 1));
		awaitRows(off, 3);
		assertEquals(Arrays.asList("海之味紫菜", "鲜果园橙汁", "洗洁精"), names(off));
		// On the off-shelf tab, row 1 is still under review and row 2 was refused, with the
		// refusal reason shown.
		assertEquals("审核中", text(row(off, 1), R.id.tv_state));
		assertEquals("商品图片不清晰", text(row(off, 2), R.id.tv_fail_reason));
		// The library tab is selected before its list is awaited, as in every test that reads it.
		tabs.getTabAt(2).select();
		ListView library = list(page(m, SuplyHomeProductFragment.class, 2));
		awaitRows(library, 3);
		assertEquals(Arrays.asList("优品抽纸", "康源燕麦片", "金谷花生油"), names(library));
	}

	@Test
	public void productTabsShowAgainWhenTheHomePageIsRebuilt() {
		MainSuplyActivity m = supplier();
		awaitRows(list(page(m, SuplyHomeProductFragment.class, 0)), 5);
		// The view pager tags its fragments android:switcher:<pager id>:<position>; detaching and
		// reattaching page 0 tears down and rebuilds its view.
		Fragment home = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_mian + ":0");
		m.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		// The rebuilt list is a new view, so it is looked up again on each poll until it is
		// attached, and then until it holds the five rows again.
		await(() -> list(page(m, SuplyHomeProductFragment.class, 0)).isAttachedToWindow());
		awaitRows(list(page(m, SuplyHomeProductFragment.class, 0)), 5);
	}

	@Test
	public void emptyTabAndLastPage() {
		// With all five on-sale products taken off, the on-sale tab must show its no-data view.
		for (String id : new String[] {"3001", "3002", "3003", "3004", "3104"})
			setPublic(id, 0);
		MainSuplyActivity m = supplier();
		SuplyHomeProductFragment onSale = page(m, SuplyHomeProductFragment.class, 0);
		await(() -> onSale.getView().findViewById(R.id.rl_nodata_root).getVisibility() == View.VISIBLE);
		assertEquals("暂无商品,快去添加吧~", text(onSale.getView(), R.id.tv_no_data));
		SuplyHomeProductFragment off = page(m, SuplyHomeProductFragment.class, 1);
		ListView lv = list(off);
		awaitRows(lv, 7);
		// With the list scrolled to its last row, pulling up finds no further page, shows the
		// last-page toast and sends no request.
		lv.setSelection(6);
		int asked = count("GetMerchantProduct");
		pullUp(off.getView().findViewById(R.id.pull_layout));
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, count("GetMerchantProduct"));
	}

	/** The 茶饮果汁 products, picked in the home's category dialog. */
	private SuplyProductCategoryListActivity juices() {
		MainSuplyActivity m = supplier();
		// The category button is clicked repeatedly until the category dialog is showing; rows 1
		// and 1 then open the juice category.
		await(() -> {
			click(m, R.id.iv_category);
			return dialog() instanceof SelectCategoryHomeDialog && dialog().isShowing();
		});
		Dialog d = dialog();
		tapRow((ListView) d.findViewById(R.id.lv_category_one), 1);
		tapRow((ListView) d.findViewById(R.id.lv_category_two), 1);
		SuplyProductCategoryListActivity cat = next(m, SuplyProductCategoryListActivity.class);
		assertEquals("茶饮果汁", text(cat, R.id.tv_title));
		return cat;
	}

	@Test
	public void categoryDialogListsTheSubcategoryProducts() {
		ListView lv = juices().findViewById(R.id.lv_suply_sale_product_list);
		awaitRows(lv, 3);
		assertEquals(Arrays.asList("田园纯牛奶", "鲜果园橙汁", "鲜果园苹果汁"), names(lv));
	}

	@Test
	public void categoryPageThatFailedIsAskedForAgain() throws Exception {
		// Adds 15 copies of product 3006, so the category list fills a first page of 15 rows and
		// needs another pull for the rest.
		addCopies("supProducts", "ProductId", "3006", 15, "39");
		SuplyProductCategoryListActivity cat = juices();
		ListView lv = cat.findViewById(R.id.lv_suply_sale_product_list);
		awaitRows(lv, 15);
		lv.setSelection(14);
		// Inside unreachable the next page fails with the network hint; the following pull must
		// ask for it again and bring the list to 18.
		unreachable(() -> {
			pullUp(cat.findViewById(R.id.pull_layout));
			awaitToast("请检查网络状态");
		});
		pullUp(cat.findViewById(R.id.pull_layout));
		awaitRows(lv, 18);
	}

	@Test
	public void categoriesNotLoadedYet() {
		LoginActivity login = open(LoginActivity.class);
		// Picks the supplier role directly on the activity instead of through the role dialog.
		login.selectLoginType(1);
		type(login, R.id.et_tel, StubServer.SUPPLIER_USER);
		type(login, R.id.et_psw, StubServer.SUPPLIER_PASSWORD);
		click(login, R.id.iv_login);
		Intent home = started(login);
		// the server answers nothing while the test holds its lock
		synchronized (server.lock()) {
			// The home is built by hand from the started intent, so it is created while the lock
			// keeps the category request unanswered.
			MainSuplyActivity m = Robolectric.buildActivity(MainSuplyActivity.class, home).setup().get();
			await(() -> m.findViewById(R.id.iv_category) != null && m.findViewById(R.id.iv_category).isShown());
			click(m, R.id.iv_category);
			assertEquals("分类数据异常!", toast());
			// Without category data the button only shows the error toast and opens no category
			// dialog.
			assertFalse(dialog() instanceof SelectCategoryHomeDialog);
		}
	}

	private SuplyProductSearchActivity search(MainSuplyActivity m) {
		tap(m, R.id.ll_product_search);
		return next(m, SuplyProductSearchActivity.class);
	}

	private ListView searchFor(SuplyProductSearchActivity s, String key, String... expected) {
		int asked = count("GetMerchantProduct");
		type(s, R.id.et_key_words, key);
		click(s, R.id.tv_search);
		ListView lv = s.findViewById(R.id.lv_suply_sale_product_list);
		// Waits for a new request and the exact name list, so the rows left by the previous search
		// cannot pass.
		await(() -> count("GetMerchantProduct") > asked && names(lv).equals(Arrays.asList(expected)));
		return lv;
	}

	@Test
	public void searchFindsByNameOrBarcode() {
		SuplyProductSearchActivity s = search(supplier());
		searchFor(s, "牛奶", "田园纯牛奶");
		searchFor(s, "6970001300039", "金谷东北大米");
		// No names expected: the list is empty and the no-data view shows.
		searchFor(s, "不存在的商品");
		await(() -> s.findViewById(R.id.rl_nodata_root).getVisibility() == View.VISIBLE);
	}

	@Test
	public void blankKeywordSendsNothing() {
		SuplyProductSearchActivity s = search(supplier());
		int asked = count("GetMerchantProduct");
		type(s, R.id.et_key_words, "   ");
		click(s, R.id.tv_search);
		settle();
		assertEquals(asked, count("GetMerchantProduct"));
		// A keyword of only spaces sends no request and shows no toast.
		assertNull(toast());
	}

	/** Opens the row's menu and taps the menu item. */
	private void menu(ListView lv, int pos, int item) {
		tap(row(lv, pos).findViewById(R.id.ll_menu));
		tap(popupView(item));
	}

	@Test
	public void singleProductGoesOnShelfFromItsMenu() {
		SuplyProductSearchActivity s = search(supplier());
		ListView lv = searchFor(s, "紫菜", "海之味紫菜");
		tap(row(lv, 0).findViewById(R.id.ll_menu));
		// The menu item is labelled by the product's state; this off-shelf product is offered
		// going on shelf.
		View shelf = popupView(R.id.tv_sold_out);
		assertEquals("上架", ((TextView) shelf).getText().toString());
		tap(shelf);
		assertEquals("是否确定将已选商品上架?", confirm());
		awaitToast("上架成功");
		// 3005 is the product found by this search.
		assertEquals(1, isPublic("3005"));
	}

	@Test
	public void menuClosedByBackIsLabelledForTheNextProduct() {
		SuplyProductSearchActivity s = search(supplier());
		tap(row(searchFor(s, "紫菜", "海之味紫菜"), 0).findViewById(R.id.ll_menu));
		// Back closes the popup; the next menu, opened for an on-shelf product, must carry the
		// take-off-shelf label instead of the label from the closed menu.
		View menu = popupView(R.id.tv_sold_out).getRootView();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isAttachedToWindow());
		tap(row(searchFor(s, "牛奶", "田园纯牛奶"), 0).findViewById(R.id.ll_menu));
		assertEquals("下架", ((TextView) popupView(R.id.tv_sold_out)).getText().toString());
	}

	@Test
	public void batchTakesTheTabOffShelf() {
		MainSuplyActivity m = supplier();
		SuplyHomeProductFragment onSale = page(m, SuplyHomeProductFragment.class, 0);
		awaitRows(list(onSale), 5);
		View v = onSale.getView();
		tap(v.findViewById(R.id.tv_much_operate));
		tap(v.findViewById(R.id.ll_select_all));
		// On the on-sale tab the batch action sits on the right button and takes the selected
		// products off shelf.
		assertEquals("批量下架", text(v, R.id.tv_bottom_right));
		tap(v.findViewById(R.id.tv_bottom_right));
		assertEquals("是否确定下架已选商品数据?", confirm());
		awaitToast("下架成功");
		for (String id : new String[] {"3001", "3002", "3003", "3004", "3104"})
			assertEquals(0, isPublic(id));
		// The on-sale list empties and the off-shelf tab now holds seven rows.
		awaitRows(list(onSale), 0);
		awaitRows(list(page(m, SuplyHomeProductFragment.class, 1)), 7);
	}

	@Test
	public void batchOnShelfRefusesUnreviewedProductsOnlyWhenSelected() {
		setPublic("3001", 0);
		MainSuplyActivity m = supplier();
		SuplyHomeProductFragment off = page(m, SuplyHomeProductFragment.class, 1);
		ListView lv = list(off);
		awaitRows(lv, 4);
		View v = off.getView();
		tap(v.findViewById(R.id.tv_much_operate));
		tap(v.findViewById(R.id.ll_select_all));
		assertEquals("批量上架", text(v, R.id.tv_bottom_right));
		tap(v.findViewById(R.id.tv_bottom_right));
		confirm();
		// Select all includes products under review or refused, so the whole batch is refused and
		// no request is sent.
		awaitToast("所选商品中含有审核失败或者正在审核的商品!");
		settle();
		assertEquals(0, count("ProcessMerchantProduct"));
		assertEquals(0, isPublic("3005"));
		// Unselecting all and selecting only row 2, still a refused product, is refused as well.
		tap(v.findViewById(R.id.ll_select_all));
		tap(row(lv, 2).findViewById(R.id.ll_product_select));
		tap(v.findViewById(R.id.tv_bottom_right));
		confirm();
		awaitToast("所选商品中含有审核失败或者正在审核的商品!");
		settle();
		assertEquals(0, count("ProcessMerchantProduct"));
		// Only rows 0 and 1, products 3001 and 3005, remain selected, and these go on shelf.
		tap(row(lv, 2).findViewById(R.id.ll_product_select));
		tap(row(lv, 0).findViewById(R.id.ll_product_select));
		tap(row(lv, 1).findViewById(R.id.ll_product_select));
		tap(v.findViewById(R.id.tv_bottom_right));
		confirm();
		awaitToast("上架成功");
		assertEquals(1, isPublic("3001"));
		assertEquals(1, isPublic("3005"));
	}

	@Test
	public void libraryBatchPutsTheSelectedOnShelf() {
		MainSuplyActivity m = supplier();
		((TabLayout) m.findViewById(R.id.tab_suply_home_title)).getTabAt(2).select();
		SuplyHomeProductFragment library = page(m, SuplyHomeProductFragment.class, 2);
		awaitRows(list(library), 3);
		View v = library.getView();
		tap(v.findViewById(R.id.tv_much_operate));
		tap(v.findViewById(R.id.ll_select_all));
		// On the library tab the batch action sits on the left button and puts the selected
		// products on shelf.
		assertEquals("批量上架", text(v, R.id.tv_bottom_left));
		tap(v.findViewById(R.id.tv_bottom_left));
		assertEquals("是否确定上架已选商品数据?", confirm());
		awaitToast("上架成功");
		for (String id : new String[] {"3101", "3102", "3103"})
			assertEquals(1, isPublic(id));
	}

	@Test
	public void deleteFromTheMenuRemovesTheProduct() {
		SuplyProductSearchActivity s = search(supplier());
		ListView lv = searchFor(s, "洗洁精", "洗洁精");
		menu(lv, 0, R.id.tv_delete);
		assertEquals("是否确定删除已选商品数据?", confirm());
		awaitToast("删除成功");
		// The deleted product is gone from the server, and the search list empties.
		assertNull(server.supplierProduct("3007"));
		awaitRows(lv, 0);
	}

	@Test
	public void barcodeTypedOpensTheNewProductForm() {
		MainSuplyActivity m = supplier();
		SuplyHomeProductFragment onSale = page(m, SuplyHomeProductFragment.class, 0);
		tap(onSale.getView().findViewById(R.id.ll_add_product));
		tap(dialog().findViewById(R.id.ll_add_product));
		SuplyProductAddCodeActivity code = next(m, SuplyProductAddCodeActivity.class);
		assertEquals("添加商品", text(code, R.id.tv_title));
		assertFalse(code.findViewById(R.id.tv_next).isEnabled());
		// The spaces around the typed code are trimmed before the code is passed to the form.
		type(code, R.id.et_bar_code, " 6970009990001 ");
		assertTrue(code.findViewById(R.id.tv_next).isEnabled());
		click(code, R.id.tv_next);
		Intent form = started(code);
		assertEquals(SuplyAddOrEditActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("6970009990001", form.getStringExtra("bar_code"));
		assertEquals(1, form.getIntExtra("type", 0));
		// The barcode screen finishes once it has started the form.
		assertTrue(code.isFinishing());
	}

	@Test
	public void scannedBarcodeOpensTheNewProductForm() {
		MainSuplyActivity m = supplier();
		SuplyHomeProductFragment onSale = page(m, SuplyHomeProductFragment.class, 0);
		tap(onSale.getView().findViewById(R.id.ll_add_product));
		tap(dialog().findViewById(R.id.ll_sacn_add));
		MipcaActivityCapture scanner = next(m, MipcaActivityCapture.class);
		// Manual entry from the scanner: the code typed on the text screen is what the form
		// receives.
		click(scanner, R.id.ll_input_code);
		GetTextEditActivity input = next(scanner, GetTextEditActivity.class);
		type(input, R.id.express_num, "6970009990002");
		click(input, R.id.real_save);
		// The form is started from the home activity, not from the scanner.
		Intent form = started(m);
		assertEquals(SuplyAddOrEditActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("6970009990002", form.getStringExtra("bar_code"));
		assertEquals(1, form.getIntExtra("type", 0));
		settle();
		// Drains every other activity the home started; none of them may be the form a second
		// time.
		for (Intent more; (more = Shadows.shadowOf(m).getNextStartedActivity()) != null; )
			assertFalse("the form opens once", more.getComponent() != null
					&& more.getComponent().getClassName().equals(SuplyAddOrEditActivity.class.getName()));
		assertTrue(scanner.isFinishing());
	}
}
