/*
 * Shows one view per adapter item in a single row and lets the row be dragged sideways once it is
 * wider than the view. Adapter changes only set mDataChanged. The next measure, or a layout that
 * runs without one, then rebuilds the children, measures them at natural width and derives
 * mMaxOffsetX. Dragging moves the children in place through mOffsetX. A touch that never passes
 * the slop becomes a tap for the item listener or for a clickable ancestor.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 横向ListView：条目从左到右排成一行，内容超出宽度时可以左右拖动。
 * 点击条目时回调OnItemClickListener；没有设置时把点击交给外层可点击的view(例如列表的整行)
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Set when the adapter or its data changed; the child views are then rebuilt before the next
	 * measure.
	 */
	private boolean mDataChanged = true;
	/**
	 * Kept between 0 and mMaxOffsetX; onLayout subtracts it from every child's left edge.
	 */
	private int mOffsetX;// 当前向左滚动的距离
	/**
	 * Set by onMeasure; 0 means all items fit and nothing scrolls.
	 */
	private int mMaxOffsetX;// 最大滚动距离
	private float mDownX;
	private float mLastX;
	/**
	 * Becomes true once the finger passes mTouchSlop and stays true until up or cancel; while
	 * true, the release is not a tap.
	 */
	private boolean mIsDragging;
	private int mTouchSlop;

	/**
	 * Both callbacks only mark the children stale; the rebuild waits for the measure that
	 * requestLayout brings.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unhooked first so its changes stop marking this view stale; a new
		// adapter always starts at the left edge.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Rebuilds one child per item, handing the old children back to the adapter as convert
	 * views.
	 */
	private void fillChildren() {
		// Old child i is offered as the convert view for item i; old views beyond the new item
		// count are dropped.
		ArrayList<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			oldViews.add(getChildAt(i));
		}
		// The InLayout variants change children without requesting another layout, since this runs
		// from measure or layout.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View convertView = i < oldViews.size() ? oldViews.get(i) : null;
				View child = mAdapter.getView(i, convertView, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize
					- getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		}
		// Width is unbounded so each child takes its natural width; only a positive lp.width or
		// lp.height is applied exactly, while MATCH_PARENT and WRAP_CONTENT, both negative, use
		// these specs.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int contentWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY) : childWidthSpec;
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height,
					MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			contentWidth += child.getMeasuredWidth();
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int height = resolveSize(maxChildHeight + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// Example: three children of 120 px give 360; at width 300 with 10 px padding on each side
		// the inner width is 280, so mMaxOffsetX is 80.
		mMaxOffsetX = Math.max(0, contentWidth
				- (width - getPaddingLeft() - getPaddingRight()));
		if (mOffsetX > mMaxOffsetX) {
			mOffsetX = mMaxOffsetX;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			// The data changed after the last measure: rebuild and measure the children at the
			// current size before placing them.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		// With mOffsetX 80 and left padding 10 the first child starts at -70, partly off the left
		// edge; each next child starts where the previous one ends.
		int childLeft = getPaddingLeft() - mOffsetX;
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mLastX = mDownX;
			mIsDragging = false;
			// Without anything to scroll and no item listener, the touch stays with the parent.
			if (mMaxOffsetX <= 0 && getOnItemClickListener() == null) {
				return false;
			}
			// From here the gesture belongs to this view: ancestors may not intercept until up or
			// cancel releases them.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			// Example with slop 16 and down at 100: a move to 110 is not yet a drag; at 120 it is,
			// and the step is mLastX minus x, 110 - 120 = -10, which lowers the offset and moves
			// the content right.
			if (!mIsDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mIsDragging = true;
			}
			if (mIsDragging) {
				scrollContentBy((int) (mLastX - x));
			}
			mLastX = x;
			return true;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (!mIsDragging) {
				onTap(event.getX(), event.getY());
			}
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			mIsDragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void scrollContentBy(int dx) {
		// Example: offset 20, dx 30, max 40 gives 40; delta is -20, so every child moves 20 px
		// left without a new layout.
		int newOffset = Math.max(0, Math.min(mMaxOffsetX, mOffsetX + dx));
		if (newOffset != mOffsetX) {
			int delta = mOffsetX - newOffset;
			mOffsetX = newOffset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	private void onTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				if (getOnItemClickListener() != null) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return;
				}
				// A tap on an item with no listener, or a tap that hits no item, ends up with the
				// ancestor search below.
				break;
			}
		}
		// 没有条目点击监听时，点击交给外层的可点击view
		View parent = (View) getParent();
		// The walk stops at the first ancestor that is clickable or has a click listener, or at a
		// parent that is not a View.
		while (parent != null) {
			if (parent.isClickable() || parent.hasOnClickListeners()) {
				parent.performClick();
				return;
			}
			parent = parent.getParent() instanceof View ? (View) parent.getParent()
					: null;
		}
	}
}
