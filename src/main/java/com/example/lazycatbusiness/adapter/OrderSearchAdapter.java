/*
 * Shows search history keywords, one per row, by wrapping the given array for SimpleListAdapter.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.util.Arrays;

/**
 * 搜索历史列表：每行一个搜索关键字。SearchActivity 用同一个数组按位置取点击的关键字
 */
public class OrderSearchAdapter extends SimpleListAdapter<String> {

	public OrderSearchAdapter(Context context, String[] strings) {
		// Arrays.asList is a fixed-size view backed by the array, so rows and array positions
		// match; a null array is passed on as a null list.
		super(context, strings != null ? Arrays.asList(strings) : null, R.layout.item_order_search);
	}

	@Override
	protected void bind(View row, String keyword, int position) {
		((TextView) row.findViewById(R.id.tv_search_history)).setText(keyword);
	}
}
