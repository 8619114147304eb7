package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表：每行显示消息标题和简介
 */
public class MesgeelAdapter extends BaseAdapter {
	protected Context context;
	protected List<MesgeelData.notices> notices;

	/**
	 * The caller's list is kept, not copied. MessageActivity passes its own list and hands the
	 * new one to updateList whenever it replaces it.
	 */
	public MesgeelAdapter(Context context, List<MesgeelData.notices> notices) {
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
					R.layout.item_mesgeel, null);
			vh = new ViewHolder();
			vh.tv_msg_title = (TextView) convertView
					.findViewById(R.id.tv_msg_title);
			vh.tv_msg_content = (TextView) convertView
					.findViewById(R.id.tv_msg_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MesgeelData.notices notice = notices.get(position);
		vh.tv_msg_title.setText(notice.getTitle());
		// 已读的消息标题显示为灰色
		vh.tv_msg_title.setTextColor(context.getResources().getColor(
				"1".equals(notice.getUserread()) ? R.color.color_9 : R.color.font_black));
		vh.tv_msg_content.setText(notice.getShotcontext());
		return convertView;
	}

	class ViewHolder {
		TextView tv_msg_title;// 消息标题
		TextView tv_msg_content;// 消息简介
	}
}
