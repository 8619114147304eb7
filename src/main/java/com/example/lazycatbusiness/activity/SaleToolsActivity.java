/*
 * Shows coupons split over three tabs, each a page in a ViewPager backed by its own
 * SaleToolsFragment. Tapping a tab moves the pager, and swiping fires onPageSelected; both paths
 * end in changeTextViewPress, which keeps one tab highlighted. The header's right text opens
 * AddOrEditCouponsActivity, and the left icon or a tagged event-bus message closes the screen.
 * onCreate injects the views before init and initView, since both use the injected fields.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.SaleToolsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 优惠券acitiviy
 *
 */
public class SaleToolsActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.head_right_tv)
	private TextView head_right_tv;
	@ViewInject(R.id.sale_contain_layout)
	private LinearLayout sale_contain_layout;
	@ViewInject(R.id.coupons_no_start)
	private TextView coupons_no_start;
	@ViewInject(R.id.coupons_doing)
	private TextView coupons_doing;
	@ViewInject(R.id.coupons_done)
	private TextView coupons_done;
	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;
	private ChangePagerAdapter changePagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saletools);
		ViewUtils.inject(this);
		init();
		initView();
	}

	private void init() {
		head_title.setText("优惠券");
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setText("添加");
		// The first tab starts highlighted to match page 0, because the page listener is attached
		// only later in initView and so never reports the initial page.
		changeTextViewPress(coupons_no_start);
	}

	private void initView() {
		changePagerAdapter = new ChangePagerAdapter(getSupportFragmentManager(), setFragments());
		scroll_fragment_view.setAdapter(changePagerAdapter);
		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Positions follow the list order in setFragments: 0 maps to coupons_no_start, 1
				// to coupons_doing, 2 to coupons_done; any other index changes nothing.
				switch (arg0) {
				case 0:
					changeTextViewPress(coupons_no_start);
					break;
				case 1:
					changeTextViewPress(coupons_doing);
					break;
				case 2:
					changeTextViewPress(coupons_done);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@OnClick({ R.id.iv_left, R.id.coupons_no_start, R.id.coupons_doing, R.id.coupons_done, R.id.head_right_tv })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.head_right_tv:
			Intent intent = new Intent(this, AddOrEditCouponsActivity.class);
			intent.putExtra("persion_type", "1");
			startActivity(intent);
			break;
		case R.id.coupons_no_start:
			// Highlighting here as well covers a tap on the tab already showing, where
			// setCurrentItem changes no page and onPageSelected is not called.
			changeTextViewPress(coupons_no_start);
			scroll_fragment_view.setCurrentItem(0);
			break;
		case R.id.coupons_doing:
			changeTextViewPress(coupons_doing);
			scroll_fragment_view.setCurrentItem(1);
			break;
		case R.id.coupons_done:
			changeTextViewPress(coupons_done);
			scroll_fragment_view.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	// 返回所有界面全部关闭
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Closes this screen when an event with the close-all tag reaches this subscriber; the
		// String payload is ignored.
		finish();
	}

	private void changeTextViewPress(TextView view) {
		// All three tabs are reset to a transparent background and black text first, so only the
		// given tab ends up styled as selected.
		coupons_no_start.setBackgroundColor(Color.TRANSPARENT);
		coupons_doing.setBackgroundColor(Color.TRANSPARENT);
		coupons_done.setBackgroundColor(Color.TRANSPARENT);
		coupons_no_start.setTextColor(getResources().getColor(R.color.font_black));
		coupons_doing.setTextColor(getResources().getColor(R.color.font_black));
		coupons_done.setTextColor(getResources().getColor(R.color.font_black));
		view.setBackgroundResource(R.drawable.layer_choose);
		view.setTextColor(getResources().getColor(R.color.xitongdai));
	}

	private List<Fragment> setFragments() {
		List<Fragment> fragments = new ArrayList<>();
		// Each fragment gets its own status code: "1" for page 0, "3" for page 1, "4" for page 2.
		SaleToolsFragment daifahuoFragment = SaleToolsFragment.newInstance("1");
		SaleToolsFragment peisongzhongFragment = SaleToolsFragment.newInstance("3");
		SaleToolsFragment yipeisongFragment = SaleToolsFragment.newInstance("4");
		fragments.add(daifahuoFragment);
		fragments.add(peisongzhongFragment);
		fragments.add(yipeisongFragment);
		// With a limit of 2 and three pages, every page stays within range of the current one, so
		// the pager keeps all three fragments alive instead of recreating them on swipe.
		scroll_fragment_view.setOffscreenPageLimit(2);
		return fragments;
	}
}
