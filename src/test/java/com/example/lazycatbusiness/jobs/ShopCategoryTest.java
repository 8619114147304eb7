/*
 * Tests the store-category chooser and its add/edit screen against the stub server's
 * shopCategories data. categories() walks from the shop home through product management and the
 * add-product form to the chooser in its detail mode. It grants storage and camera first, so no
 * permission request is in the way. loaded() waits for the list's adapter before any row is read.
 * Opened from the add/edit screen, the same chooser hides its bottom buttons and returns the
 * tapped category. The tests check that through the parent name shown and the record the server
 * saves.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.lazycatbusiness.activity.ChooseCategroyActivity;
import com.example.lazycatbusiness.activity.IncreaseProductActivity;
import com.example.lazycatbusiness.activity.ProductCategoryActivity;
import com.example.lazycatbusiness.activity.ProductCategoryEngineActivity;
import com.example.lazycatbusiness.activity.ProductManagerMainActivity;
import com.example.lazycatbusiness.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** E. Store categories: J61 (add, edit) and J62 (the chooser's two modes). */
public class ShopCategoryTest extends ShopJobs {

	private ExpandableListView loaded(ChooseCategroyActivity a) {
		ExpandableListView list = a.findViewById(R.id.choose_category_container);
		// Rows are built straight from the adapter, so only the adapter needs to exist, not
		// laid-out children.
		await(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** Home -> 产品管理 -> 增加商品 -> 分类: the chooser in its detail mode (编辑分类). */
	private ChooseCategroyActivity categories() {
		ProductManagerMainActivity hub = fromHome(R.id.ll_changping, ProductManagerMainActivity.class);
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		click(hub, R.id.ll_add_product);
		IncreaseProductActivity form = next(hub, IncreaseProductActivity.class);
		click(form, R.id.ll_category);
		return next(form, ChooseCategroyActivity.class);
	}

	@Test
	public void addsACategoryUnderAChosenParent() {
		ChooseCategroyActivity edit = categories();
		loaded(edit);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.choose_categroy_button).getVisibility());
		click(edit, R.id.bt_manager_categroy);
		// Only the class of the started screen is checked. ProductCategoryActivity itself is never
		// opened.
		assertEquals(ProductCategoryActivity.class.getName(), lastStarted(edit));
		click(edit, R.id.bt_add_categroy);
		ProductCategoryEngineActivity engine = next(edit, ProductCategoryEngineActivity.class);
		assertEquals("添加分类", text(engine, R.id.tv_title));
		// An empty name is refused with a toast before the other fields are looked at.
		click(engine, R.id.bt_save_categroy);
		awaitToast("分类名称不能为空");
		type(engine, R.id.product_category_titlename, "冷饮");
		type(engine, R.id.product_category_paixu, "4");
		click(engine, R.id.parent_categroy_choose);
		ChooseCategroyActivity parent = next(engine, ChooseCategroyActivity.class);
		ExpandableListView list = loaded(parent);
		assertEquals("选择分类", text(parent, R.id.tv_title));
		assertEquals(View.GONE, parent.findViewById(R.id.choose_categroy_button).getVisibility());
		// In choose mode, tapping group 0 picks it and finishes the chooser. The saved
		// parentcategoryid of 601 shows that group 0 is the parent taken.
		list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
		await(parent::isFinishing);
		assertEquals("饮料", text(engine, R.id.parent_name));
		// With one change_type click, the new category is saved with isactived 0, sort 4 and
		// parent 601.
		click(engine, R.id.change_type);
		click(engine, R.id.bt_save_categroy);
		awaitToast("添加成功");
		assertTrue(engine.isFinishing());
		JsonObject c = server.find("shopCategories", "categoryname", "冷饮");
		assertEquals("601", c.get("parentcategoryid").getAsString());
		assertEquals("4", c.get("sort").getAsString());
		assertEquals("0", c.get("isactived").getAsString());
	}

	@Test
	public void editsACategory() {
		ChooseCategroyActivity edit = categories();
		ExpandableListView list = loaded(edit);
		// A long press on child 0 of group 1 opens the editor for category 605, whose parent is
		// 604.
		list.getExpandableListAdapter().getChildView(1, 0, false, null, list).performLongClick();
		ProductCategoryEngineActivity engine = next(edit, ProductCategoryEngineActivity.class);
		assertEquals("编辑分类", text(engine, R.id.tv_title));
		assertEquals("零食", text(engine, R.id.parent_name));
		type(engine, R.id.product_category_titlename, "夹心饼干");
		// One change_type click leaves isactived at 1 here. The name is replaced, while sort 1 and
		// parent 604 are kept.
		click(engine, R.id.change_type);
		click(engine, R.id.bt_save_categroy);
		awaitToast("修改成功");
		JsonObject c = server.category("605");
		assertEquals("夹心饼干", c.get("categoryname").getAsString());
		assertEquals("1", c.get("isactived").getAsString());
		assertEquals("1", c.get("sort").getAsString());
		assertEquals("604", c.get("parentcategoryid").getAsString());
	}

	@Test
	public void theTappedCategoryIsMarked() {
		ExpandableListView list = loaded(categories());
		ExpandableListAdapter cats = list.getExpandableListAdapter();
		View row = cats.getChildView(0, 1, false, null, list);
		row.performClick();
		// The row is passed back for reuse, so the mark must come from the adapter's chosen state,
		// not from the tapped view alone.
		row = cats.getChildView(0, 1, false, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_categroy_choose).getVisibility());
	}

	@Test
	public void aReusedRowOfAParentWithChildrenChoosesNothing() {
		ChooseCategroyActivity edit = categories();
		ExpandableListView list = loaded(edit);
		ExpandableListAdapter cats = list.getExpandableListAdapter();
		// A row first bound for group 2 is reused for group 0. Tapping it must neither finish the
		// chooser nor leave the row clickable.
		View row = cats.getGroupView(2, true, null, list);
		cats.getGroupView(0, true, row, list).performClick();
		settle();
		assertFalse(edit.isFinishing());
		// The row leaves the tap to the list, which expands the group.
		assertFalse(row.isClickable());
	}
}
