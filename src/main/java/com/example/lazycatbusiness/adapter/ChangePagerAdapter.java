package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 切换页面(订单、商品、退款、优惠券的分页)的viewpager适配器，页面与fragments一一对应
 */
public class ChangePagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ChangePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
}
