package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.RefundOrdersData;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款订单列表：每行显示退款单号和退款状态，点击由 Fragment_Refund 处理
 */
public class RefundAdapter extends BaseAdapter {
	private Context context;
	private List<RefundOrdersData.orders> orders;

	/**
	 * The caller's list is kept, not copied; Fragment_Refund passes the list it holds now to
	 * updateList whenever it replaces it.
	 */
	public RefundAdapter(Context context, List<RefundOrdersData.orders> orders) {
		this.context = context;
		this.orders = orders != null ? orders : new ArrayList<RefundOrdersData.orders>();
	}

	/**
	 * 刷新列表。null 当作空列表
	 */
	public void updateList(List<RefundOrdersData.orders> orders) {
		this.orders = orders != null ? orders : new ArrayList<RefundOrdersData.orders>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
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
					R.layout.item_refund_order, null);
			vh = new ViewHolder();
			vh.tv_refund_orderno = (TextView) convertView
					.findViewById(R.id.tv_refund_orderno);
			vh.tv_refund_status = (TextView) convertView
					.findViewById(R.id.tv_refund_status);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		RefundOrdersData.orders order = orders.get(position);
		vh.tv_refund_orderno.setText("退款单号：" + order.getRefundorderno());
		vh.tv_refund_status.setText(order.getOrderstatusstr());
		return convertView;
	}

	class ViewHolder {
		TextView tv_refund_orderno;// 退款单号
		TextView tv_refund_status;// 退款状态
	}
}
