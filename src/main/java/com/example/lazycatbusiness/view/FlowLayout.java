/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding, counting each child's margins. onMeasure and onLayout apply the same wrapping rule, so
 * the measured height matches the rows actually placed. The layout-params overrides give every
 * child MarginLayoutParams, which both passes cast to. Clicking a child marks only that child
 * selected and reports its index.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子view(标签)从左到右排列，一行放不下时换行。点击标签时把它标为选中并回调
 * OnLabelSelectedListener
 */
public class FlowLayout extends ViewGroup {
	private OnLabelSelectedListener onLabelSelectedListener;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 标签选中的回调
	 */
	public interface OnLabelSelectedListener {
		/**
		 * @param position 被点击的标签在子view中的位置
		 */
		void onSelected(int position);
	}

	public void setOnLabelSelectedListener(OnLabelSelectedListener listener) {
		onLabelSelectedListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every addView overload ends here, so each label gets the click that selects it.
		child.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index counts GONE children too, because it is the position among all
				// children.
				int position = indexOfChild(v);
				for (int i = 0; i < getChildCount(); i++) {
					// Exactly one child ends up selected, and all the others are cleared.
					getChildAt(i).setSelected(i == position);
				}
				if (onLabelSelectedListener != null) {
					onLabelSelectedListener.onSelected(position);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED width never wraps, so all children go on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With zero used space, each child is measured against the full spec, margins
			// included.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than the row on the current empty row,
			// instead of leaving an empty row before it.
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// With a row limit of 300 and children 120, 120 and 100 wide, the rows are 240 and 100, so
		// the width is 240 plus padding and the height is both row heights plus padding.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();

		// EXACTLY takes the parent's size as given; AT_MOST and UNSPECIFIED use the content size.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
				heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right limit is in this view's own coordinates, matching maxLineWidth in onMeasure
		// when the view gets its measured width.
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same test as in onMeasure: left beyond the left padding means the row
			// already holds a child.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// addView converts params that fail checkLayoutParams through this method, so children
		// added with plain LayoutParams get zero margins.
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
