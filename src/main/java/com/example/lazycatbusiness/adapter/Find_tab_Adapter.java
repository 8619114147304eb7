/*
 * Adds tab titles to MainAdapter's fragment pages; each title is looked up by the same position as
 * its fragment.
 */
package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * TabLayout + ViewPager 的适配器。TabLayout.setupWithViewPager 用 getPageTitle 重建标签，
 * 所以 titles 与 fragments 按下标对应
 */
public class Find_tab_Adapter extends MainAdapter {
	private List<String> list_title;

	public Find_tab_Adapter(FragmentManager fm, List<Fragment> list_fragment,
			List<String> list_title) {
		super(fm, list_fragment);
		this.list_title = list_title;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null or too-short title list gives an empty title instead of an exception; with 3
		// fragments and 2 titles, the third tab is blank.
		if (list_title == null || position >= list_title.size()) {
			return "";
		}
		return list_title.get(position);
	}
}
