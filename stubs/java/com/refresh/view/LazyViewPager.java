// Stand-in for the pull-to-refresh widget set's LazyViewPager (com.refresh.view, not served by
// any registry): a support ViewPager, so that TabLayout.setupWithViewPager takes it; its
// OnPageChangeListener is ViewPager's.
package com.refresh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
