package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * TabLayout + ViewPager 的适配器。TabLayout.setupWithViewPager 用 getPageTitle 重建标签，
 * 所以 titles 与 fragments 按下标对应
 */
public class Find_tab_Adapter extends FragmentPagerAdapter {
	private List<Fragment> list_fragment;
	private List<String> list_title;

	public Find_tab_Adapter(FragmentManager fm, List<Fragment> list_fragment,
			List<String> list_title) {
		super(fm);
		this.list_fragment = list_fragment;
		this.list_title = list_title;
	}

	@Override
	public Fragment getItem(int position) {
		return list_fragment.get(position);
	}

	@Override
	public int getCount() {
		return list_fragment != null ? list_fragment.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (list_title == null || position >= list_title.size()) {
			return "";
		}
		return list_title.get(position);
	}
}
