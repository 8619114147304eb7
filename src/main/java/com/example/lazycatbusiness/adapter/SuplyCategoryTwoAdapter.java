/*
 * Shows the second-level categories of the chosen first-level category, drawing each row with the
 * shared showName so a selected subcategory is coloured like a selected first-level one.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SubcategoryInfo;

import java.util.ArrayList;

/**
 * 供货商商品二级分类列表
 */
public class SuplyCategoryTwoAdapter extends SimpleListAdapter<SubcategoryInfo> {
	/**
	 * 当前选中的二级分类，-1 为未选中。调用方直接赋值，然后刷新列表
	 */
	public int currentSelect = -1;

	public SuplyCategoryTwoAdapter(Context context) {
		super(context, null, R.layout.item_suply_category);
	}

	/**
	 * Shows the subcategories of the chosen first-level category. null (a category without
	 * subcategories) empties the list.
	 */
	public void updateData(ArrayList<SubcategoryInfo> subcategoryInfo) {
		// updateList turns null into an empty list; currentSelect is left as it was.
		updateList(subcategoryInfo);
	}

	@Override
	protected void bind(View row, SubcategoryInfo subcategory, int position) {
		SuplyCategoryOneAdapter.showName(row, subcategory.getName(), position == currentSelect);
	}
}
