/*
 * Adjusts rows drawn by the search-and-category product list for the three home pages. In batch
 * mode it keeps two selection maps in step, SKU to checked and product id to checked. On the
 * library page outside batch mode it replaces the menu with one shelf button. Shelf actions go
 * through a confirmation dialog and end, like every operation here, in the fragment's
 * operateProduct.
 */
package com.example.lazycatbusiness.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.lazycatbusiness.activity.BaseActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.SuplyProductInfo;
import com.example.lazycatbusiness.fragment.SuplyHomeProductFragment;
import com.example.lazycatbusiness.util.Tools;

import java.util.HashMap;

/**
 * 供货商首页商品列表(在售商品、未售商品、商品库三个页面)。行和弹出菜单同
 * SuplyProductSearchCategoryAdapter，不同之处: 商品库页每行只有"上架"按钮; 批量操作时另记
 * ProductId 的选中状态; 弹出菜单每次重建; 下架确认框标题为"下架商品"; 商品操作交给
 * SuplyHomeProductFragment.operateProduct
 */
public class SuplyHomeSaleProductAdapter extends SuplyProductSearchCategoryAdapter {
	private Activity context;
	private SuplyHomeProductFragment fragment;
	// 商品类型分类(0:已上架商品 1:待审核/已下架商品 2:供货商商品)
	private int fragmentType;

	/**
	 * 批量操作中的选中状态，以 SkuGuId 为键(即父类的 selectedProduct)
	 */
	public HashMap<String, Boolean> selectedProductSkuids;
	/**
	 * 批量操作中的选中状态，以 ProductId 为键。一个商品的任一规格被选中即为选中
	 */
	public HashMap<String, Boolean> selectedProductProductIds;

	/**
	 * The context must be a BaseActivity. The activityType -1 is unused, since operateProduct is
	 * overridden.
	 */
	public SuplyHomeSaleProductAdapter(Activity context, LinearLayout ll_root,
			int fragmentType, SuplyHomeProductFragment fragment) {
		super((BaseActivity) context, ll_root, -1);
		this.context = context;
		this.fragmentType = fragmentType;
		this.fragment = fragment;
		// This is the same map object as selectedProduct, so a change made through either name
		// shows in both.
		selectedProductSkuids = selectedProduct;
		selectedProductProductIds = new HashMap<String, Boolean>();
	}

	@Override
	public void selectNone() {
		selectedProductProductIds.clear();
		super.selectNone();
	}

	@Override
	public void selectAll(boolean isSelectAll) {
		selectedProductProductIds.clear();
		for (int i = 0; i < productList.size(); i++) {
			// Several SKUs of one product share a product id; each put writes the same value, so
			// repeats just overwrite it.
			selectedProductProductIds.put(productList.get(i).getProductId(), isSelectAll);
		}
		super.selectAll(isSelectAll);
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or reuses the row, fills it and stores its ViewHolder as the tag,
		// which the next line relies on.
		View view = super.getView(position, convertView, parent);
		final ViewHolder vh = (ViewHolder) view.getTag();
		final SuplyProductInfo productInfo = productList.get(position);

		// The parent makes the select area visible only in batch mode, and then this click
		// listener replaces the parent's.
		if (vh.ll_product_select.getVisibility() == View.VISIBLE) {
			// 批量操作: 选中状态同时记到 ProductId
			vh.ll_product_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A SKU with no entry counts as unchecked, so its first click checks it.
					boolean isChecked = !Boolean.TRUE.equals(selectedProduct
							.get(productInfo.getSkuGuId()));
					selectedProduct.put(productInfo.getSkuGuId(), isChecked);
					// The product mark is worked out again after every SKU change, because another
					// SKU of the same product may still be checked.
					updateProductIdMark(productInfo.getProductId());
					vh.cb_product_select.setChecked(isChecked);
				}
			});
		} else if (fragmentType == 2) {
			// 商品库的商品只能上架
			vh.ll_menu.setVisibility(View.GONE);
			vh.tv_sale.setVisibility(View.VISIBLE);
			vh.tv_sale.setText("上架");
			vh.tv_sale.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmShelf(productInfo, false);
				}
			});
		}

		return view;
	}

	/**
	 * A product counts as selected while any of its listed SKUs is selected.
	 */
	private void updateProductIdMark(String productId) {
		boolean selected = false;
		for (int i = 0; i < productList.size(); i++) {
			SuplyProductInfo info = productList.get(i);
			if (TextUtils.equals(info.getProductId(), productId)
					&& Boolean.TRUE.equals(selectedProduct.get(info.getSkuGuId()))) {
				// Example: product P has SKUs A and B, both checked; unchecking A finds B still
				// checked and P stays true; unchecking B as well stores false.
				selected = true;
				break;
			}
		}
		selectedProductProductIds.put(productId, selected);
	}

	/**
	 * The popup is rebuilt for every menu click, so its shelf label matches the clicked row.
	 */
	@Override
	protected void getPopupWindow() {
		// Any earlier popup is dismissed and dropped before initPopuptWindow builds a new one.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_sold_out) {
			super.onClick(v);
			return;
		}
		// 上架商品，下架
		SuplyProductInfo productInfo = productList.get(currentClicked);
		// currentClicked is the row whose menu was opened; getIsPublic() of 1 asks to take the
		// product off the shelf (type 3), and any other value asks to put it on (type 2).
		confirmShelf(productInfo, productInfo.getIsPublic() == 1);

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 上架或下架确认框，确定后交给 fragment (2 上架商品 3 下架商品)
	 */
	private void confirmShelf(final SuplyProductInfo productInfo,
			final boolean takeOff) {
		Tools.commonDialogTwoBtn(context, takeOff ? "下架商品" : "上架商品",
				takeOff ? "是否确定将已选商品下架?" : "是否确定将已选商品上架?", "确定",
				"取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts; either button closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							fragment.operateProduct(productInfo.getSkuGuId(),
									productInfo.getProductId(), takeOff ? 3 : 2);
						}
						dialog.dismiss();
					}
				});
	}

	@Override
	public void operateProduct(String SKuguids, int oprateType,
			String IsMerchantProduct, String productId) {
		// The fragment takes the product id before the operation type, and IsMerchantProduct is
		// not passed on.
		fragment.operateProduct(SKuguids, productId, oprateType);
	}
}
