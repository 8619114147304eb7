/*
 * Pager adapter that keeps MainAdapter's fragment list and count unchanged and only changes the
 * primary-page step, committing the pager's pending fragment transaction before the page is marked
 * current.
 */
package com.example.lazycatbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * 切换页面(订单、商品、退款、优惠券的分页)的viewpager适配器，页面与fragments一一对应
 */
public class ChangePagerAdapter extends MainAdapter {

	public ChangePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}

	/**
	 * 页面在 setUserVisibleHint(true) 里用 getActivity() 加载数据，所以先提交添加页面的事务，
	 * 再把当前页设为可见
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}
}
