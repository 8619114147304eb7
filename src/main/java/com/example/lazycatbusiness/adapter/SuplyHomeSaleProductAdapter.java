package com.example.lazycatbusiness.adapter;

import android.app.Activity;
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

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.data.SuplyProductInfo;
import com.example.lazycatbusiness.fragment.SuplyHomeProductFragment;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 供货商首页商品列表(在售商品、未售商品、商品库三个页面)。每行显示批量操作的选择框、
 * 商品库商品的"上架"按钮，或带编辑、上架/下架、删除的弹出菜单。商品操作交给
 * SuplyHomeProductFragment.operateProduct
 */
public class SuplyHomeSaleProductAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Activity context;
	private LinearLayout ll_root;
	private SuplyHomeProductFragment fragment;
	// 商品类型分类(0:已上架商品 1:待审核/已下架商品 2:供货商商品)
	private int fragmentType;
	private ArrayList<SuplyProductInfo> productList;
	private PopupWindow popupWindow;
	/**
	 * Index of the row whose menu was opened last; popup actions read productList at this index.
	 */
	private int currentClicked = -1;
	private TextView tv_edit;
	private TextView tv_delete;
	private TextView tv_sold_out;
	private ImageView iv_menu_bg;

	private boolean isShowSelect;
	private boolean isSelectAll;

	private String imageDirectory;

	/**
	 * 批量操作中的选中状态，以 SkuGuId 为键。选择模式下每个列出的商品都有一项
	 */
	public HashMap<String, Boolean> selectedProductSkuids;
	/**
	 * 批量操作中的选中状态，以 ProductId 为键。一个商品的任一规格被选中即为选中
	 */
	public HashMap<String, Boolean> selectedProductProductIds;

	public SuplyHomeSaleProductAdapter(Activity context, LinearLayout ll_root,
			int fragmentType, SuplyHomeProductFragment fragment) {
		this.context = context;
		this.ll_root = ll_root;
		this.fragmentType = fragmentType;
		this.fragment = fragment;
		productList = new ArrayList<SuplyProductInfo>();
		selectedProductSkuids = new HashMap<String, Boolean>();
		selectedProductProductIds = new HashMap<String, Boolean>();
	}

	/**
	 * dismiss 批量操作布局隐藏时的处理
	 */
	public void selectNone() {
		isShowSelect = false;

		selectedProductSkuids.clear();
		selectedProductProductIds.clear();

		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. In selection mode the marks are rebuilt with the last select-all
	 * choice, so single-row toggles are lost.
	 */
	public void updateData(ArrayList<SuplyProductInfo> productList,
			String imageDirectory) {
		if (productList != null) {
			// The fragment passes its own list, so the rows are copied into the adapter's list.
			ArrayList<SuplyProductInfo> newList = new ArrayList<SuplyProductInfo>(
					productList);
			this.productList.clear();
			this.productList.addAll(newList);
			this.imageDirectory = imageDirectory;

			if (isShowSelect) {
				selectAll(isSelectAll);
			} else {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Turns on selection mode and gives every product the same mark, replacing any earlier marks.
	 */
	public void selectAll(boolean isSelectAll) {
		isShowSelect = true;
		this.isSelectAll = isSelectAll;

		selectedProductSkuids.clear();
		selectedProductProductIds.clear();
		for (int i = 0; i < productList.size(); i++) {
			SuplyProductInfo productInfo = productList.get(i);
			selectedProductSkuids.put(productInfo.getSkuGuId(), isSelectAll);
			selectedProductProductIds.put(productInfo.getProductId(), isSelectAll);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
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
		ImageLoaderUtil.display(imageDirectory + "/" + productInfo.getMainImage(),
				vh.iv_product_image);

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
			vh.ll_product_select.setVisibility(View.VISIBLE);
			vh.cb_product_select.setChecked(isSelected(productInfo));

			vh.ll_menu.setVisibility(View.GONE);
			vh.tv_sale.setVisibility(View.GONE);

			final ViewHolder holder = vh;
			vh.ll_product_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isChecked = !isSelected(productInfo);
					selectedProductSkuids.put(productInfo.getSkuGuId(), isChecked);
					updateProductIdMark(productInfo.getProductId());
					holder.cb_product_select.setChecked(isChecked);
				}
			});
		} else {
			vh.ll_product_select.setVisibility(View.GONE);
			// 商品库的商品只能上架
			if (fragmentType == 2
					|| TextUtils.equals(productInfo.getProductBelongto(), "2")) {
				vh.ll_menu.setVisibility(View.GONE);
				vh.tv_sale.setVisibility(View.VISIBLE);
				vh.tv_sale.setText("上架");
				vh.tv_sale.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Tools.commonDialogTwoBtn(context, "上架商品",
								"是否确定将已选商品上架?", "确定", "取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											// 2 上架商品
											fragment.operateProduct(
													productInfo.getSkuGuId(),
													productInfo.getProductId(), 2);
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
				showMenu(vh, position);
				vh.ll_menu.setVisibility(View.VISIBLE);
				vh.tv_sale.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private boolean isSelected(SuplyProductInfo productInfo) {
		Boolean isChecked = selectedProductSkuids.get(productInfo.getSkuGuId());
		return isChecked != null && isChecked;
	}

	/**
	 * A product counts as selected while any of its listed SKUs is selected.
	 */
	private void updateProductIdMark(String productId) {
		boolean selected = false;
		for (int i = 0; i < productList.size(); i++) {
			SuplyProductInfo info = productList.get(i);
			if (TextUtils.equals(info.getProductId(), productId) && isSelected(info)) {
				selected = true;
				break;
			}
		}
		selectedProductProductIds.put(productId, selected);
	}

	private void showMenu(ViewHolder vh, final int position) {
		vh.ll_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before getPopupWindow, since building the popup reads this row for the
				// shelf label.
				currentClicked = position;

				getPopupWindow();
				/** 不同位置下的popupwindow背景和偏移有些差异化 */
				int[] ll_root_location = new int[2];
				ll_root.getLocationOnScreen(ll_root_location);
				int[] v_location = new int[2];
				v.getLocationOnScreen(v_location);
				int distanceY = v_location[1] - ll_root_location[1];
				if (distanceY > DensityUtils.dp2px(context, 220)) {
					iv_menu_bg
							.setImageResource(R.drawable.product_manager_menu_bg_top);
					popupWindow.showAsDropDown(v, 0,
							-DensityUtils.dp2px(context, 12));
				} else {
					iv_menu_bg.setImageResource(R.drawable.product_manager_menu_bg);
					popupWindow.showAsDropDown(v, 0,
							-DensityUtils.dp2px(context, 10));
				}
			}
		});
	}

	/**
	 * Builds a focusable 120x130dp popup. The shelf item reads 下架 when the clicked product has
	 * isPublic 1, otherwise 上架.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = View.inflate(context,
				R.layout.view_suply_product_menu, null);
		popupWindow = new PopupWindow(popupWindow_view,
				DensityUtils.dp2px(context, 120),
				DensityUtils.dp2px(context, 130), true);
		iv_menu_bg = (ImageView) popupWindow_view.findViewById(R.id.iv_menu_bg);
		tv_delete = (TextView) popupWindow_view.findViewById(R.id.tv_delete);
		tv_edit = (TextView) popupWindow_view.findViewById(R.id.tv_edit);
		tv_sold_out = (TextView) popupWindow_view.findViewById(R.id.tv_sold_out);

		tv_sold_out.setText(productList.get(currentClicked).getIsPublic() == 1 ? "下架"
				: "上架");

		tv_delete.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		tv_sold_out.setOnClickListener(this);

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

	/**
	 * The popup is rebuilt for every menu click, so its shelf label matches the clicked row.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		initPopuptWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:// 编辑商品
			String productId = productList.get(currentClicked).getProductId();
			if (TextUtils.isEmpty(productId)) {
				ToastUtils.getInstance().showMsg(context, "当前商品productId为空!");
				break;
			}
			Intent editIntent = new Intent(context, SuplyAddOrEditActivity.class);
			editIntent.putExtra("type", 0);
			editIntent.putExtra("productId", productId);
			editIntent.putExtra("productType", productList.get(currentClicked)
					.getProductBelongto());
			context.startActivity(editIntent);
			break;
		case R.id.tv_sold_out:// 上架商品，下架
			final SuplyProductInfo soldOutInfo = productList.get(currentClicked);
			final boolean isPublic = soldOutInfo.getIsPublic() == 1;
			Tools.commonDialogTwoBtn(context, isPublic ? "下架商品" : "上架商品",
					isPublic ? "是否确定将已选商品下架?" : "是否确定将已选商品上架?", "确定",
					"取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// 2 上架商品 3 下架商品
								fragment.operateProduct(soldOutInfo.getSkuGuId(),
										soldOutInfo.getProductId(), isPublic ? 3 : 2);
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					});
			break;
		case R.id.tv_delete:// 删除商品
			final SuplyProductInfo deleteInfo = productList.get(currentClicked);
			Tools.commonDialogTwoBtn(context, "删除商品", "是否确定删除已选商品数据?",
					"确定", "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// 1 删除商品
								fragment.operateProduct(deleteInfo.getSkuGuId(),
										deleteInfo.getProductId(), 1);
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
		TextView tv_sale;// 上架
		TextView tv_state;// 审核中 审核失败
		TextView tv_fail_reason;// 审核失败原因

		ImageView iv_menu;
		LinearLayout ll_menu;
	}
}
