/*
 * Binds refund orders into rows: the refund number behind a fixed label, and the status text
 * exactly as getOrderstatusstr returns it.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.RefundOrdersData;

import java.util.List;

/**
 * 退款订单列表：每行显示退款单号和退款状态，点击由 Fragment_Refund 处理
 */
public class RefundAdapter extends SimpleListAdapter<RefundOrdersData.orders> {

	public RefundAdapter(Context context, List<RefundOrdersData.orders> orders) {
		super(context, orders, R.layout.item_refund_order);
	}

	@Override
	protected void bind(View row, RefundOrdersData.orders order, int position) {
		((TextView) row.findViewById(R.id.tv_refund_orderno)).setText("退款单号：" + order.getRefundorderno());
		((TextView) row.findViewById(R.id.tv_refund_status)).setText(order.getOrderstatusstr());
	}
}
