/*
 * Custom-drawn picker that shows a window of item views around the selected index and moves the
 * selection by vertical drags or taps. The views come from a WheelViewAdapter and live in a
 * detached LinearLayout, which buildItems rebuilds whenever itemsDirty is set; onMeasure and
 * onDraw share that layout and itemHeight. onDraw shifts the layout so the current item sits
 * between two lines, with scrollingOffset adding the drag in progress. doScroll and setCurrentItem
 * change currentItem and notify listeners synchronously. setViewAdapter and adapter data changes
 * instead reset or clamp the index without notifying.
 */
package com.example.lazycatbusiness.time;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择一项，当前项显示在中间两条线之间。条目视图由 WheelViewAdapter 提供，
 * 点击上下的条目也会选中它。选中项改变时通知 OnWheelChangedListener 监听器
 */
public class WheelView extends View {
	/** 默认可见条目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 没有条目时的条目高度(dp) */
	private static final int DEF_ITEM_HEIGHT_DP = 40;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Height of one row in pixels, set by buildItems. It is zero until the first build, which is
	 * why doScroll and onTap check for it.
	 */
	private int itemHeight = 0;
	private WheelViewAdapter viewAdapter;

	/**
	 * How far the items are dragged from their rest position, in pixels; positive moves them
	 * down, toward the earlier items.
	 */
	private int scrollingOffset;
	/**
	 * Becomes true once a drag has moved past the touch slop; until then the gesture counts as a
	 * tap.
	 */
	private boolean isScrollingPerformed;
	private float downY;
	private float lastY;
	private int touchSlop;

	/**
	 * Holds the item views around the current item (one extra above and below for dragging).
	 * It is never attached to a window; onDraw draws it onto the wheel's canvas.
	 */
	private LinearLayout itemsLayout;
	/**
	 * Set whenever the current item, the data or the size changes; the next onDraw then rebuilds
	 * the item views.
	 */
	private boolean itemsDirty = true;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	/**
	 * 设置条目适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The selection returns to the first item without notifying listeners, so a caller that
		// needs a different index must call setCurrentItem afterwards.
		currentItem = 0;
		scrollingOffset = 0;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。超出范围的位置被忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			itemsDirty = true;
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Called when the adapter's data changed: the current item is kept inside the new range and
	 * the item views are rebuilt.
	 */
	private void invalidateWheel() {
		int count = getItemsCount();
		// Clamps after the data shrinks: 10 items down to 4 with index 7 gives 3, and with no
		// items the index becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Rebuilds the item views around the current item and measures them at the given width.
	 */
	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		// With 5 visible items half is 2, so the loop builds 7 rows, for indices currentItem-3 to
		// currentItem+3. The extra row at each end fills the gap during a drag, and positions
		// outside the data get empty rows.
		int half = visibleItems / 2;
		for (int i = currentItem - half - 1; i <= currentItem + half + 1; i++) {
			View view;
			if (viewAdapter == null) {
				view = new View(getContext());
			} else if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, null, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			// Items away from the centre are drawn fainter.
			view.setAlpha(i == currentItem ? 1f : 0.5f);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());

		int maxHeight = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			maxHeight = Math.max(maxHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
		}
		// itemHeight is the tallest row, so rows of mixed height all fit. If no row is taller than
		// 0 it falls back to 40dp, e.g. 120 px at density 3.
		itemHeight = maxHeight > 0 ? maxHeight : (int) (DEF_ITEM_HEIGHT_DP * getResources()
				.getDisplayMetrics().density);
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Rows get the exact content width only when the parent fixes it; otherwise they are built
		// at their natural width and the wheel wraps them.
		int contentWidth = widthMode == MeasureSpec.EXACTLY ? widthSize - getPaddingLeft()
				- getPaddingRight() : 0;
		buildItems(contentWidth);

		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(
				itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		// The height asks for 5 rows plus padding, e.g. 5 × 60 px = 300 px, then defers to the
		// parent's limits.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemsDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsDirty) {
			buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
		}
		int centerY = getHeight() / 2;
		// The current item is child half+1 of itemsLayout; its middle goes to the wheel's middle.
		int currentTop = (visibleItems / 2 + 1) * itemHeight;
		// Example: a height of 300 and an itemHeight of 60 give centerY 150 and currentTop 180, so
		// translateY is -60. The current row then spans 120 to 180, centred on 150, and a drag
		// offset moves all rows together.
		int translateY = centerY - itemHeight / 2 - currentTop + scrollingOffset;

		int save = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.translate(getPaddingLeft(), translateY);
		itemsLayout.draw(canvas);
		canvas.restoreToCount(save);

		// 选中区域的上下两条线
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag; this is released
				// again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Movement under the touch slop is ignored, so a slightly shaky tap is not read as a
			// drag.
			if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
				isScrollingPerformed = true;
			}
			if (isScrollingPerformed) {
				doScroll((int) (y - lastY));
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (isScrollingPerformed) {
				// 停在最近的条目上
				isScrollingPerformed = false;
				// Clearing the leftover offset snaps the rows to the current item at once, without
				// animation.
				scrollingOffset = 0;
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				performClick();
				onTap(event.getY());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A tap on an item above or below the middle selects that item.
	 */
	private void onTap(float y) {
		if (itemHeight <= 0) {
			return;
		}
		float distance = y - getHeight() / 2f;
		// Rounds the distance from the middle to whole rows. With itemHeight 60 on a 300 px wheel,
		// a tap at y 250 is 100 px below the middle; 1.67 rounds to 2, selecting currentItem+2.
		// Taps within half a row of the middle change nothing.
		int items = Math.round(distance / itemHeight);
		int index = currentItem + items;
		if (index >= 0 && index < getItemsCount()) {
			setCurrentItem(index);
		}
	}

	/**
	 * Drags the items by delta pixels. Each time the drag passes half an item, the current item
	 * moves by one; at the first and last items the drag stops half an item past the end.
	 */
	private void doScroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		scrollingOffset += delta;
		int count = getItemsCount();
		// Division and remainder truncate toward zero, so negative drags are handled
		// symmetrically; past half a row the shift rounds up.
		int itemsToShift = scrollingOffset / itemHeight;
		int rest = scrollingOffset % itemHeight;
		if (Math.abs(rest) > itemHeight / 2) {
			itemsToShift += rest > 0 ? 1 : -1;
		}
		int pos = currentItem - itemsToShift;
		if (pos < 0) {
			pos = 0;
		} else if (pos >= count) {
			pos = count - 1;
		}
		int shifted = currentItem - pos;
		// Keeps the remainder relative to the new current row. Example: itemHeight 60, current 3,
		// offset 40 gives shift 0, plus 1 because 40 > 30, so pos is 2 and the offset becomes 40 -
		// 60 = -20. A drag of -40 instead gives pos 4 and offset 20.
		int offset = scrollingOffset - shifted * itemHeight;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			itemsDirty = true;
			notifyChangingListeners(old, currentItem);
		}
		int limit = itemHeight / 2;
		// At the ends, the rows can be pulled at most half a row past the first or last item, e.g.
		// 30 px when itemHeight is 60.
		if (currentItem == 0 && offset > limit) {
			offset = limit;
		}
		if (currentItem == count - 1 && offset < -limit) {
			offset = -limit;
		}
		scrollingOffset = offset;
		invalidate();
	}
}
