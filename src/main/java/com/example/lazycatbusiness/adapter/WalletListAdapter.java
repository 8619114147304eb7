/*
 * Shows a list of wallet transactions: updateData refills the adapter's own list and asks for a
 * redraw, and getView fills one recycled row per TransInfo with its type description, trimmed time
 * and amount.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.TransInfo;

import java.util.ArrayList;

public class WalletListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TransInfo> transInfo;
	private int type;

	public WalletListAdapter(Context context, int type) {
		this.context = context;
		transInfo = new ArrayList<TransInfo>();
		this.type = type;
	}

	/**
	 * A null argument just empties the list; otherwise the entries are added to the owned list, so
	 * later changes to the caller's list only show after another call.
	 */
	public void updateData(ArrayList<TransInfo> transList) {
		transInfo.clear();
		if (transList != null) {
			transInfo.addAll(transList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return transInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return transInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry across updateData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wallet_detail, null);
			vh = new ViewHolder();
			vh.tv_trade_name = (TextView) convertView
					.findViewById(R.id.tv_trade_name);
			vh.tv_trade_time = (TextView) convertView
					.findViewById(R.id.tv_trade_time);
			vh.tv_trade_count = (TextView) convertView
					.findViewById(R.id.tv_trade_count);
			// The holder rides on the row's tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TransInfo data = transInfo.get(position);
		String orderTime = data.getTransDate();
		// Drops the last three characters of the date string, so it must be non-null with at least
		// three characters; a 19-character value shows as its first 16.
		vh.tv_trade_time.setText(orderTime.substring(0, orderTime.length() - 3));
		vh.tv_trade_name.setText(data.getTradeTypeDec());
		vh.tv_trade_count.setText(data.getTransMoney());
		return convertView;
	}

	class ViewHolder {
		TextView tv_trade_name;
		TextView tv_trade_time;
		TextView tv_trade_count;
	}

}
