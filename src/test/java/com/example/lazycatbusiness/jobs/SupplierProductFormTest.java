/*
 * Tests the supplier's add-or-edit product form: creating a product from a barcode with a picked
 * and clipped picture, the checks that keep Save disabled or refuse it, picking a brand by
 * keyword, editing an existing product, and opening a library product that cannot be saved. The
 * form's category picker uses categories the supplier home loads, while the form fetches
 * measurement units itself. The helpers therefore wait for those requests and settle before a test
 * touches the form. Saved results are checked in the stub server's product records.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.ClipPictureActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.activity.SuplyProductBrandSelectActivity;
import com.example.lazycatbusiness.fragment.SuplyHomeProductFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J93-J95: the supplier's product form: create, pick a brand, view and edit. */
// the picked picture is shown through ImageView.setImageURI, which decodes it for real
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplierProductFormTest extends WalletSupplyBase {
	/**
	 * A barcode with no product on the stub server, so the form opens to create a new product with
	 * this code filled in.
	 */
	private static final String NEW_CODE = "6970009990001";

	/** Logs in as the supplier (the home screen loads the categories the form's picker reads). */
	private MainSuplyActivity supplier() {
		MainSuplyActivity m = login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		// The category picker reads what the home screen fetched, so login is not complete for
		// these tests until that single request has been made.
		await(() -> count("GetCategoryInfo") == 1);
		settle();
		return m;
	}

	private SuplyAddOrEditActivity newForm() {
		// Counted before opening, so the wait below sees this form's own unit request and not one
		// from an earlier form.
		int units = count("GetMeasurementUnitInfo");
		SuplyAddOrEditActivity form = open(SuplyAddOrEditActivity.class,
				new Intent().putExtra("bar_code", NEW_CODE).putExtra("type", 1));
		// The product type label is the first sign the form has filled its defaults.
		await(() -> text(form, R.id.tv_product_type).equals("实物商品"));
		await(() -> count("GetMeasurementUnitInfo") > units);
		settle();
		return form;
	}

	private void fillRequiredTexts(Activity form) {
		type(form, R.id.et_product_name, "海之味虾片");
		type(form, R.id.et_product_specification, "80g");
		type(form, R.id.et_product_count, "1");
		type(form, R.id.et_product_sale_price, "9.90");
		type(form, R.id.et_product_syply_price, "6.00");
		type(form, R.id.et_product_minibuy, "2");
	}

	private void pickCategory(Activity form, int first, int second) {
		click(form, R.id.ll_product_category);
		Dialog d = dialog();
		tapRow((ListView) d.findViewById(R.id.lv_category_one), first);
		tapRow((ListView) d.findViewById(R.id.lv_category_two), second);
		tap(d.findViewById(R.id.tv_confirm));
	}

	private void pickUnit(Activity form, int pos) {
		click(form, R.id.ll_product_unit);
		tapRow((ListView) dialog().findViewById(R.id.ll_product_unit), pos);
	}

	private GridView images(Activity form) {
		return form.findViewById(R.id.gv_product_image);
	}

	@Test
	public void newProductIsSavedWithItsPicture() throws Exception {
		supplier();
		SuplyAddOrEditActivity form = newForm();
		assertEquals("新增商品", text(form, R.id.tv_title));
		assertEquals(NEW_CODE, text(form, R.id.et_product_barcode));
		assertEquals("1000", text(form, R.id.et_product_stock));
		assertTrue(((CheckBox) form.findViewById(R.id.cb_is_public)).isChecked());
		fillRequiredTexts(form);
		pickCategory(form, 0, 0);
		assertEquals("休闲食品", text(form, R.id.tv_product_category));
		// Unit row 3 is saved on the server as MeasurementUnit "4".
		pickUnit(form, 3);
		assertEquals("袋", text(form, R.id.tv_product_unit));
		assertTrue(form.findViewById(R.id.tv_save).isEnabled());

		// Cell 0 is where a picture is added; after the clip screen confirms, the grid holds two
		// cells, the new picture and the add cell.
		tapRow(images(form), 0);
		tap(popupView(R.id.native_picture));
		galleryPicks(form, picture("shrimp.png"));
		ClipPictureActivity clip = next(form, ClipPictureActivity.class);
		click(clip, R.id.tv_clip_ok);
		await(() -> images(form).getAdapter().getCount() == 2);

		click(form, R.id.tv_save);
		awaitToast("保存成功!");
		assertTrue(form.isFinishing());
		JsonObject p = server.find("supProducts", "BarCode", NEW_CODE);
		assertEquals("海之味虾片", p.get("Name").getAsString());
		// "1101" is the category id the server gets for first-level row 0 and second-level row 0.
		assertEquals("1101", p.get("CategoryID").getAsString());
		assertEquals("4", p.get("MeasurementUnit").getAsString());
		assertEquals("9.90", p.get("SalePrice").getAsString());
		assertEquals("1000", p.get("StockCount").getAsString());
		assertEquals(1, p.get("IsPublic").getAsInt());
		// A new product is saved as public with VerifyStatus 1.
		assertEquals(1, p.get("VerifyStatus").getAsInt());
		String image = p.get("ImageList").getAsString();
		assertTrue(image, image.matches("sp_\\d+\\.png"));
		assertNotNull(server.file(image));
	}

	@Test
	public void formChecksItsInput() {
		supplier();
		SuplyAddOrEditActivity early;
		// The form is opened while the lock is held, so its unit request is unanswered and opening
		// the unit picker only shows the unit-data error toast.
		synchronized (server.lock()) {
			early = open(SuplyAddOrEditActivity.class, new Intent().putExtra("bar_code", NEW_CODE).putExtra("type", 1));
			click(early, R.id.ll_product_unit);
			assertEquals("计量单位数据异常,请稍后再试!", toast());
		}
		SuplyAddOrEditActivity form = newForm();
		View save = form.findViewById(R.id.tv_save);
		fillRequiredTexts(form);
		pickUnit(form, 0);
		// With every text and a unit filled in, Save stays disabled until a category is picked.
		assertFalse(save.isEnabled());
		click(form, R.id.ll_product_category);
		tap(dialog().findViewById(R.id.tv_confirm));
		// Confirming with no category chosen shows a toast and leaves the dialog open, so the test
		// dismisses it itself.
		assertEquals("请选择分类", toast());
		assertTrue(dialog().isShowing());
		dialog().dismiss();
		pickCategory(form, 1, 0);
		assertTrue(save.isEnabled());
		// A name made only of a space counts as empty and disables Save again.
		type(form, R.id.et_product_name, " ");
		assertFalse(save.isEnabled());
		type(form, R.id.et_product_name, "山泉水");

		click(form, R.id.tv_save);
		// Every field is valid, but a product needs a picture, so nothing reaches AddProduct.
		awaitToast("请上传图片!");
		assertEquals(0, count("AddProduct"));

		tapRow(images(form), 0);
		tap(popupView(R.id.native_picture));
		Intent asked = started(form);
		// Answering the gallery request with OK but no data intent makes the form report a
		// picture-file error.
		Shadows.shadowOf(form).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brandIsPickedByKeyword() {
		supplier();
		SuplyAddOrEditActivity form = newForm();
		click(form, R.id.ll_product_brand);
		SuplyProductBrandSelectActivity brands = next(form, SuplyProductBrandSelectActivity.class);
		ListView lv = brands.findViewById(R.id.lv_brand_list);
		type(brands, R.id.et_key_words, "果");
		// The keyword filters brand names, and the list must narrow to the single match.
		await(() -> lv.getAdapter().getCount() == 1 && text(row(lv, 0), R.id.tv_brand_name).equals("鲜果园"));
		click(brands, R.id.iv_clear);
		assertEquals("", text(brands, R.id.et_key_words));
		// Clearing the keyword empties the list rather than showing every brand.
		awaitRows(lv, 0);
		type(brands, R.id.et_key_words, "康");
		await(() -> lv.getAdapter().getCount() == 1 && text(row(lv, 0), R.id.tv_brand_name).equals("康源"));
		tapRow(lv, 0);
		assertTrue(brands.isFinishing());
		// The picked brand comes back as the activity result with its id in selectBrandId.
		Intent picked = Shadows.shadowOf(brands).getResultIntent();
		assertEquals("1", picked.getStringExtra("selectBrandId"));
		// Robolectric does not route the result by itself, so the test hands it to the form with
		// the brand screen's own result code.
		Shadows.shadowOf(form).receiveResult(new Intent(form, SuplyProductBrandSelectActivity.class),
				Shadows.shadowOf(brands).getResultCode(), picked);
		assertEquals("康源", text(form, R.id.tv_product_brand));
	}

	@Test
	public void productIsViewedAndEdited() {
		MainSuplyActivity m = supplier();
		ListView onSale = page(m, SuplyHomeProductFragment.class, 0).getView().findViewById(R.id.lv_suply_sale_product_list);
		awaitRows(onSale, 5);
		tapRow(onSale, 0);
		SuplyAddOrEditActivity form = next(m, SuplyAddOrEditActivity.class);
		assertEquals("修改商品", text(form, R.id.tv_title));
		await(() -> text(form, R.id.et_product_name).equals("康源全麦面包"));
		assertEquals("3001", text(form, R.id.tv_product_number));
		assertEquals("休闲食品", text(form, R.id.tv_product_category));
		assertEquals("康源", text(form, R.id.tv_product_brand));
		assertEquals("12.00", text(form, R.id.et_product_sale_price));
		// The product's two stored images plus the add cell make three grid cells.
		assertEquals(3, images(form).getAdapter().getCount());
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_save).getVisibility());
		// The edit form enables Save only once the unit list has loaded, as the next test shows,
		// so the test waits for that one request first.
		await(() -> count("GetMeasurementUnitInfo") == 1);
		settle();
		type(form, R.id.et_product_sale_price, "13.50");
		click(form, R.id.tv_save);
		awaitToast("保存成功!");
		JsonObject p = server.supplierProduct("3001");
		assertEquals("13.50", p.get("SalePrice").getAsString());
		// Saving keeps the existing images in order, joined by "|", and leaves unit "6" unchanged.
		assertEquals("sp3001_1.png|sp3001_2.png", p.get("ImageList").getAsString());
		assertEquals("6", p.get("MeasurementUnit").getAsString());
	}

	@Test
	public void editedProductWaitsForTheUnitsBeforeSaving() {
		MainSuplyActivity m = supplier();
		// The units array is live server state, so it is changed only under the lock.
		JsonArray units = state().getAsJsonArray("units");
		synchronized (server.lock()) {
			// a broken last entry: the unit list fails, while the product's own unit is still found
			units.add("");
		}
		ListView onSale = page(m, SuplyHomeProductFragment.class, 0).getView().findViewById(R.id.lv_suply_sale_product_list);
		awaitRows(onSale, 5);
		tapRow(onSale, 0);
		SuplyAddOrEditActivity form = next(m, SuplyAddOrEditActivity.class);
		await(() -> text(form, R.id.et_product_name).equals("康源全麦面包") && count("GetMeasurementUnitInfo") == 1);
		settle();
		// The product itself has loaded, but with the unit list failing, Save stays disabled.
		assertFalse(form.findViewById(R.id.tv_save).isEnabled());
		synchronized (server.lock()) {
			units.remove(units.size() - 1);
		}
		// After the broken entry is removed, opening the unit picker lets the list load and Save
		// turns on.
		click(form, R.id.ll_product_unit);
		await(() -> form.findViewById(R.id.tv_save).isEnabled());
	}

	@Test
	public void libraryProductIsViewOnly() {
		MainSuplyActivity m = supplier();
		((TabLayout) m.findViewById(R.id.tab_suply_home_title)).getTabAt(2).select();
		ListView library = page(m, SuplyHomeProductFragment.class, 2).getView().findViewById(R.id.lv_suply_sale_product_list);
		awaitRows(library, 3);
		tapRow(library, 0);
		SuplyAddOrEditActivity form = next(m, SuplyAddOrEditActivity.class);
		await(() -> text(form, R.id.et_product_name).equals("优品抽纸"));
		// A library product opens with no Save button at all.
		assertEquals(View.GONE, form.findViewById(R.id.tv_save).getVisibility());
	}
}
