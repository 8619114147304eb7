package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.List;

/**
 * 商学院文章列表：每行显示图片、标题和简介
 */
public class SchoolBusinessAdapter extends MesgeelAdapter {

	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices) {
		super(context, notices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_school_business, null);
			vh = new ViewHolder();
			vh.iv_school_img = (ImageView) convertView
					.findViewById(R.id.iv_school_img);
			vh.tv_school_title = (TextView) convertView
					.findViewById(R.id.tv_school_title);
			vh.tv_school_content = (TextView) convertView
					.findViewById(R.id.tv_school_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MesgeelData.notices notice = notices.get(position);
		vh.tv_school_title.setText(notice.getTitle());
		vh.tv_school_content.setText(notice.getShotcontext());
		ImageLoaderUtil.display(notice.getImg(), vh.iv_school_img);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_school_img;// 文章图片
		TextView tv_school_title;// 标题
		TextView tv_school_content;// 简介
	}
}
