/*
 * Binds MesgeelData.notices into business school article rows, reusing the message notice type for
 * title, short text and an image address.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.List;

/**
 * 商学院文章列表：每行显示图片、标题和简介
 */
public class SchoolBusinessAdapter extends SimpleListAdapter<MesgeelData.notices> {

	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices) {
		super(context, notices, R.layout.item_school_business);
	}

	@Override
	protected void bind(View row, MesgeelData.notices notice, int position) {
		((TextView) row.findViewById(R.id.tv_school_title)).setText(notice.getTitle());
		((TextView) row.findViewById(R.id.tv_school_content)).setText(notice.getShotcontext());
		// The image is loaded by address into the row's ImageView; no placeholder is set here, so
		// what shows before loading depends on ImageLoaderUtil.
		ImageLoaderUtil.display(notice.getImg(), (ImageView) row.findViewById(R.id.iv_school_img));
	}
}
