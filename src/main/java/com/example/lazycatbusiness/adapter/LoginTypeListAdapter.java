/*
 * Lists three fixed login-type labels. The checkbox is checked only on the row whose index equals
 * the currentSelectCard passed to the constructor.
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

public class LoginTypeListAdapter extends BaseAdapter {

	private String[] loginType;
	private Context context;
	/**
	 * Row index of the checked entry, 0 to 2; any value outside that range leaves every row
	 * unchecked.
	 */
	private int currentSelectCard;

	public LoginTypeListAdapter(Context context, int currentSelectCard) {
		this.context = context;
		this.currentSelectCard = currentSelectCard;
		// The array's length sets getCount, and its order sets each row's index.
		loginType = new String[] { "社长", "供应商", "采购商" };
	}

	@Override
	public int getCount() {
		return loginType.length;
	}

	@Override
	public Object getItem(int position) {
		return loginType[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_login_type_list, null);
			vh = new ViewHolder();
			vh.tv_login_type = (TextView) convertView.findViewById(R.id.tv_login_type);
			vh.cb_card_selected = (CheckBox) convertView.findViewById(R.id.cb_card_selected);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_login_type.setText(loginType[position]);
		// Both branches set the state, so a recycled row never keeps the previous row's check.
		if (position == currentSelectCard) {
			vh.cb_card_selected.setChecked(true);
		}else {
			vh.cb_card_selected.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_login_type;
		CheckBox cb_card_selected;
	}

}
