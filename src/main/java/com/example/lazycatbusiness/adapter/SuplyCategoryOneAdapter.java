package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.CategoryInfo;

import java.util.ArrayList;

/**
 * 供货商商品一级分类列表，选中的分类高亮
 */
public class SuplyCategoryOneAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CategoryInfo> categoryInfo;
	/**
	 * Starts at the first category, the one whose subcategories the dialogs show first.
	 */
	private int currentSelect = 0;

	public SuplyCategoryOneAdapter(Context context, ArrayList<CategoryInfo> categoryInfo) {
		this.context = context;
		this.categoryInfo = categoryInfo != null ? categoryInfo : new ArrayList<CategoryInfo>();
	}

	/**
	 * 更新选中的一级分类
	 */
	public void updateData(int currentSelect) {
		this.currentSelect = currentSelect;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfo.get(position);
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
					R.layout.item_suply_category, null);
			vh = new ViewHolder();
			vh.tv_category_name = (TextView) convertView
					.findViewById(R.id.tv_category_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_category_name.setText(categoryInfo.get(position).getName());
		// Both branches set the colours, because recycled rows keep their previous state.
		if (position == currentSelect) {
			vh.tv_category_name.setTextColor(context.getResources().getColor(
					R.color.bg_main_theme));
			convertView.setBackgroundResource(R.color.white);
		} else {
			vh.tv_category_name.setTextColor(context.getResources().getColor(
					R.color.font_black));
			convertView.setBackgroundResource(R.color.listview_back);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_category_name;// 分类名称
	}
}
