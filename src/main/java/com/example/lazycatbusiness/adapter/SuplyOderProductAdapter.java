/*
 * Lists the products of one supply order, one row each with name, unit price and quantity, filled
 * from copies handed in through updateData.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SuplyOrderProductInfo;
import com.example.lazycatbusiness.util.BaseUtil;

import java.util.ArrayList;

/**
 * 供货单详情的商品列表：每行显示商品名称、单价和购买数量
 */
public class SuplyOderProductAdapter extends SimpleListAdapter<SuplyOrderProductInfo> {

	/**
	 * The list has no rows until updateData is called.
	 */
	public SuplyOderProductAdapter(Context context) {
		super(context, null, R.layout.item_suply_order_product);
	}

	/**
	 * Replaces all rows with a copy of the order's products; null empties the list.
	 */
	public void updateData(ArrayList<SuplyOrderProductInfo> productInfo) {
		// Because a copy is taken, later changes to the caller's list reach the rows only through
		// another updateData call.
		updateList(productInfo != null ? new ArrayList<SuplyOrderProductInfo>(productInfo) : null);
	}

	@Override
	protected void bind(View row, SuplyOrderProductInfo info, int position) {
		((TextView) row.findViewById(R.id.tv_order_product_name)).setText(info.getProductName());// 商品名称
		((TextView) row.findViewById(R.id.tv_order_product_price)).setText(BaseUtil.formatPrice(info.getPrice()));// 单价
		((TextView) row.findViewById(R.id.tv_order_product_count)).setText("x" + info.getNumBuy());// 购买数量
	}
}
