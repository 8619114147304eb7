/*
 * Shows a single-choice list of product units, each row holding the unit's enum name and a
 * checkbox. The checked row is the position given at construction, and this adapter never changes
 * it. Rows reuse the card list layout through a holder tag. Every bind sets the checkbox state
 * explicitly, so a recycled view does not carry over another row's check.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.UnitInfo;

import java.util.ArrayList;

/**
 * 商品单位选择列表
 */
public class UnitListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UnitInfo> unitDataList;
	/**
	 * Position of the checked unit. Any value outside the list's range, such as -1, shows no row
	 * checked.
	 */
	private int currentUnitSelect;
	
	public UnitListAdapter(Context context, ArrayList<UnitInfo> unitDataList, int currentUnitSelect){
		this.context = context;
		this.unitDataList = unitDataList;
		this.currentUnitSelect = currentUnitSelect;
	}
	
	@Override
	public int getCount() {
		return unitDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the UnitInfo at this position. getItemId returns the position itself.
		return unitDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, null);
			
			vh = new ViewHolder();
			vh.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
			vh.cb_card_selected = (CheckBox) convertView.findViewById(R.id.cb_card_selected);
			convertView.setTag(vh);
		}else{			
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv_card_name.setText(unitDataList.get(position).getEnumName());
		
		// Row 0 is checked when currentUnitSelect is 0. Every other row is set unchecked, which
		// clears a check left on a reused view.
		if(position == currentUnitSelect){
			vh.cb_card_selected.setChecked(true);
		}else{
			vh.cb_card_selected.setChecked(false);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_card_name;
		CheckBox cb_card_selected;
	}

}
