/*
 * Grid adapter over two sources shown as one sequence: remote image addresses first, then locally
 * added bitmaps. Position p below imageList.size() is a remote image; any higher p is
 * bitmapList.get(p - imageList.size()). For example, with 3 addresses and 2 bitmaps, position 4 is
 * the second bitmap. getCount, getItem and getView all use this split, and updateState moves the
 * single selection mark by redrawing the grid.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 选择商品图片：先显示网络图片(imageList)，再显示本地添加的图片(bitmaps)。
 * 选中的位置显示选中标记，位置按这个顺序计算
 */
public class SelectProductImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's own lists are kept unless null was passed, so items the caller adds show after
	 * the next notifyDataSetChanged.
	 */
	private ArrayList<String> imageList;
	private ArrayList<Bitmap> bitmapList;
	/**
	 * Grid position of the selected image; -1 marks none.
	 */
	private int currentSelected;

	/**
	 * Either list may be null and then counts as empty.
	 */
	public SelectProductImageAdapter(Context context, ArrayList<String> imageList,
			int currentSelected, ArrayList<Bitmap> bitmapList) {
		this.context = context;
		this.imageList = imageList != null ? imageList : new ArrayList<String>();
		this.bitmapList = bitmapList != null ? bitmapList : new ArrayList<Bitmap>();
		this.currentSelected = currentSelected;
	}

	/**
	 * 更新选中的图片
	 */
	public void updateState(int position) {
		// Any value outside 0 to getCount()-1, such as -1, clears the mark on every cell.
		currentSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageList.size() + bitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String for remote images and a Bitmap for local ones, so callers must check
		// the type.
		if (position < imageList.size()) {
			return imageList.get(position);
		}
		return bitmapList.get(position - imageList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Rows are inflated once and reused through the ViewHolder tag, so every branch below must
		// set both the image and the mark.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_select_product_image, null);
			vh = new ViewHolder();
			vh.iv_select_image = (ImageView) convertView
					.findViewById(R.id.iv_select_image);
			vh.iv_select_mark = (ImageView) convertView
					.findViewById(R.id.iv_select_mark);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (position < imageList.size()) {
			// 网络图片
			vh.iv_select_image.setImageResource(R.drawable.product_no_pic);
			ImageLoaderUtil.display(imageList.get(position), vh.iv_select_image);
		} else {
			// 本地添加的图片
			vh.iv_select_image.setImageBitmap(bitmapList.get(position
					- imageList.size()));
		}

		vh.iv_select_mark.setVisibility(position == currentSelected ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_select_image;// 图片
		ImageView iv_select_mark;// 选中标记
	}
}
