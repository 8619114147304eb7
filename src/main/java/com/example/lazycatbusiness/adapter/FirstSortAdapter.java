/*
 * Shows the first-level category names and highlights one row: the one last passed to updateData,
 * or the first row before any call.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.Categories;

import java.util.ArrayList;

/**
 * 用来设置一级分类列表的Adapter
 */
public class FirstSortAdapter extends BaseAdapter {

	private ArrayList<Categories> data;
	private Context context;
	/**
	 * Highlighted position. As an int field it starts at 0, so row 0 is highlighted until
	 * updateData runs.
	 */
	private int currentPressed;

	public FirstSortAdapter(Context context, ArrayList<Categories> firstSortData) {
		this.data = firstSortData;
		this.context = context;
	}


	/**
	 * Moving the highlight needs a full redraw, since every row's style depends on this value.
	 */
	public void updateData(int positions) {

		currentPressed = positions;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list means getView is never asked for a row, so getView reads
		// data without a check.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.size();
	}

	@Override
	public long getItemId(int position) {
		return data == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_first_sort, null);
			myView = new MyView();
			myView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			myView.view_left = convertView.findViewById(R.id.view_left);
			myView.view_right = convertView.findViewById(R.id.view_right);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		// 设置数据
		myView.tv_name.setText(data.get(position).getCategoryname());
		// The selected row gets the left marker, theme-colored text and a white background; every
		// other row gets the right marker and list colors. Example: after updateData(2), only row
		// 2 shows the left marker.
		if (currentPressed == position) {
			myView.view_left.setVisibility(View.VISIBLE);
			myView.view_right.setVisibility(View.GONE);
			myView.tv_name.setTextColor(context.getResources().getColor(R.color.bg_main_theme));
			myView.tv_name.setBackgroundResource(R.color.white);
		} else {
			myView.view_left.setVisibility(View.GONE);
			myView.view_right.setVisibility(View.VISIBLE);
			myView.tv_name.setBackgroundResource(R.color.listview_back);
			myView.tv_name.setTextColor(context.getResources().getColor(R.color.font_black));
		}
		return convertView;
	}

	class MyView {
		/**
		 * 商品分类的名字
		 */
		TextView tv_name;
		/**
		 * 左边的view
		 */
		View view_left;
		/**
		 * 右边的view
		 */
		View view_right;
	}
}
