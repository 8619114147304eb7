/*
 * Builds a row of TextView tabs, one per page of the bound ViewPager's adapter, and keeps tab and
 * page selection in step both ways. A tab click sets the pager's current item. setViewPager makes
 * this indicator the pager's listener, so page callbacks arrive here and are passed on to
 * mListener. mSelectedTabIndex is the shared state that updateSelectedTab colours and scrolls
 * from. setViewPager must come before setCurrentItem.
 */
package com.example.lazycatbusiness.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏。标签是普通的TextView，文字取自ViewPager适配器的getPageTitle，
 * 适配器实现IconPagerAdapter时标签左侧显示对应图标。点击标签切换页面，切换页面时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private static final int COLOR_SELECTED = Color.parseColor("#ff6600");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * The pager holds this indicator as its page listener, so outside code registers here and gets
	 * each callback after the indicator's own handling.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// A tab's child index equals its page position, because tab i is added at index i; a
			// view not in the row gives -1 and is ignored.
			int newSelected = mTabLayout.indexOfChild(view);
			if (mViewPager != null && newSelected >= 0) {
				mViewPager.setCurrentItem(newSelected);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fewer tabs than the width share the free space.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again changes nothing.
		if (mViewPager == view) {
			return;
		}
		// The old pager loses its listener before the new one is checked for an adapter.
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// The tabs are refreshed here as well as in onPageSelected, so they are right even when
		// the pager stays on the same page.
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		updateSelectedTab();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 重新根据适配器的页面标题生成标签
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A page without a title gets an empty tab.
			if (title == null) {
				title = "";
			}
			int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
			addTab(i, title, iconResId);
		}
		// The kept selection is clamped to the new range: with 5 tabs an index of 7 becomes 4, and
		// with no pages it ends at 0, for which no scroll happens.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		if (mSelectedTabIndex < 0) {
			mSelectedTabIndex = 0;
		}
		updateSelectedTab();
		requestLayout();
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		TextView tabView = new TextView(getContext());
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setSingleLine(true);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// 12 dp in pixels: at density 2 this is 24 px at the sides and 12 px above and below.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		tabView.setPadding(padding, padding / 2, padding, padding / 2);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		// Weight 1 splits any free width of the filled viewport equally among the tabs; tabs wider
		// in total than the bar keep their natural width and the row scrolls.
		mTabLayout.addView(tabView, index, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	private void updateSelectedTab() {
		int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			TextView child = (TextView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == mSelectedTabIndex);
			child.setSelected(isSelected);
			child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (mSelectedTabIndex >= 0 && mSelectedTabIndex < tabCount) {
			animateToTab(mSelectedTabIndex);
		}
	}

	/**
	 * Scrolls so the selected tab sits in the middle, once the tabs have been laid out.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		post(new Runnable() {
			public void run() {
				// Posting waits until positions are known. Example: a tab at left 400, 100 wide,
				// in a 300 wide bar gives 400 - 100 = 300, putting the tab at 100..200 on screen.
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelectedTabIndex = position;
		updateSelectedTab();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
