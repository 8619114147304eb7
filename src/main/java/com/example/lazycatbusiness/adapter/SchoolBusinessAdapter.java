package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.net.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商学院文章列表：每行显示图片、标题和简介
 */
public class SchoolBusinessAdapter extends BaseAdapter {
	private Context context;
	private List<MesgeelData.notices> notices;

	/**
	 * The caller's list is kept, not copied; updateList takes the list the caller holds now.
	 */
	public SchoolBusinessAdapter(Context context, List<MesgeelData.notices> notices) {
		this.context = context;
		this.notices = notices != null ? notices : new ArrayList<MesgeelData.notices>();
	}

	/**
	 * 刷新列表。null 当作空列表
	 */
	public void updateList(List<MesgeelData.notices> notices) {
		this.notices = notices != null ? notices : new ArrayList<MesgeelData.notices>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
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
