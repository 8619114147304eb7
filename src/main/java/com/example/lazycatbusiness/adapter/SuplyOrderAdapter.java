package com.example.lazycatbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class SuplyOrderAdapter extends BaseAdapter {
	private Activity context;
	private SuplyOrderSonFragment fragment;
	private ArrayList<SuplyOrderInfo> orderList;
	/**
	 * Directory of the product images; SuplyOrderImageAdapter puts "/" and the image name after
	 * it.
	 */
	private String imageUrl;

	public SuplyOrderAdapter(Activity context, SuplyOrderSonFragment fragment) {
		this.context = context;
		this.fragment = fragment;
		orderList = new ArrayList<SuplyOrderInfo>();
	}

	/**
	 * Copies the orders into the adapter's own list, so the fragment may keep changing its list;
	 * null empties the rows.
	 */
	public void updateData(ArrayList<SuplyOrderInfo> orderList, String imageUrl) {
		this.orderList.clear();
		if (orderList != null) {
			this.orderList.addAll(orderList);
		}
		this.imageUrl = imageUrl;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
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
					R.layout.item_suply_order, null);
			vh = new ViewHolder();
			vh.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
			vh.tv_order_state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			vh.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			vh.gv_order_image = (GridView) convertView
					.findViewById(R.id.gv_order_image);
			vh.tv_total_count = (TextView) convertView
					.findViewById(R.id.tv_total_count);
			vh.tv_order_money = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			vh.tv_order_send = (TextView) convertView
					.findViewById(R.id.tv_order_send);
			vh.tv_send_finish = (TextView) convertView
					.findViewById(R.id.tv_send_finish);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final SuplyOrderInfo orderInfo = orderList.get(position);
		ArrayList<SuplyOrderProductInfo> productInfo = orderInfo.getProductInfo();
		if (productInfo == null) {
			productInfo = new ArrayList<SuplyOrderProductInfo>();
		}

		vh.tv_order_no.setText("订单号：" + orderInfo.getOrderNo());
		vh.tv_order_time.setText(BaseUtil.formatTime(orderInfo.getCreateTime()));
		vh.tv_total_count.setText("共" + productInfo.size() + "件");
		vh.tv_order_money.setText(BaseUtil.formatPrice(orderInfo.getTotalMoney()));

		// A new image adapter on every bind, so a recycled row shows this order's products.
		vh.gv_order_image.setAdapter(new SuplyOrderImageAdapter(context,
				productInfo, imageUrl));

		// 0待发货 1已发货 2已完成. Every branch sets both buttons, because recycled rows keep
		// their previous visibility.
		switch (orderInfo.getOrderStatus()) {
		case 0:
			vh.tv_order_state.setText("待发货");
			vh.tv_order_send.setVisibility(View.VISIBLE);
			vh.tv_send_finish.setVisibility(View.GONE);
			break;
		case 1:
			vh.tv_order_state.setText("已发货");
			vh.tv_order_send.setVisibility(View.GONE);
			vh.tv_send_finish.setVisibility(View.VISIBLE);
			break;
		case 2:
			vh.tv_order_state.setText("已完成");
			vh.tv_order_send.setVisibility(View.GONE);
			vh.tv_send_finish.setVisibility(View.GONE);
			break;
		default:
			vh.tv_order_state.setText("");
			vh.tv_order_send.setVisibility(View.GONE);
			vh.tv_send_finish.setVisibility(View.GONE);
			break;
		}

		// The listeners are set again on every bind, because a recycled row now holds another
		// order.
		vh.tv_order_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发货：选择物流公司并输入物流单号
				fragment.orderSend(orderInfo.getOrderNo());
			}
		});
		vh.tv_send_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 配送完成
				fragment.sendFinish(orderInfo.getOrderNo());
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_order_no;// 订单号
		TextView tv_order_state;// 订单状态
		TextView tv_order_time;// 下单时间
		GridView gv_order_image;// 商品图片
		TextView tv_total_count;// 商品件数
		TextView tv_order_money;// 订单金额
		TextView tv_order_send;// 发货
		TextView tv_send_finish;// 配送完成
	}
}
