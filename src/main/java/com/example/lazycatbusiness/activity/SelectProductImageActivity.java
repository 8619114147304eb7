/*
 * Shows a grid of product images for one spec and returns the one the user taps as an activity
 * result. Grid positions list the network images from the imageList extra first, followed by the
 * local bitmaps held in BaseApplication.bitmapList under keys 0 to 2, with empty keys skipped. The
 * result carries select_from 1 with an index into imageList, or select_from 0 with the bitmapList
 * key of a local image, so the caller can tell which store the position refers to. current_spec is
 * echoed back unchanged.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.SelectProductImageAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.MuchSpecMainImageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectProductImageActivity extends BaseActivity{
	@ViewInject(R.id.gv_product_image)
	private GridView gv_product_image;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	/**
	 * 数据为空布局
	 */
	@ViewInject(R.id.rl_nodata_root)
	private RelativeLayout no_data_view;
	@ViewInject(R.id.iv_no_data)
	private ImageView no_img;
	@ViewInject(R.id.tv_no_data)
	private TextView no_detail;
	private SelectProductImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product_image);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		no_detail.setText("当前没有任何图片哦");
		no_img.setImageResource(R.drawable.select_pic_no);
		head_title.setText("商品图片");
		int current_selected;
		// Echoed back as is in the result; -1 when the caller passed none.
		final int current_spec = getIntent().getIntExtra("current_spec", -1);
		final ArrayList<String> imageList = getIntent()
				.getStringArrayListExtra("imageList");
		final HashMap<Integer, Bitmap> bitmapList = BaseApplication.bitmapList;
		final ArrayList<Bitmap> tempBitmapList = new ArrayList<Bitmap>();
		// Only keys 0, 1 and 2 are read and missing keys are skipped, so an index into this list
		// can differ from the key it came from.
		for (int i = 0; i < 3; i++) {
			if (null != bitmapList.get(i)) {
				tempBitmapList.add(bitmapList.get(i));
			}
		}
		Log.e("TAG",tempBitmapList.toString());
		// The empty view is shown when no local bitmap exists and imageList is present but empty.
		if ((null == tempBitmapList && null == imageList)
				|| (null != tempBitmapList && 0 == tempBitmapList.size() && null != imageList && 0 == imageList
						.size())) {
			showNoDataView(true);
		} else {
			// Read without a null check, so callers reaching this branch must supply this extra.
			MuchSpecMainImageInfo muchSpecMainImageInfo = (MuchSpecMainImageInfo) getIntent()
					.getSerializableExtra("muchSpecMainImageInfo");
			
			// Maps the caller's stored selection to a grid position. Example: imageList has 2
			// entries, keys 0 and 2 hold bitmaps and current_selected is key 2; that bitmap sits
			// at index 1 of tempBitmapList, so the grid highlights position 2 + 1 = 3.
			if (muchSpecMainImageInfo.select_from == 0) {
				if (null != imageList && imageList.size() > 0) {
					if (muchSpecMainImageInfo.current_selected == -1) {
						current_selected = -1;
					}else{
						current_selected = imageList.size() + tempBitmapList.indexOf(bitmapList.get(muchSpecMainImageInfo.current_selected));
					}					
				}else{
					current_selected = muchSpecMainImageInfo.current_selected;
				}
				
			} else if (muchSpecMainImageInfo.select_from == 1) {
				current_selected = muchSpecMainImageInfo.current_selected;
			}else{
				current_selected = -1;
			}
			adapter = new SelectProductImageAdapter(this,imageList,current_selected,tempBitmapList);
			gv_product_image.setAdapter(adapter);

			gv_product_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.updateState(position);
					Intent data = new Intent();
					// Without network images every cell is a local bitmap, so its position is
					// turned back into its bitmapList key by matching toString values against keys
					// 0 to 2.
					if (null == imageList) {
						Bitmap bitmap = tempBitmapList.get(position);
						if (null != bitmapList.get(0)
								&& bitmapList.get(0).toString()
										.equals(bitmap.toString())) {
							position = 0;
						}
						if (null != bitmapList.get(1)
								&& bitmapList.get(1).toString()
										.equals(bitmap.toString())) {
							position = 1;
						}
						if (null != bitmapList.get(2)
								&& bitmapList.get(2).toString()
										.equals(bitmap.toString())) {
							position = 2;
						}
						data.putExtra("select_from", 0);
					} else {
						// Positions at or past imageList.size() are local. Continuing the example
						// above, tapping position 3 picks tempBitmapList index 1, matches key 2,
						// and returns current_selected 2 with select_from 0.
						if (position + 1 > imageList.size()) {// 表示是本地添加的图片
							Bitmap bitmap = tempBitmapList.get(position - imageList.size());
							if (null != bitmapList.get(0)
									&& bitmapList.get(0).toString()
											.equals(bitmap.toString())) {
								position = 0;
							}
							if (null != bitmapList.get(1)
									&& bitmapList.get(1).toString()
											.equals(bitmap.toString())) {
								position = 1;
							}
							if (null != bitmapList.get(2)
									&& bitmapList.get(2).toString()
											.equals(bitmap.toString())) {
								position = 2;
							}		
							data.putExtra("select_from", 0);
						}else{// 表示是网络获取的图片,不需要转纬
							data.putExtra("select_from", 1);
						}
					}
					data.putExtra("current_selected", position);
					data.putExtra("current_spec", current_spec);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 控制当前数据为空时布局显示状态
	 * 
	 * @param isShow
	 */
	public void showNoDataView(boolean isShow) {
		if (isShow) {
			gv_product_image.setVisibility(View.GONE);
			no_data_view.setVisibility(View.VISIBLE);
		} else {
			gv_product_image.setVisibility(View.VISIBLE);
			no_data_view.setVisibility(View.GONE);
		}
	}

}
