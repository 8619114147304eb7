package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BrandInfo;

import java.util.ArrayList;

/**
 * 品牌搜索结果列表：每行一个品牌名称
 */
public class SuplySelectBrandAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BrandInfo> brandList;

	public SuplySelectBrandAdapter(Context context) {
		this.context = context;
		brandList = new ArrayList<BrandInfo>();
	}

	/**
	 * Replaces all rows. null (the search field was cleared) empties the list.
	 */
	public void updateData(ArrayList<BrandInfo> brandList) {
		this.brandList.clear();
		if (brandList != null) {
			this.brandList.addAll(brandList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return brandList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandList.get(position);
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
					R.layout.item_suply_brand, null);
			vh = new ViewHolder();
			vh.tv_brand_name = (TextView) convertView
					.findViewById(R.id.tv_brand_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_brand_name.setText(brandList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_brand_name;// 品牌名称
	}
}
