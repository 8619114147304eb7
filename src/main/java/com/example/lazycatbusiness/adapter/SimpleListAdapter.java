/*
 * Gives list screens one adapter base: it holds the row data and a layout id, inflates new rows or
 * reuses recycled ones, and leaves filling a row to the subclass's bind. Data changes only through
 * updateList, which swaps the list and tells the view to redraw.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的共同部分：持有 context 和数据列表，每行由 layout 生成，子类只写 bind
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> list;
	private int layout;

	/**
	 * The caller's list is kept, not copied; callers hand a new list to updateList whenever
	 * they replace theirs.
	 */
	public SimpleListAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		// null becomes an empty list, so getCount is never asked of null.
		this.list = list != null ? list : new ArrayList<T>();
		this.layout = layout;
	}

	/**
	 * 刷新列表。null 当作空列表
	 */
	public void updateList(List<T> list) {
		this.list = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so bind must set every view it touches.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, null);
		bind(row, list.get(position), position);
		return row;
	}

	/**
	 * 把第 position 行的数据显示到 row 上
	 */
	protected abstract void bind(View row, T item, int position);
}
