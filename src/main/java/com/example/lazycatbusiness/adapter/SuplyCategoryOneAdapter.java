/*
 * Shows the first-level categories and highlights the selected one by text colour and background;
 * showName also draws the rows of SuplyCategoryTwoAdapter. The selection is an index that callers
 * set through updateData, which redraws all rows.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.CategoryInfo;

import java.util.ArrayList;

/**
 * 供货商商品一级分类列表，选中的分类高亮
 */
public class SuplyCategoryOneAdapter extends SimpleListAdapter<CategoryInfo> {
	/**
	 * Starts at the first category, the one whose subcategories the dialogs show first.
	 */
	private int currentSelect = 0;

	public SuplyCategoryOneAdapter(Context context, ArrayList<CategoryInfo> categoryInfo) {
		super(context, categoryInfo, R.layout.item_suply_category);
	}

	/**
	 * 更新选中的一级分类
	 */
	public void updateData(int currentSelect) {
		// The index is not checked against the list size; an index with no row simply highlights
		// nothing.
		this.currentSelect = currentSelect;
		notifyDataSetChanged();
	}

	@Override
	protected void bind(View row, CategoryInfo category, int position) {
		showName(row, category.getName(), position == currentSelect);
		// White marks the selected row and listview_back the others; setting both cases clears the
		// look a recycled row kept.
		row.setBackgroundResource(position == currentSelect ? R.color.white : R.color.listview_back);
	}

	/**
	 * 分类行（一级、二级共用）：选中的分类名称用主题色。
	 * Both cases set the colour, because recycled rows keep their previous state.
	 */
	static void showName(View row, String name, boolean selected) {
		TextView tv_category_name = (TextView) row.findViewById(R.id.tv_category_name);
		tv_category_name.setText(name);
		tv_category_name.setTextColor(row.getResources().getColor(
				selected ? R.color.bg_main_theme : R.color.font_black));
	}
}
