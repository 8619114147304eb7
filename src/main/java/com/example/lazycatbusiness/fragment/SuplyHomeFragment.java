/*
 * Shows a supply-side home screen with three product-list pages under a tab bar, and fetches
 * product category data when the view is built. onCreateView inflates the layout and binds the
 * annotated views, then init creates the pages and titles, links the tab bar to the pager and
 * starts the category request. The reply reaches the handler with code 10017. A successful reply
 * sets isCategoryDataNormal, which decides whether the category button opens the selection dialog
 * or shows a toast.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyProductSearchActivity;
import com.example.lazycatbusiness.adapter.Find_tab_Adapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SuplyCategoryData;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SelectCategoryHomeDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SuplyHomeFragment extends Fragment {

	/**
	 * Kept in step with list_fragment: the title at index i labels the page at index i, and both
	 * lists go to the adapter together.
	 */
	private List<String> list_title;
	private List<Fragment> list_fragment;
	private FragmentPagerAdapter homeProductPagerAdapter;
	private FragmentActivity context;
	@ViewInject(R.id.vp_suply_home)
	private LazyViewPager vp_suply_home;
	@ViewInject(R.id.tab_suply_home_title)
	private TabLayout tab_suply_home_title;
	/**
	 * Stays false until a successful 10017 reply has been handled, so taps before that, or after a
	 * failed reply, only show a toast.
	 */
	private boolean isCategoryDataNormal;
	private SuplyCategoryData categoryData;

	public static SuplyHomeFragment newInstance() {
		return new SuplyHomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_suply, container,
				false);
		// Must run before init, because init uses the injected tab and pager fields, which are
		// null until this call.
		ViewUtils.inject(this, view);
		// Kept so the click handlers, the request and the handler's toasts all use the hosting
		// activity.
		context = getActivity();
		init();
		return view;
	}

	@OnClick({ R.id.ll_product_search, R.id.iv_category })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_product_search:
			startActivity(new Intent(context, SuplyProductSearchActivity.class));
			break;
		case R.id.iv_category:
			if (isCategoryDataNormal) {
				SelectCategoryHomeDialog.Builder builder = new SelectCategoryHomeDialog.Builder(context,
						categoryData);
				SelectCategoryHomeDialog diaDialog = builder.create();
				diaDialog.show();
			} else {
				ToastUtils.getInstance().showMsg(context, "分类数据异常!");
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		list_fragment = new ArrayList<Fragment>();
		list_fragment.add(SuplyHomeProductFragment.newInstance(0));
		list_fragment.add(SuplyHomeProductFragment.newInstance(1));
		list_fragment.add(SuplyHomeProductFragment.newInstance(2));
		list_title = new ArrayList<String>();
		list_title.add("在售商品");
		list_title.add("未售商品");
		list_title.add("商品库");
		// The three tabs are added here in the same order as the pages, so page indexes 0 to 2
		// match tab indexes 0 to 2.
		tab_suply_home_title.setTabMode(TabLayout.MODE_FIXED);
		tab_suply_home_title
				.addTab(tab_suply_home_title.newTab().setText(list_title.get(0)));
		tab_suply_home_title
				.addTab(tab_suply_home_title.newTab().setText(list_title.get(1)));
		tab_suply_home_title
				.addTab(tab_suply_home_title.newTab().setText(list_title.get(2)));
		homeProductPagerAdapter = new Find_tab_Adapter(
				getChildFragmentManager(), list_fragment, list_title);
		vp_suply_home.setAdapter(homeProductPagerAdapter);
		tab_suply_home_title.setupWithViewPager(vp_suply_home);
		BaseUtil.setIndicator(tab_suply_home_title, 30, 30);
		// Selecting the tab at the page's index keeps the tab bar in step when the user swipes;
		// getTabAt would return null for an index past the third tab.
		vp_suply_home.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				tab_suply_home_title.getTabAt(index).select();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The first load passes true, so a loading dialog is shown while the request runs.
		getProductCategoryData(true);
	}

	@SuppressWarnings("deprecation")
	public void getProductCategoryData(boolean isShowDialog) {
		String url = "http://shop-api.example/SellerAPI/merchant/GetCategoryInfo?categoryid=";
		BaseData baseData = new SuplyCategoryData();
		HttpResultOld httpResults = new HttpResultOld(context, handler,
				isShowDialog, "正在加载...");
		// 10017: result code of the category request
		httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null,
				10017);
	}

	/**
	 * Created when the fragment object is built, so it is tied to that thread's Looper and holds a
	 * reference to this fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10017:
				// The object is kept even when the reply reports failure, but the flag then stays
				// false, so the dialog never receives it.
				categoryData = (SuplyCategoryData) msg.obj;
				if (categoryData.isSuccess()) {
					isCategoryDataNormal = true;
					// Also stored in a static field on the application class, where it remains
					// after this fragment is gone.
					BaseApplication.categoryData = categoryData;
				} else {
					ToastUtils.getInstance().showMsg(context,
							categoryData.getM());
				}
				break;
			default:
				break;
			}
		};
	};
}
