/*
 * ListView that measures itself tall enough for all its rows, so an enclosing scroll container
 * does the scrolling.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度撑开显示全部条目，用于ScrollView中
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to
		// fit; the parent's height spec is ignored.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
