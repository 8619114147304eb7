/*
 * Draws one row per supply order, each with its own image grid and the action button that fits the
 * order's status. The fragment supplies the orders and the image directory through updateData, and
 * it receives the button clicks together with the order number.
 */
package com.example.lazycatbusiness.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SuplyOrderInfo;
import com.example.lazycatbusiness.data.SuplyOrderProductInfo;
import com.example.lazycatbusiness.fragment.SuplyOrderSonFragment;
import com.example.lazycatbusiness.util.BaseUtil;

import java.util.ArrayList;

/**
 * 供货单列表。每行显示订单号、状态、下单时间、商品图片(最多四张)、件数和金额；
 * 待发货的订单显示"发货"(调用 fragment.orderSend)，已发货的订单显示"配送完成"
 * (调用 fragment.sendFinish)，已完成的订单不显示按钮。点击整行由 fragment 打开订单详情
 */
public class SuplyOrderAdapter extends SimpleListAdapter<SuplyOrderInfo> {
	/**
	 * Receives the send and delivery-finished clicks.
	 */
	private SuplyOrderSonFragment fragment;
	/**
	 * Directory of the product images; SuplyOrderImageAdapter puts "/" and the image name after
	 * it.
	 */
	private String imageUrl;

	/**
	 * The activity serves as the context for inflating rows and building the image grids.
	 */
	public SuplyOrderAdapter(Activity context, SuplyOrderSonFragment fragment) {
		// The list is empty until updateData supplies orders.
		super(context, null, R.layout.item_suply_order);
		this.fragment = fragment;
	}

	/**
	 * Copies the orders into the adapter's own list, so the fragment may keep changing its list;
	 * null empties the rows.
	 */
	public void updateData(ArrayList<SuplyOrderInfo> orderList, String imageUrl) {
		// This is set before updateList, whose redraw builds the grids with this directory.
		this.imageUrl = imageUrl;
		updateList(orderList != null ? new ArrayList<SuplyOrderInfo>(orderList) : null);
	}

	@Override
	protected void bind(View row, final SuplyOrderInfo orderInfo, int position) {
		TextView tv_order_state = (TextView) row.findViewById(R.id.tv_order_state);// 订单状态
		TextView tv_order_send = (TextView) row.findViewById(R.id.tv_order_send);// 发货
		TextView tv_send_finish = (TextView) row.findViewById(R.id.tv_send_finish);// 配送完成
		// The count is the number of product entries, not the quantities bought: two products
		// bought three times each show "共2件".
		ArrayList<SuplyOrderProductInfo> productInfo = orderInfo.getProductInfo();
		// An order without products shows "共0件" and an empty grid.
		if (productInfo == null) {
			productInfo = new ArrayList<SuplyOrderProductInfo>();
		}

		((TextView) row.findViewById(R.id.tv_order_no)).setText("订单号：" + orderInfo.getOrderNo());
		((TextView) row.findViewById(R.id.tv_order_time)).setText(BaseUtil.formatTime(orderInfo.getCreateTime()));
		((TextView) row.findViewById(R.id.tv_total_count)).setText("共" + productInfo.size() + "件");
		((TextView) row.findViewById(R.id.tv_order_money)).setText(BaseUtil.formatPrice(orderInfo.getTotalMoney()));

		// A new image adapter on every bind, so a recycled row shows this order's products.
		((GridView) row.findViewById(R.id.gv_order_image)).setAdapter(new SuplyOrderImageAdapter(context,
				productInfo, imageUrl));

		// 0待发货 1已发货 2已完成. Every branch sets both buttons, because recycled rows keep
		// their previous visibility.
		switch (orderInfo.getOrderStatus()) {
		case 0:
			tv_order_state.setText("待发货");
			tv_order_send.setVisibility(View.VISIBLE);
			tv_send_finish.setVisibility(View.GONE);
			break;
		case 1:
			tv_order_state.setText("已发货");
			tv_order_send.setVisibility(View.GONE);
			tv_send_finish.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_order_state.setText("已完成");
			tv_order_send.setVisibility(View.GONE);
			tv_send_finish.setVisibility(View.GONE);
			break;
		// Any other status clears the status text and hides both buttons.
		default:
			tv_order_state.setText("");
			tv_order_send.setVisibility(View.GONE);
			tv_send_finish.setVisibility(View.GONE);
			break;
		}

		// The listeners are set again on every bind, because a recycled row now holds another
		// order.
		tv_order_send.setOnClickListener(new View.OnClickListener() {

			// orderInfo is the final parameter of this bind, so the click sends the order that the
			// row showed when it was bound.
			@Override
			public void onClick(View v) {
				// 发货：选择物流公司并输入物流单号
				fragment.orderSend(orderInfo.getOrderNo());
			}
		});
		// The listener is attached even while the button is hidden, and it can fire only once a
		// status makes the button visible.
		tv_send_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 配送完成
				fragment.sendFinish(orderInfo.getOrderNo());
			}
		});
	}
}
