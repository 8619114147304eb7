/*
 * Hosts two ProductManagerFragment pages, on-sale first and delisted second, in a
 * NoScrollViewPager, for either product management or hot products depending on the activityType
 * extra. The tab clicks, page changes and changeTextViewPress keep currenttype in step with the
 * visible page (1 on sale, 0 delisted). Batch management is tracked per page in currentOnsaleState
 * and currentDisenableState: 0 outside batch mode, 1 in batch mode without full selection, 2 with
 * everything selected. Clicks and the SELECTED event set these states, and the select-all checkbox
 * and bulk button background follow them. Event-bus subscribers and the edit result refresh or
 * append to the fragments' lists directly through their public fields.
 */
package com.example.lazycatbusiness.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.fragment.ProductManagerFragment;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 商品管理类
 * 
 */
public class ProductManagerActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;// 返回键
	@ViewInject(R.id.tv_title)
	private TextView head_title;// title
	@ViewInject(R.id.head_right)
	private ImageView head_right;// 搜索键
	@ViewInject(R.id.scroll_fragment_view)
	private NoScrollViewPager scroll_fragment_view;// Fragment
	@ViewInject(R.id.product_tv_enables)
	private TextView product_tv_enables;// 商品销售
	@ViewInject(R.id.product_tv_invalids)
	private TextView product_tv_invalids;// 商品未出售
	@ViewInject(R.id.view_on_sale)
	private View view_on_sale;// 上架状态
	@ViewInject(R.id.view_disenable)
	private View view_disenable;// 下架状态
	@ViewInject(R.id.tv_batch_manager)
	private TextView tv_batch_manager;// 批量管理
	@ViewInject(R.id.tv_add_product)
	private TextView tv_add_product;// 添加商品
	@ViewInject(R.id.cb_select_all)
	private CheckBox cb_select_all;// 全选选择
	@ViewInject(R.id.tv_all_sold_out)
	private TextView tv_all_sold_out;// 全部上架/下架
	@ViewInject(R.id.ll_patch_sold_out)
	private LinearLayout ll_patch_sold_out;// 批量管理的layout

	/**
	 * 1 while the on-sale page shows and 0 for the delisted page; only changeTextViewPress writes
	 * it.
	 */
	private int currenttype = 1;// 类型选择,默认是出售中
	private ProductManagerFragment disenableFragment;
	private ProductManagerFragment onSaleFragment;
	/**
	 * Per-page batch state (0 not batching, 1 batching, 2 all selected), read back in
	 * changeTextViewPress so each page keeps its own select-all look.
	 */
	private int currentDisenableState;
	private int currentOnsaleState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_manager);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 最重要的一点,在这里需要用contions来区分是热卖还是商品管理
		head_right.setVisibility(View.VISIBLE);
		// The same activityType is also handed to both fragments; a value other than the two
		// checked here leaves the title unchanged.
		String activityType = getIntent().getStringExtra("activityType");
		if (TextUtils.equals("PRODUCT_MANAGER", activityType)) {

			head_title.setText("商品管理");
		} else if (TextUtils.equals("PRODUCT_HOT", activityType)) {

			head_title.setText("热卖商品");
		}
		// Starts on the on-sale tab so currenttype and the select-all controls match page 0.
		changeTextViewPress(product_tv_enables);
		List<Fragment> fragments = setFragments(activityType);
		// 设置缓存
		scroll_fragment_view.setOffscreenPageLimit(1);
		// 设置viewpager适配器
		ChangePagerAdapter adapter = new ChangePagerAdapter(
				getSupportFragmentManager(), fragments);
		// 设置viewpager适配器
		scroll_fragment_view.setAdapter(adapter);
		// With two pages and an offscreen limit of 1, both fragments stay alive, which the click
		// handlers rely on when they call into either fragment's adapter.
		scroll_fragment_view
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Page index 0 is the on-sale fragment and 1 the delisted fragment,
						// matching the order in setFragments.
						switch (arg0) {
						case 0:
							changeTextViewPress(product_tv_enables);
							break;

						case 1:
							changeTextViewPress(product_tv_invalids);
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

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.head_right, R.id.ll_checkbox, R.id.iv_left,
			R.id.tv_add_product, R.id.tv_all_sold_out,
			R.id.product_tv_enables, R.id.product_tv_invalids,
			R.id.tv_batch_manager })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 返回键
			finish();
			break;

		case R.id.head_right:// 搜索
			Intent intent = new Intent(ProductManagerActivity.this,
					SearchActivity.class);
			intent.putExtra("search_type", "productManager");
			startActivity(intent);
			break;

		case R.id.ll_checkbox:// 全选
			// When everything is already selected, tapping the row leaves batch mode completely
			// rather than only clearing the selection.
			if (cb_select_all.isChecked()) {
				hideSelectedAll();
			} else {

				// Otherwise all items on the visible page only are selected and that page's state
				// becomes 2; the other page's state is left as it was.
				if (currenttype == 0) {
					disenableFragment.mAdapter.setAllSelected("selected_all");
					currentDisenableState = 2;
				} else {
					onSaleFragment.mAdapter.setAllSelected("selected_all");
					currentOnsaleState = 2;
				}
				cb_select_all.setChecked(true);
				tv_all_sold_out.setBackgroundResource(R.drawable.shape_button_main_theme);
			}
			break;
		case R.id.product_tv_enables:// 商品销售
			changeTextViewPress(product_tv_enables);
			scroll_fragment_view.setCurrentItem(0);
			break;

		case R.id.product_tv_invalids:// 商品失效
			changeTextViewPress(product_tv_invalids);
			scroll_fragment_view.setCurrentItem(1);
			break;

		case R.id.tv_all_sold_out:// 全部上架/下架
			// Bulk delist on the on-sale page passes currenttype (1) to that fragment, then
			// reloads the delisted page so it reflects the change; page 0 does the mirror case
			// with 0.
			if (currenttype == 1) {// 全部下架
				ToastUtils.getInstance().showMsg(this, "全部下架");
				onSaleFragment.setAllSoldout(currenttype);
				disenableFragment.freshData();
			} else if (currenttype == 0) {// 全部上架
				ToastUtils.getInstance().showMsg(this, "全部上架");
				disenableFragment.setAllSoldout(currenttype);
				onSaleFragment.freshData();
			}
			break;
		case R.id.tv_add_product:// 添加商品
			// From Android M on, storage permission is checked first, then camera; if either is
			// missing only a toast is shown and nothing opens. Below M the add screen opens
			// directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int checkStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
					ToastUtils.getInstance().showMsg(this,
							"请进入手机设置-权限管理-允许读写手机存储");
					return;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int checkCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
						if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
							ToastUtils.getInstance().showMsg(this,
									"请进入手机设置-权限管理-允许打开相机,读取图片");
							return;
						} else {
							Intent intent2 = new Intent(
									ProductManagerActivity.this,
									IncreaseProductActivity.class);
							intent2.putExtra("type", "ADDPRODUCT");
							startActivity(intent2);
						}
					} else {
						Intent intent2 = new Intent(
								ProductManagerActivity.this,
								IncreaseProductActivity.class);
						intent2.putExtra("type", "ADDPRODUCT");
						startActivity(intent2);
					}
				}
			} else {
				Intent intent2 = new Intent(ProductManagerActivity.this,
						IncreaseProductActivity.class);
				intent2.putExtra("type", "ADDPRODUCT");
				startActivity(intent2);
			}
			break;
		case R.id.tv_batch_manager:// 批量管理
			// Entering batch mode clears the selection on both pages, swaps the add and batch
			// buttons for the bulk bar and sets both states to 1.
			onSaleFragment.mAdapter.setAllSelected("cancel_select_all");
			disenableFragment.mAdapter.setAllSelected("cancel_select_all");
			tv_add_product.setVisibility(View.GONE);
			tv_batch_manager.setVisibility(View.GONE);
			ll_patch_sold_out.setVisibility(View.VISIBLE);
			cb_select_all.setChecked(false);
			currentOnsaleState = 1;
			currentDisenableState = 1;
			break;

		}
	}

	/**
	 * 隐藏全选选项
	 */
	public void hideSelectedAll() {
		// Leaves batch mode on both pages at once, sets both states to 0 and brings back the
		// normal bottom buttons.
		onSaleFragment.mAdapter.setAllSelected("exit_select");
		disenableFragment.mAdapter.setAllSelected("exit_select");
		currentOnsaleState = 0;
		currentDisenableState = 0;
		tv_add_product.setVisibility(View.VISIBLE);
		tv_batch_manager.setVisibility(View.VISIBLE);
		ll_patch_sold_out.setVisibility(View.GONE);
		cb_select_all.setChecked(false);
	}

	/*
	 * 关闭
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Posting a String under this tag closes this screen together with any other screen
		// subscribed to the same tag.
		finish();
	}

	/**
	 * 按下文字的变化
	 * 
	 * @param view
	 */
	private void changeTextViewPress(TextView view) {
		// Besides colouring the tabs, this sets currenttype and the bulk button text, then
		// restores the checkbox and button background from that page's saved state, so a page left
		// at state 2 shows as all selected on return.
		if (view.equals(product_tv_enables)) {
			product_tv_enables.setTextColor(this.getResources().getColor(
					R.color.bg_main_theme));
			product_tv_invalids.setTextColor(this.getResources().getColor(
					R.color.color_3));
			view_on_sale.setVisibility(View.VISIBLE);
			view_disenable.setVisibility(View.GONE);
			tv_all_sold_out.setText("全部下架");
			currenttype = 1;
			if (currentOnsaleState == 2) {
				cb_select_all.setChecked(true);
				tv_all_sold_out
						.setBackgroundResource(R.drawable.shape_button_main_theme);
			} else {
				cb_select_all.setChecked(false);
				tv_all_sold_out
						.setBackgroundResource(R.drawable.shape_button_low_theme);
			}
		} else {
			product_tv_enables.setTextColor(this.getResources().getColor(
					R.color.color_3));
			product_tv_invalids.setTextColor(this.getResources().getColor(
					R.color.bg_main_theme));
			view_on_sale.setVisibility(View.GONE);
			view_disenable.setVisibility(View.VISIBLE);
			tv_all_sold_out.setText("全部上架");
			currenttype = 0;
			if (currentDisenableState == 2) {
				cb_select_all.setChecked(true);
				tv_all_sold_out
						.setBackgroundResource(R.drawable.shape_button_main_theme);
			} else {
				cb_select_all.setChecked(false);
				tv_all_sold_out
						.setBackgroundResource(R.drawable.shape_button_low_theme);
			}
		}
	}

	/**
	 * 添加fragment
	 */
	private List<Fragment> setFragments(String contions) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The first argument differs per page ("1" on sale, "0" delisted), and the add order fixes
		// them as page 0 and page 1.
		onSaleFragment = ProductManagerFragment.newInstance("1", contions);
		disenableFragment = ProductManagerFragment.newInstance("0", contions);
		fragments.add(onSaleFragment);
		fragments.add(disenableFragment);
		return fragments;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Only an EDIT_SUCCESS request whose result carries editSuccess true reloads both pages.
		case Constants.EDIT_SUCCESS:

			if (data != null && data.getBooleanExtra("editSuccess", false)) {

				updateData("");
			}

			break;

		default:
			break;
		}
	}

	@Subscriber(tag = "PRODUCT_MANAGER_UPDATE_DATA")
	private void updateData(String string) {
		// Reloads both lists; runs for the edit result above and for any
		// PRODUCT_MANAGER_UPDATE_DATA event.
		disenableFragment.freshData();
		onSaleFragment.freshData();
	}

	@Subscriber(tag = "SOLD_OUT")
	public void updateSoldOutData(ProductInfo productInfo) {
		// A product whose ispublic is "1" is appended to the on-sale list and any other value goes
		// to the delisted list; that page's adapter is refreshed and its empty view hidden.
		if (TextUtils.equals(productInfo.getIspublic(), "1")) {// 上架

			onSaleFragment.allProducts.add(productInfo);
			onSaleFragment.mAdapter.updataAdapter(onSaleFragment.allProducts);
			onSaleFragment.showNoDataView(false);// 暂无数据
		} else {
			disenableFragment.allProducts.add(productInfo);
			disenableFragment.mAdapter
					.updataAdapter(disenableFragment.allProducts);
			disenableFragment.showNoDataView(false);// 暂无数据
		}
	}

	/**
	 * 是否被全选
	 * 
	 * @param isSelected
	 */
	@Subscriber(tag = "SELECTED")
	public void selected(Boolean isSelected) {
		// true marks the visible page's state as 2; false drops it to 1, so batch mode stays on;
		// the checkbox and bulk button background follow either way.
		if (isSelected) {
			tv_all_sold_out
					.setBackgroundResource(R.drawable.shape_button_main_theme);
			if (currenttype == 0) {
				currentDisenableState = 2;
			} else {
				currentOnsaleState = 2;
			}
			cb_select_all.setChecked(true);
		} else {
			tv_all_sold_out
					.setBackgroundResource(R.drawable.shape_button_low_theme);
			if (currenttype == 0) {
				currentDisenableState = 1;
			} else {
				currentOnsaleState = 1;
			}
			cb_select_all.setChecked(false);
		}
	}

}
