/*
 * Shows a two-page message screen: a ViewPager of two PifaJinhuoFragmeng pages, switched either by
 * tapping one of two text labels or by swiping. A tap moves the pager to the matching index, and
 * each page change calls changeTab, which recolors both labels and their underline views so that
 * only the active one is highlighted. The pages are built once per view creation in setData, which
 * initView uses before it sets the adapter.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.MainAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理界面
 */
public class SystemMesgeeFragment extends Fragment {
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.tv_xitong)
	private TextView tv_xitong;
	@ViewInject(R.id.tv_zhuti)
	private TextView tv_zhuti;
	@ViewInject(R.id.viewpager)//存放碎片的ViewPager
	private ViewPager viewpager;
	/**
	 * Pages in ViewPager order; index 0 is selected by tv_zhuti and index 1 by tv_xitong.
	 */
	private List<Fragment> data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_mesgeel, container, false);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		data = setData();
		// This runs before an adapter is set, so the pager simply opens on its default first page.
		viewpager.setCurrentItem(0);
		MainAdapter adapter = new MainAdapter(getChildFragmentManager(), data);
		viewpager.setAdapter(adapter);
		// Only onPageSelected does any work, so the label colors change once a page settles,
		// whether it was reached by tapping or swiping.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	//标签点击事件
	@OnClick({R.id.tv_zhuti,R.id.tv_xitong})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_zhuti:
				// Moving the pager here also fires onPageSelected, so the label styling is updated
				// by changeTab rather than in this method.
				viewpager.setCurrentItem(0);
				break;
			case R.id.tv_xitong:
				viewpager.setCurrentItem(1);
				break;
		}
	}

	//ViewPager页面切换时改变标签样式
	protected void changeTab(int pos) {
		// Each case sets both labels and both underline views, so whichever label was highlighted
		// before is reset; an index other than 0 or 1 changes nothing.
		switch (pos) {
			case 0:
				tv_zhuti.setTextColor(getResources().getColor(R.color.change_press));
				tv_xitong.setTextColor(getResources().getColor(R.color.contain_huise));
				view1.setBackgroundResource(R.color.change_press);
				view2.setBackgroundResource(R.color.white);
				break;
			case 1:
				tv_zhuti.setTextColor(getResources().getColor(R.color.contain_huise));
				tv_xitong.setTextColor(getResources().getColor(R.color.change_press));
				view1.setBackgroundResource(R.color.white);
				view2.setBackgroundResource(R.color.change_press);
				break;
		}
	}
	//ViewPager注册Fragment的方法
	private List<Fragment> setData() {
		List<Fragment> list = new ArrayList<Fragment>();
		PifaJinhuoFragmeng XiTongFragment = new PifaJinhuoFragmeng();
		Bundle bundle =  new Bundle();
		// The same Bundle object becomes the arguments of both pages.
		XiTongFragment.setArguments(bundle);
		PifaJinhuoFragmeng ZhuTiFragment = new PifaJinhuoFragmeng();
		ZhuTiFragment.setArguments(bundle);
		list.add(XiTongFragment);
		list.add(ZhuTiFragment);
		// With only two pages, a limit of 1 keeps the page that is not shown alive, so switching
		// back does not rebuild it.
		viewpager.setOffscreenPageLimit(1);//预加载页面数
		return list;
	}

}
