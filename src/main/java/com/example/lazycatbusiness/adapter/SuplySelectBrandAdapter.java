/*
 * Lists brand search results, one brand name per row, from a copy of the list given to updateData.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BrandInfo;

import java.util.ArrayList;

/**
 * 品牌搜索结果列表：每行一个品牌名称
 */
public class SuplySelectBrandAdapter extends SimpleListAdapter<BrandInfo> {

	/**
	 * The list has no rows until updateData is called.
	 */
	public SuplySelectBrandAdapter(Context context) {
		super(context, null, R.layout.item_suply_brand);
	}

	/**
	 * Replaces all rows with a copy of the list. null (the search field was cleared) empties the list.
	 */
	public void updateData(ArrayList<BrandInfo> brandList) {
		// The copy keeps later changes to the caller's list out of the rows.
		updateList(brandList != null ? new ArrayList<BrandInfo>(brandList) : null);
	}

	@Override
	protected void bind(View row, BrandInfo brand, int position) {
		((TextView) row.findViewById(R.id.tv_brand_name)).setText(brand.getName());
	}
}
