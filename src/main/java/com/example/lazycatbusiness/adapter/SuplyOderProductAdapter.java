package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SuplyOrderProductInfo;
import com.example.lazycatbusiness.util.BaseUtil;

import java.util.ArrayList;

/**
 * 供货单详情的商品列表：每行显示商品名称、单价和购买数量
 */
public class SuplyOderProductAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SuplyOrderProductInfo> productInfo;

	public SuplyOderProductAdapter(Context context) {
		this.context = context;
		productInfo = new ArrayList<SuplyOrderProductInfo>();
	}

	/**
	 * Replaces all rows with the order's products; null empties the list.
	 */
	public void updateData(ArrayList<SuplyOrderProductInfo> productInfo) {
		this.productInfo.clear();
		if (productInfo != null) {
			this.productInfo.addAll(productInfo);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return productInfo.get(position);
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
					R.layout.item_suply_order_product, null);
			vh = new ViewHolder();
			vh.tv_order_product_name = (TextView) convertView
					.findViewById(R.id.tv_order_product_name);
			vh.tv_order_product_price = (TextView) convertView
					.findViewById(R.id.tv_order_product_price);
			vh.tv_order_product_count = (TextView) convertView
					.findViewById(R.id.tv_order_product_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SuplyOrderProductInfo info = productInfo.get(position);
		vh.tv_order_product_name.setText(info.getProductName());
		vh.tv_order_product_price.setText(BaseUtil.formatPrice(info.getPrice()));
		vh.tv_order_product_count.setText("x" + info.getNumBuy());
		return convertView;
	}

	class ViewHolder {
		TextView tv_order_product_name;// 商品名称
		TextView tv_order_product_price;// 单价
		TextView tv_order_product_count;// 购买数量
	}
}
