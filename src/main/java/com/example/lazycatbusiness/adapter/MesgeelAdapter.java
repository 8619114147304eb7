/*
 * Binds MesgeelData.notices into message center rows through SimpleListAdapter's bind hook: the
 * title, a title color that depends on read state, and the short text.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.MesgeelData;

import java.util.List;

/**
 * 消息中心列表：每行显示消息标题和简介
 */
public class MesgeelAdapter extends SimpleListAdapter<MesgeelData.notices> {

	public MesgeelAdapter(Context context, List<MesgeelData.notices> notices) {
		super(context, notices, R.layout.item_mesgeel);
	}

	@Override
	protected void bind(View row, MesgeelData.notices notice, int position) {
		TextView tv_msg_title = (TextView) row.findViewById(R.id.tv_msg_title);
		// Only the exact string "1" from getUserread counts as read; null or any other value keeps
		// the title black.
		tv_msg_title.setText(notice.getTitle());
		// 已读的消息标题显示为灰色
		tv_msg_title.setTextColor(context.getResources().getColor(
				"1".equals(notice.getUserread()) ? R.color.color_9 : R.color.font_black));
		((TextView) row.findViewById(R.id.tv_msg_content)).setText(notice.getShotcontext());
	}
}
