/*
 * Shows a single-choice list of shipping companies, each row holding the company's enum name and a
 * checkbox. The checked row is the position passed at construction, and no method here changes it.
 * Each bind sets the checkbox explicitly to true or false, so a recycled row never keeps the check
 * from another row. Rows reuse the card list layout and its holder.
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
import com.example.lazycatbusiness.data.SuplySendCompanyInfo;

import java.util.ArrayList;

// 发货公司列表Adapter
public class SuplySendCompanyListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SuplySendCompanyInfo> sendConmpanyList;
	/**
	 * Position of the checked row. A value outside 0 to count-1, such as -1, leaves every row
	 * unchecked.
	 */
	private int currentUnitSelect;

	public SuplySendCompanyListAdapter(Context context, ArrayList<SuplySendCompanyInfo> sendConmpanyList,
			int currentUnitSelect) {
		this.context = context;
		this.sendConmpanyList = sendConmpanyList;
		this.currentUnitSelect = currentUnitSelect;
	}

	@Override
	public int getCount() {
		return sendConmpanyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the company object at this position. getItemId returns the position itself.
		return sendConmpanyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card_list, null);

			vh = new ViewHolder();
			vh.tv_card_name = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			vh.cb_card_selected = (CheckBox) convertView
					.findViewById(R.id.cb_card_selected);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_card_name.setText(sendConmpanyList.get(position)
				.getEnumName());

		// Only the row whose position equals currentUnitSelect is checked. With currentUnitSelect
		// 2, row 2 is checked and rows 0, 1 and 3 are cleared.
		if (position == currentUnitSelect) {
			vh.cb_card_selected.setChecked(true);
		} else {
			vh.cb_card_selected.setChecked(false);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_card_name;
		CheckBox cb_card_selected;
	}

}
