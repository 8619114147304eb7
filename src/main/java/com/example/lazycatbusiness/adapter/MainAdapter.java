/*
 * Minimal FragmentPagerAdapter over a caller-supplied fragment list; the pager asks for the count
 * and for each page by position, and the list is used as given.
 */
package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页面(首页、批发、我的等)的viewpager适配器，页面与fragments一一对应
 */
public class MainAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the instance stored in the list; FragmentPagerAdapter only calls this when no
		// fragment is attached for that position yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return fragments != null ? fragments.size() : 0;
	}
}
