package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

/**
 * 搜索历史列表：每行一个搜索关键字。SearchActivity 用同一个数组按位置取点击的关键字
 */
public class OrderSearchAdapter extends BaseAdapter {
	private Context context;
	private String[] strings;

	public OrderSearchAdapter(Context context, String[] strings) {
		this.context = context;
		this.strings = strings != null ? strings : new String[] {};
	}

	@Override
	public int getCount() {
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_search, null);
			vh = new ViewHolder();
			vh.tv_search_history = (TextView) convertView
					.findViewById(R.id.tv_search_history);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_search_history.setText(strings[position]);
		return convertView;
	}

	class ViewHolder {
		TextView tv_search_history;// 搜索关键字
	}
}
