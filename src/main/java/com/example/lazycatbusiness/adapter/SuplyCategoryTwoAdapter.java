package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SubcategoryInfo;

import java.util.ArrayList;

/**
 * 供货商商品二级分类列表
 */
public class SuplyCategoryTwoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SubcategoryInfo> subcategoryInfo;
	/**
	 * 当前选中的二级分类，-1 为未选中。调用方直接赋值，然后刷新列表
	 */
	public int currentSelect = -1;

	public SuplyCategoryTwoAdapter(Context context) {
		this.context = context;
		subcategoryInfo = new ArrayList<SubcategoryInfo>();
	}

	/**
	 * Replaces the rows with the subcategories of the chosen first-level category. null (a
	 * category without subcategories) empties the list.
	 */
	public void updateData(ArrayList<SubcategoryInfo> subcategoryInfo) {
		this.subcategoryInfo.clear();
		if (subcategoryInfo != null) {
			this.subcategoryInfo.addAll(subcategoryInfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return subcategoryInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return subcategoryInfo.get(position);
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

		vh.tv_category_name.setText(subcategoryInfo.get(position).getName());
		if (position == currentSelect) {
			vh.tv_category_name.setTextColor(context.getResources().getColor(
					R.color.bg_main_theme));
		} else {
			vh.tv_category_name.setTextColor(context.getResources().getColor(
					R.color.font_black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_category_name;// 分类名称
	}
}
