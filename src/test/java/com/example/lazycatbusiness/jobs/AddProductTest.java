/*
 * Drives the add-product form end to end under Robolectric and checks both the screen and what the
 * stub server stored. Each test reaches the form in one of two ways: through the home screen and
 * the product hub (form), or by opening it directly with the extras the hub sends (openForm). The
 * test then works the form's fields and sub-screens. The scanner path needs three things in order:
 * a back camera registered before the capture screen opens, a fake preview surface brought up by
 * hand, and then a synthetic camera frame, so the capture screen decodes the barcode itself.
 * Grants and camera info must exist before the clicks that check them.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.example.lazycatbusiness.activity.ChooseCategroyActivity;
import com.example.lazycatbusiness.activity.GetTextEditActivity;
import com.example.lazycatbusiness.activity.IncreaseProductActivity;
import com.example.lazycatbusiness.activity.IntroductionActivity;
import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.activity.ProductManagerMainActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SelectProductImageActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * E. Adding a product (J43) on the add screen with the scanner, the shop category (J62), the intro text
 * (J63), the spec image (J64) and the typed barcode (J65).
 */
public class AddProductTest extends ShopJobs {
	/**
	 * Barcode used by every scan and typed lookup; the stub product library knows it, while a
	 * different 13-digit code gets the not-found answer in formChecksItsInput.
	 */
	private static final String CODE = "6920907800173";

	/** Home -> 产品管理 -> 增加商品, with storage and camera allowed. */
	private IncreaseProductActivity form() {
		// Permissions are granted after reaching the hub but before tapping add, because that
		// click checks storage and then camera and opens nothing if either is missing.
		ProductManagerMainActivity hub = fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		click(hub, R.id.ll_add_product);
		return next(hub, IncreaseProductActivity.class);
	}

	/** The add screen as the hub opens it. */
	private IncreaseProductActivity openForm() {
		// These two extras match the intent the hub starts, as
		// addingNeedsStorageThenCameraPermission asserts, so the screen behaves as it does when
		// opened from the hub.
		return open(IncreaseProductActivity.class, new Intent().putExtra("type", "ADDPRODUCT").putExtra("isShut", true));
	}

	/** Opens the scanner from the form, with a back camera present. */
	private MipcaActivityCapture scanner(IncreaseProductActivity form) {
		// The camera info must be registered before the scan icon is clicked, so that a
		// back-facing camera exists when the capture screen opens.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		click(form, R.id.iv_scan);
		return next(form, MipcaActivityCapture.class);
	}

