/*
 * Backs the product list on either the search screen or the category list screen, in one of two
 * display modes. In normal mode, a row whose belong-to value is "2" shows a direct shelf button.
 * Every other row shows a menu button that opens one shared popup with edit, delete and
 * shelf-toggle actions. In batch mode, entered through selectAll and left through selectNone, each
 * row shows a checkbox whose state lives in selectedProduct keyed by SKU id. Every confirmed
 * action goes to operateProduct, which casts the context to the host activity chosen by
 * activityType and hands the work there.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.BaseActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.activity.SuplyProductCategoryListActivity;
import com.example.lazycatbusiness.activity.SuplyProductSearchActivity;
import com.example.lazycatbusiness.data.SuplyProductInfo;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class SuplyProductSearchCategoryAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private LinearLayout ll_root;
	protected ArrayList<SuplyProductInfo> productList;
	private ImageLoaderUtil imageLoaderUtil;
	protected PopupWindow popupWindow;
	/**
	 * Index of the row whose menu was last tapped. The popup label and all popup click handlers
	 * read productList at this index.
	 */
	protected int currentClicked = -1;
	/**
	 * Popup child views, assigned in initPopuptWindow and reused for as long as popupWindow is
	 * kept.
	 */
	private TextView tv_edit;
	private TextView tv_delete;
	private TextView tv_sold_out;
	private ImageView iv_menu_bg;

	private int activityType;// ActivityType 0 为搜索页面调用 1 为分类列表 调用

	/**
	 * True while the batch-selection layout is shown. selectAll sets it and selectNone clears it.
	 */
	private boolean isShowSelect;
	/**
	 * The last value passed to selectAll. updateData reapplies it, so a refreshed list in batch
	 * mode comes back all checked or all unchecked.
	 */
	private boolean isSelectAll;
	
	/**
	 * Set by updateData. getView joins it with a slash to each main image name, so "dir" and
	 * "p.jpg" give "dir/p.jpg".
	 */
	private String imageDirectory;
	
	public HashMap<String, Boolean> selectedProduct; // 标识对应批量操作中的选中状态

	public SuplyProductSearchCategoryAdapter(BaseActivity context,
			LinearLayout ll_root, int activityType) {
		this.context = context;
		this.ll_root = ll_root;
		productList = new ArrayList<SuplyProductInfo>();
		imageLoaderUtil = new ImageLoaderUtil();
		this.activityType = activityType;
		selectedProduct = new HashMap<String, Boolean>();
	}

	/**
	 * dismiss 批量操作布局隐藏时的处理
	 */
	public void selectNone() {
		// With the flag off and the map empty, getView hides the checkboxes and restores each
		// row's menu or shelf button.
		isShowSelect = false;

		selectedProduct.clear();

		notifyDataSetChanged();
	}

	public void updateData(ArrayList<SuplyProductInfo> productList,String imageDirectory) {
		// A null list is ignored entirely: the old products, the image directory and the view all
		// stay as they were.
		if (productList != null) { 
			this.productList.clear();
			
			this.productList.addAll(productList);
			this.imageDirectory=imageDirectory;

			// In batch mode the selection map must be rebuilt for the new SKU ids, and selectAll
			// also redraws. Otherwise only a redraw is needed.
			if (isShowSelect) {
				selectAll(isSelectAll);
			} else {
				notifyDataSetChanged();
			}
		}
	}

	public void selectAll(boolean isSelectAll) {
		isShowSelect = true;
		this.isSelectAll = isSelectAll;

		// Clearing first drops the ids of products that are gone. Every current product then gets
		// an explicit true or false entry, which getView and the row checkbox handler read back.
		selectedProduct.clear();
		if (isSelectAll) {
			for (int i = 0; i < productList.size(); i++) {
				SuplyProductInfo productInfo = productList.get(i);
				selectedProduct.put(productInfo.getSkuGuId(), true);
			}
		} else {
			for (int i = 0; i < productList.size(); i++) {
				SuplyProductInfo productInfo = productList.get(i);
				selectedProduct.put(productInfo.getSkuGuId(), false);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_suply_home_sale_product, null);
			vh = new ViewHolder();
			vh.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
			vh.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			vh.ll_product_select = (LinearLayout) convertView
					.findViewById(R.id.ll_product_select);
			vh.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			vh.tv_category = (TextView) convertView
					.findViewById(R.id.tv_category);
			vh.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
			vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			vh.tv_fail_reason = (TextView) convertView
					.findViewById(R.id.tv_fail_reason);
			vh.iv_product_image = (ImageView) convertView
					.findViewById(R.id.iv_product_image);
			vh.cb_product_select = (CheckBox) convertView
					.findViewById(R.id.cb_product_select);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final SuplyProductInfo productInfo = productList.get(position);

		vh.tv_product_name.setText(productInfo.getName());
		vh.tv_category.setText(productInfo.getCategoryName());
		ImageLoaderUtil.display(imageDirectory+"/"+productInfo.getMainImage(), vh.iv_product_image);

		int verifyStatus = productInfo.getVerifyStatus();
		/** 0为待审核 1为审核通过 2为审核未通过 */
		if (verifyStatus == 0) {
			vh.tv_state.setText("审核中");
			vh.tv_fail_reason.setVisibility(View.GONE);
			vh.tv_state.setVisibility(View.VISIBLE);
		} else if (verifyStatus == 2) {
			vh.tv_state.setText("审核失败");
			vh.tv_state.setVisibility(View.VISIBLE);
			vh.tv_fail_reason.setText(productInfo.getVerifyRemark());
			vh.tv_fail_reason.setVisibility(View.VISIBLE);
		} else {
			vh.tv_state.setVisibility(View.GONE);
			vh.tv_fail_reason.setVisibility(View.GONE);
		}

		/** 判断是否处于批量操作的布局 */
		if (isShowSelect) {
			// An entry is expected for each listed product because selectAll writes one for every
			// product in productList.
			final Boolean isChecked = selectedProduct.get(productInfo
					.getSkuGuId());

			vh.ll_product_select.setVisibility(View.VISIBLE);
			vh.cb_product_select.setChecked(isChecked);

			vh.ll_menu.setVisibility(View.GONE);
			vh.tv_sale.setVisibility(View.GONE);

			// Captured so the click listener can update the checkbox of this row's view directly.
			final ViewHolder holder = vh;
			vh.ll_product_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the map on each tap rather than using the value captured at bind time,
					// so repeated taps keep flipping the state: false, true, false.
					Boolean isChecked = selectedProduct.get(productInfo
							.getSkuGuId());
					isChecked = !isChecked;
					selectedProduct.put(productInfo.getSkuGuId(), isChecked);
					holder.cb_product_select.setChecked(isChecked);
				}
			});
		} else {
			vh.ll_product_select.setVisibility(View.GONE);
			// Products with belong-to "2" skip the menu and get a direct shelf button. Its
			// confirmation calls operateProduct with type 2.
			if (TextUtils.equals(productInfo.getProductBelongto(), "2")) {
				vh.ll_menu.setVisibility(View.GONE);
				vh.tv_sale.setVisibility(View.VISIBLE);
				vh.tv_sale.setText("上架");
				vh.tv_sale.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Tools.commonDialogTwoBtn(
								context,
								"上架商品",
								"是否确定将已选商品上架?",
								"确定",
								"取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											operateProduct(
													productInfo.getSkuGuId(),
													2,
													productInfo
															.getProductBelongto(),productInfo.getProductId());
											dialog.dismiss();
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											break;
										}
									}
								});
					}
				});
			} else {
				// The listener is registered on every bind, so a recycled view always carries the
				// position of the row it currently shows.
				showMenu(vh, position);
				vh.ll_menu.setVisibility(View.VISIBLE);
				vh.tv_sale.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private void showMenu(ViewHolder vh, final int position) {
		vh.ll_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before getPopupWindow runs, because the popup reads productList at
				// this index to label its shelf action.
				currentClicked = position;

				// An existing popup is dismissed and reused with the shelf label of this row. A new
				// one is built only after popupWindow was set to null.
				getPopupWindow();
				/** 不同位置下的popupwindow背景和偏移有些差异化 */
				int[] ll_root_location = new int[2];
				ll_root.getLocationOnScreen(ll_root_location);
				int[] v_location = new int[2];
				v.getLocationOnScreen(v_location);
				// This is the menu button's vertical distance below ll_root. Past 220dp the popup
				// uses the top background and is raised 12dp; otherwise it uses the normal
				// background and is raised 10dp. For example, a button 300dp down gets the top
				// background and a -12dp offset.
				int distanceY = v_location[1]
						- ll_root_location[1];
				if (distanceY > DensityUtils.dp2px(context, 220)) {
					iv_menu_bg
							.setImageResource(R.drawable.product_manager_menu_bg_top);
					popupWindow.showAsDropDown(v, 0,
							-DensityUtils.dp2px(context, 12));
				} else {
					iv_menu_bg
							.setImageResource(R.drawable.product_manager_menu_bg);
					popupWindow.showAsDropDown(v, 0,
							-DensityUtils.dp2px(context, 10));
				}
			}
		});
	}

	/**
	 * Builds a focusable 120dp by 130dp popup and routes its three actions to this adapter's
	 * onClick. It reads productList at currentClicked, so it may only run once that index points
	 * at a real row.
	 */
	protected void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = View.inflate(context,
				R.layout.view_suply_product_menu, null);
		// 创建PopupWindow实例，指定宽度和高度
		popupWindow = new PopupWindow(popupWindow_view,
				DensityUtils.dp2px(context, 120),
				DensityUtils.dp2px(context, 130), true);
		iv_menu_bg = (ImageView) popupWindow_view.findViewById(R.id.iv_menu_bg);
		tv_delete = (TextView) popupWindow_view.findViewById(R.id.tv_delete);
		tv_edit = (TextView) popupWindow_view.findViewById(R.id.tv_edit);
		tv_sold_out = (TextView) popupWindow_view.findViewById(R.id.tv_sold_out);

		// isPublic 1 labels the action "下架" and any other value labels it "上架". onClick uses the
		// same test to choose operate type 3 or 2.
		tv_sold_out.setText(productList.get(currentClicked).getIsPublic() == 1 ? "下架"
				: "上架");

		tv_delete.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_sold_out.setOnClickListener(this);

		// A touch on the popup's own view closes it and nulls popupWindow, so the next menu tap
		// rebuilds it through initPopuptWindow. Returning false leaves the touch unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹窗视图时关闭弹窗
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	protected void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			tv_sold_out.setText(productList.get(currentClicked).getIsPublic() == 1 ? "下架" : "上架");
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Handles the popup actions for the row at currentClicked. After any action the popup is
	 * dismissed and nulled, so the next menu tap builds a fresh one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:// 编辑已选商品
			String productId=productList.get(currentClicked).getProductId();
			// An empty productId only shows a toast. The popup is still closed at the end of
			// onClick.
			if(TextUtils.isEmpty(productId)){
				ToastUtils.getInstance().showMsg(context, "当前商品productId为空!");
				break;
			}
			Intent editIntent = new Intent(context,
					SuplyAddOrEditActivity.class);
			// Opens the edit screen with type 0, the product id and the product's belong-to value.
			editIntent.putExtra("type", 0);
			editIntent.putExtra("productId", productList.get(currentClicked).getProductId());
			editIntent.putExtra("productType", productList.get(currentClicked).getProductBelongto());
			context.startActivity(editIntent);
			break;
		case R.id.tv_sold_out:// 上架商品，下架
			Tools.commonDialogTwoBtn(
					context,
					"上架商品",
					productList.get(currentClicked).getIsPublic() == 1 ? "是否确定将已选商品下架?"
							: "是否确定将已选商品上架?",
					"确定",
					"取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// The row is looked up when the dialog is confirmed, using
								// whatever currentClicked holds at that moment.
								SuplyProductInfo productInfo = productList
										.get(currentClicked);
								// isPublic 1 sends type 3 and anything else sends type 2, matching
								// the label shown on tv_sold_out.
								operateProduct(productInfo.getSkuGuId(),
										productInfo.getIsPublic() == 1 ? 3 : 2,
												productInfo
												.getProductBelongto(),productInfo.getProductId());
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					});
			break;
		case R.id.tv_delete:// 删除已选商品
			Tools.commonDialogTwoBtn(
					context,
					"删除商品",
					"是否确定删除已选商品数据?",
					"确定",
					"取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								SuplyProductInfo productInfo = productList
										.get(currentClicked);
								// Type 1 is delete, according to the operateProduct doc.
								operateProduct(productInfo.getSkuGuId(), 1,
										productInfo.getProductBelongto(),productInfo.getProductId()
										);

								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					});
			break;

		}

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	class ViewHolder {
		ImageView iv_product_image;
		LinearLayout ll_product_select;
		CheckBox cb_product_select;
		TextView tv_product_name;// 商品名
		TextView tv_category;// 商品分类
		TextView tv_sale;
		TextView tv_state;// 审核中 审核失败
		TextView tv_fail_reason;// 审核失败原因

		ImageView iv_menu;
		LinearLayout ll_menu;
	}

	/**
	 * 操作供货商商品
	 * 
	 * @param SKuguids
	 *            商品skuguid
	 * @param oprateType
	 *            操作商品类型 1删除商品 2上架商品 3下架商品
	 * @param IsMerchantProduct
	 *            商品类型 1 是自有商品 2是商城下架商品
	 */
	public void operateProduct(String SKuguids, int oprateType,
			String IsMerchantProduct,String productId) {
		
		// The context must be the activity matching activityType: 0 is cast to
		// SuplyProductSearchActivity and 1 to SuplyProductCategoryListActivity. Any other value
		// does nothing.
		if (activityType == 0) {
			SuplyProductSearchActivity activity = (SuplyProductSearchActivity) context;
			activity.operateProduct(SKuguids, oprateType, IsMerchantProduct,productId);

		} else if (activityType == 1) {
			SuplyProductCategoryListActivity activity = (SuplyProductCategoryListActivity) context;
			activity.operateProduct(SKuguids, oprateType, IsMerchantProduct,productId);
		}

	}
}
