/*
 * Feeds a list of product thumbnails for one supply order, showing at most the first four
 * products. Each row view is inflated once and reused through a holder tag. Its image is loaded
 * from the base path given at construction joined with that product's main image name.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SuplyOrderProductInfo;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.ArrayList;

public class SuplyOrderImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SuplyOrderProductInfo> productInfo;
	private ImageLoaderUtil imageLoaderUtil;
	
	private String imageUrl;

	public SuplyOrderImageAdapter(Context context, 
			ArrayList<SuplyOrderProductInfo> productInfo,String imageUrl) {
		this.context = context;
		this.productInfo = productInfo;
		imageLoaderUtil = new ImageLoaderUtil();
		this.imageUrl=imageUrl;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows and a list of 7 products gives 4 rows, so getView only ever
		// indexes the first four products.
		return productInfo == null ? 0:(productInfo.size() > 4? 4:productInfo.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_suply_image_list, null);
			vh = new ViewHolder();
			vh.iv_product_image = (ImageView)convertView.findViewById(R.id.iv_product_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The path is the base, a slash, then the image name: base "img" and image "a.jpg" give
		// "img/a.jpg".
		ImageLoaderUtil.display(imageUrl+"/"+productInfo.get(position).getMainImage(), vh.iv_product_image);
		return convertView;
	}

	/**
	 * 图片订单列表条目类
	 */
	class ViewHolder {
		ImageView iv_product_image;
	}
}