	/** The preview surface comes up and the camera delivers a frame showing the EAN-13 code. */
	private void showCode(MipcaActivityCapture scan, String code) throws Exception {
		SurfaceView preview = scan.findViewById(R.id.preview_view);
		// The shadow surface never reports itself as created, so every registered callback is told
		// by hand; this is what lets the capture screen open its camera and start previewing.
		for (SurfaceHolder.Callback c : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The capture screen keeps its camera in a private field named camera; reflection reads it
		// so the frame can match the preview size the screen chose and be fed through that
		// camera's shadow.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, size.width, size.height);
		// The buffer is YUV 4:2:0 sized: a full luminance plane of width*height bytes plus half as
		// many chroma bytes, e.g. a 640x480 preview gives 307200 + 153600 = 460800 bytes. Only the
		// luminance plane is written; the chroma bytes stay zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Bar modules become 0 (black) and spaces 255 (white); the matrix was encoded at
				// the full preview size, so every row is a complete scan line across the code.
				frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		// Runs the screen's preview callback with the frame as if the camera had produced it.
		Shadows.shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void addsAProductFoundByScanningItsBarcode() throws Exception {
		IncreaseProductActivity form = form();
		assertEquals("添加商品", text(form, R.id.tv_title));
		MipcaActivityCapture scan = scanner(form);
		showCode(scan, CODE);
		// The capture screen finishes once it decodes; the form then looks the code up on the
		// server and fills the name, barcode and price later, hence the waits.
		await(scan::isFinishing);
		await(() -> text(form, R.id.et_product_name).equals("好丽友巧克力派"));
		assertEquals(CODE, text(form, R.id.et_barcode));
		assertEquals("13.50", text(form, R.id.et_sale_price));

		click(form, R.id.ll_category);
		ChooseCategroyActivity choose = next(form, ChooseCategroyActivity.class);
		ExpandableListView list = choose.findViewById(R.id.choose_category_container);
		await(() -> list.getExpandableListAdapter() != null);
		assertEquals("编辑分类", text(choose, R.id.tv_title));
		ExpandableListAdapter cats = list.getExpandableListAdapter();
		// Child 0 of group 1 is the category whose id is 605 in the stub data, which the saved
		// product must carry.
		assertEquals("饼干", text(cats.getChildView(1, 0, true, null, list), R.id.product_categroy_name));
		cats.getChildView(1, 0, true, null, list).performClick();
		await(choose::isFinishing);
		assertEquals("饼干", text(form, R.id.tv_category));

		// Overwrites the looked-up 13.50, so the saved spec price must be 14.50.
		type(form, R.id.et_sale_price, "14.50");
		type(form, R.id.et_cost_price, "9");
		type(form, R.id.et_stock, "30");
		click(form, R.id.tv_save);
		awaitToast("保存成功");
		assertTrue(form.isFinishing());
		JsonObject p = server.find("products", "productname", "好丽友巧克力派");
		assertEquals("605", p.get("categoryid").getAsString());
		assertEquals(CODE, p.get("barcode").getAsString());
		assertEquals("14.50", p.getAsJsonArray("productspec").get(0).getAsJsonObject().get("saleprice").getAsString());
		// The typed cost of 9 is stored as 9.00, two decimals.
		assertEquals("9.00", p.get("mincostprice").getAsString());
		assertEquals("30", p.get("totalnumstock").getAsString());
	}

	@Test
	public void addingNeedsStorageThenCameraPermission() {
		ProductManagerMainActivity hub = fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
		click(hub, R.id.ll_add_product);
		// The first click finds storage missing and only toasts. The second click, after storage
		// is granted, finds camera missing. The null lastStarted shows neither click opened a
		// screen.
		assertEquals("请进入手机设置-权限管理-允许读写手机存储", toast());
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(hub, R.id.ll_add_product);
		assertEquals("请进入手机设置-权限管理-允许打开相机,读取图片", toast());
		assertNull(lastStarted(hub));
		grant(Manifest.permission.CAMERA);
		click(hub, R.id.ll_add_product);
		Intent add = started(hub);
		assertEquals("ADDPRODUCT", add.getStringExtra("type"));
		assertTrue(add.getBooleanExtra("isShut", false));
	}

	@Test
	public void formChecksItsInput() {
		IncreaseProductActivity form = openForm();
		// An empty barcode is refused before any request. A well-formed code that is not in the
		// library reaches the server and gets the not-found toast.
		click(form, R.id.tv_query);
		assertEquals("请输入正确的条形码", toast());
		type(form, R.id.et_barcode, "6900000000000");
		click(form, R.id.tv_query);
		awaitToast("商品库中没有该条码的商品");
		// Save checks the name first and the image next. After a successful lookup both are
		// present, so the next refusal is the missing category.
		click(form, R.id.tv_save);
		assertEquals("请输入商品名称", toast());
		type(form, R.id.et_product_name, "自制豆浆");
		click(form, R.id.tv_save);
		assertEquals("请上传商品图片", toast());
		type(form, R.id.et_barcode, CODE);
		click(form, R.id.tv_query);
		await(() -> text(form, R.id.et_product_name).equals("好丽友巧克力派"));
		click(form, R.id.tv_save);
		assertEquals("请选择商品分类", toast());
		// Lets any pending request finish, so the null proves that no save reached the server.
		settle();
		assertNull(server.find("products", "productname", "好丽友巧克力派"));
	}

	@Test
	public void typedBarcodeReplacesTheScan() throws Exception {
		IncreaseProductActivity form = form();
		MipcaActivityCapture scan = scanner(form);
		click(scan, R.id.ll_input_code);
		GetTextEditActivity input = next(scan, GetTextEditActivity.class);
		// An empty code is refused with a toast and the input screen stays open.
		click(input, R.id.real_save);
		assertEquals("请输入正确的条形码", toast());
		assertFalse(input.isFinishing());
		type(input, R.id.express_num, CODE);
		click(input, R.id.real_save);
		// A valid code closes both the input screen and the scanner, and the form then looks it up
		// just as after a scan.
		assertTrue(input.isFinishing());
		assertTrue(scan.isFinishing());
		await(() -> text(form, R.id.et_product_name).equals("好丽友巧克力派"));
	}

	@Test
	public void introTextIsSavedOnlyWhenNotEmpty() {
		IncreaseProductActivity form = openForm();
		click(form, R.id.ll_introduction);
		IntroductionActivity intro = next(form, IntroductionActivity.class);
		assertEquals("商品简介", text(intro, R.id.tv_title));
		type(intro, R.id.et_text, "进口可可，酥脆香甜");
		// Clearing the text disables save, so an empty intro cannot be returned; retyping enables
		// it again.
		type(intro, R.id.et_text, "");
		assertFalse(intro.findViewById(R.id.bt_save).isEnabled());
		type(intro, R.id.et_text, "进口可可，酥脆香甜");
		assertTrue(intro.findViewById(R.id.bt_save).isEnabled());
		click(intro, R.id.bt_save);
		assertTrue(intro.isFinishing());
		assertEquals("进口可可，酥脆香甜", text(form, R.id.tv_introduction));
	}

	@Test
	public void specImageIsPickedFromTheProductImages() {
		IncreaseProductActivity form = openForm();
		click(form, R.id.iv_spec_image);
		SelectProductImageActivity none = next(form, SelectProductImageActivity.class);
		assertEquals("商品图片", text(none, R.id.tv_title));
		// Before any lookup the form has no product images, so the picker shows its empty state.
		assertEquals(View.VISIBLE, none.findViewById(R.id.rl_nodata_root).getVisibility());
		assertEquals("当前没有任何图片哦", text(none, R.id.tv_no_data));

		type(form, R.id.et_barcode, CODE);
		click(form, R.id.tv_query);
		await(() -> text(form, R.id.et_product_name).equals("好丽友巧克力派"));
		click(form, R.id.iv_spec_image);
		Intent pick = started(form);
		// The intent the form sent is replayed into a new picker, so the picker sees the one image
		// the lookup brought.
		SelectProductImageActivity images = open(SelectProductImageActivity.class, pick);
		GridView grid = images.findViewById(R.id.gv_product_image);
		assertEquals(1, grid.getCount());
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent result = Shadows.shadowOf(images).getResultIntent();
		// Tapping the only image returns select_from 1, position 0 and spec 0, and the picker
		// finishes itself.
		assertEquals(1, result.getIntExtra("select_from", -1));
		assertEquals(0, result.getIntExtra("current_selected", -1));
		assertEquals(0, result.getIntExtra("current_spec", -1));
		assertTrue(images.isFinishing());
	}
}
