/*
 * Shows a seller's product list as rows with image, name, spec, sale and cost price, stock and an
 * optional label, and runs per-product actions from a popup menu. Tapping a row's menu button
 * stores that row's index in currentClicked, and every later menu action and server reply acts on
 * that index. Replies arrive on the handler as BaseData under a message code, which updates this
 * adapter's list and then either the fragment's allProducts list at the same index or, with no
 * fragment, posts a refresh event. Multi-select mode is driven by strings received under the
 * "ev_selected_all" tag, with chosen product ids kept in selectedPosotion and "SELECTED" posted
 * after each manual pick.
 */
package com.example.lazycatbusiness.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ChangeStoreActivity;
import com.example.lazycatbusiness.activity.IncreaseProductActivity;
import com.example.lazycatbusiness.activity.ProductDetailWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.ShareActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.fragment.ProductManagerFragment;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Also acts as the click listener for all five entries of the shared popup menu, so one window
 * serves every row.
 */
@SuppressLint("UseSparseArrays")
public class ProductManagerAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private String fragmentType;
	/**
	 * Index into data of the row whose menu was opened last; -1 means none and is restored only
	 * after a successful delete, so the reply handler still finds the same row when the server
	 * answers.
	 */
	private int currentClicked = -1;
	/**
	 * Built lazily by getPopupWindow and set to null after each menu action or outside touch, so
	 * the next menu tap builds a fresh window.
	 */
	private PopupWindow popupWindow;
	/**
	 * Reference view whose screen position is subtracted from the menu button's position to decide
	 * which way the popup background faces.
	 */
	private LinearLayout ll_root;
	private TextView tv_introduce;
	private ImageView iv_introduce;
	private ImageView iv_menu_bg;
	private ImageView iv_sold_out;
	private TextView tv_sold_out;
	/**
	 * Reused request body: its id list is emptied and refilled per request, and the handler copies
	 * its ishot or ispublic back onto the row after success.
	 */
	private IntroduceProductData introduceProductData;
	private ProductManagerFragment productManagerFragment;
	private GetDataThread mGetDataThread;

	public ProductManagerAdapter(ProductManagerFragment productManagerFragment, ArrayList<ProductInfo> allProducts, Context context, String fragmentType, LinearLayout ll_root) {
		// Field initializers run before the constructor body, so data already exists here; a null
		// or empty list leaves the adapter empty.
		data.clear();
		this.productManagerFragment = productManagerFragment;
		if (allProducts != null && allProducts.size() > 0) {
			data.addAll(allProducts);
		}
		this.context = context;
		this.fragmentType = fragmentType;
		this.ll_root = ll_root;
		// Starts with an empty id list that selloutProduct and introduceProduct clear and refill.
		introduceProductData = new IntroduceProductData(new ArrayList<String>(), null, null);
	}

	/**
	 * When false every checkbox is drawn unchecked; when true a box is checked only if its product
	 * id is in selectedPosotion.
	 */
	private boolean selectAll;
	/**
	 * Shows the checkboxes and hides each row's menu button.
	 */
	private boolean isShowChecked;
	/**
	 * Holds product ids, not positions; it stays null until setAllSelected runs for the first
	 * time.
	 */
	public ArrayList<String> selectedPosotion;

	/**
	 * "selected_all" sets both flags, "exit_select" clears both, "cancel_select_all" unchecks
	 * everything but keeps the boxes visible; any other string keeps the flags but still rebuilds
	 * the selection.
	 */
	@Subscriber(tag = "ev_selected_all")
	public void setAllSelected(String type) {
		if (TextUtils.equals(type, "selected_all")) {
			selectAll = true;
			isShowChecked = true;
		} else if (TextUtils.equals(type, "exit_select")) {
			selectAll = false;
			isShowChecked = false;
		} else if (TextUtils.equals(type, "cancel_select_all")) {
			selectAll = false;
			isShowChecked = true;
		}
		setAllSelected();
	}

	public void setAllSelected() {
		// A new list every time, so manual picks made before are dropped.
		selectedPosotion = new ArrayList<String>();
		if (selectAll) {
			if (selectedPosotion != null) {
				// With select-all each product id is added in list order, e.g. three rows give
				// three ids; otherwise the list stays empty.
				for (int i = 0; i < data.size(); i++) {
					if (!selectedPosotion.contains(data.get(i).getProductid())) {

					}
					selectedPosotion.add(data.get(i).getProductid());
				}
			}
		} else {
			if (selectedPosotion != null) {
				selectedPosotion.clear();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the rows but leaves the selection list untouched; passing null would make addAll
	 * throw.
	 */
	public void updataAdapter(ArrayList<ProductInfo> allProducts) {
		data.clear();
		data.addAll(allProducts);
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * lookups.
	 */
	class ViewHolder {
		//商品图
		ImageView product_img;
		//商品标题
		TextView product_title;
		//销售价
		TextView product_sale_price;
		//分销价
		TextView product_cost_price;
		/**
		 * Shown only when the product has a non-empty title.
		 */
		TextView tv_lable;
		/**
		 * Visible only under the last row.
		 */
		View view_bottom;
		//总库存
		TextView tv_product_totalstock;

		TextView tv_specification;
		View view_top;
		CheckBox cb_choice;
		LinearLayout ll_checkbox;
		LinearLayout ll_menu;
	}

	/**
	 * The handler uses currentClicked as an index into both this list and the fragment's
	 * allProducts, so both lists must keep the same order.
	 */
	private ArrayList<ProductInfo> data = new ArrayList<>();
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the adapter; each
	 * request passes it with a message code and msg.obj is cast to BaseData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// On success the row leaves the fragment list (or a refresh event is posted), then
				// this list, and currentClicked is reset; on failure the server message from getM
				// is shown.
				case Constants.DELETE_PRODUCT:
					BaseData data = (BaseData) msg.obj;
					if (data.isSuccess()) {
						if (productManagerFragment == null) {
							EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
						} else {
							productManagerFragment.allProducts.remove(currentClicked);
						}
						ProductManagerAdapter.this.data.remove(currentClicked);
						notifyDataSetChanged();
						currentClicked = -1;
					} else {
						ToastUtils.getInstance().showFaild(context, data.getM());
					}
					break;
				// On success the row takes the ishot value that was sent in the request;
				// currentClicked is kept.
				case Constants.INTRODUCE_PRODUCT:
					BaseData introduceData = (BaseData) msg.obj;
					if (introduceData.isSuccess()) {
						if (productManagerFragment == null) {
							EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
						} else {
							productManagerFragment.allProducts.get(currentClicked).setIshot(introduceProductData.getIshot());
						}
						ProductManagerAdapter.this.data.get(currentClicked).setIshot(introduceProductData.getIshot());
						notifyDataSetChanged();
					} else {
						ToastUtils.getInstance().showFaild(context, introduceData.getM());
					}
					break;
				// With a fragment, the updated product is posted under "SOLD_OUT" before being
				// removed from both lists; without one, the row stays with its new ispublic and a
				// refresh event is posted.
				case Constants.SELD_OUT_PRODUCT:
					BaseData selloutData = (BaseData) msg.obj;
					if (selloutData.isSuccess()) {
						ProductManagerAdapter.this.data.get(currentClicked).setIspublic(introduceProductData.getIspublic());
						if (productManagerFragment == null) {
							EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
						} else {
							productManagerFragment.allProducts.get(currentClicked).setIspublic(introduceProductData.getIspublic());
							EventBus.getDefault().post(ProductManagerAdapter.this.data.get(currentClicked), "SOLD_OUT");
							ProductManagerAdapter.this.data.remove(currentClicked);
							productManagerFragment.allProducts.remove(currentClicked);

						}
						notifyDataSetChanged();
					} else {
						ToastUtils.getInstance().showFaild(context, selloutData.getM());
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_products_manager, null);
			holder.product_cost_price = (TextView) convertView.findViewById(R.id.product_cost_price);//分销价
			holder.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);//标签
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);//商品图片
			holder.product_sale_price = (TextView) convertView.findViewById(R.id.product_sale_price);//销售价
			holder.tv_product_totalstock = (TextView) convertView.findViewById(R.id.tv_product_totalstock);//总库存
			holder.product_title = (TextView) convertView.findViewById(R.id.product_title);  //商品名称
			holder.tv_specification = (TextView) convertView.findViewById(R.id.tv_specification);
			holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);//menu
			holder.view_top = convertView.findViewById(R.id.view_top);
			holder.view_bottom = convertView.findViewById(R.id.view_bottom);//底布局
			holder.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
			holder.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view below is rebound on each call, since a recycled row still shows the previous
		// product's state.
		final ProductInfo product = data.get(position);

		ImageLoaderUtil.display(product.getMainimage(), holder.product_img);
		holder.product_title.setText(product.getProductname());
		holder.tv_specification.setText(product.getSpecname());
		holder.product_sale_price.setText("￥" + product.getMinsaleprice());

		holder.product_cost_price.setText("￥" + product.getMincostprice());
		holder.tv_product_totalstock.setText(product.getTotalnumstock());
		String title = product.getTitle();
		if (TextUtils.isEmpty(title)) {
			holder.tv_lable.setVisibility(View.GONE);
		} else {
			holder.tv_lable.setVisibility(View.VISIBLE);
			holder.tv_lable.setText(title);
		}

		// E.g. with five rows only position 4 shows the bottom spacer.
		if (position == data.size() - 1) {
			holder.view_bottom.setVisibility(View.VISIBLE);
		} else {
			holder.view_bottom.setVisibility(View.GONE);
		}

		holder.ll_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves popupWindow non-null, either fresh or the dismissed window reused, so it
				// can be shown below.
				getPopupWindow();
				int[] ll_root_location = new int[2];
				ll_root.getLocationOnScreen(ll_root_location);
				int[] v_location = new int[2];
				v.getLocationOnScreen(v_location);
				int distanceY = v_location[1] - ll_root_location[1];
				// Taken from the position captured when this row was bound; edit, share, list,
				// recommend and delete all read this index.
				currentClicked = position;
				// ishot "1" shows the recommended state in the theme colour; ispublic "0" offers
				// to list the product, any other value offers to delist it.
				if (TextUtils.equals(ProductManagerAdapter.this.data.get(currentClicked).getIshot(), "1")) {
					iv_introduce.setImageResource(R.drawable.yituijian_icon);
					tv_introduce.setText("已推荐");
					tv_introduce.setTextColor(context.getResources().getColor(R.color.bg_main_theme));
				} else {
					iv_introduce.setImageResource(R.drawable.tuijian_icon);
					tv_introduce.setText("推荐");
					tv_introduce.setTextColor(context.getResources().getColor(R.color.color_3));
				}
				if (TextUtils.equals(ProductManagerAdapter.this.data.get(currentClicked).getIspublic(), "0")) {
					iv_sold_out.setImageResource(R.drawable.shangjia_icon);
					tv_sold_out.setText("上架");
				} else {
					iv_sold_out.setImageResource(R.drawable.xiajia_icon);
					tv_sold_out.setText("下架");
				}
				// The threshold equals the popup's 220dp height; if dp2px(220) gives 440px, a
				// button 500px below the root top uses the upward background and a -11dp offset,
				// otherwise the default background and -8dp.
				if (distanceY > DensityUtils.dp2px(context, 220)) {
					iv_menu_bg.setImageResource(R.drawable.product_manager_menu_bg_top);
					popupWindow.showAsDropDown(v, 0, DensityUtils.dp2px(context, -11));
				} else {
					iv_menu_bg.setImageResource(R.drawable.product_manager_menu_bg);
					popupWindow.showAsDropDown(v, 0, DensityUtils.dp2px(context, -8));
				}
			}
		});
		// Image and title both open the detail screen with this product id.
		String userproductid = product.getProductid();

		moveToDetailActivity(holder.product_img, userproductid);
		moveToDetailActivity(holder.product_title, userproductid);
		// The stock opens the stock screen; the fragment's list then shows the new stock.
		if (productManagerFragment != null) {
			holder.tv_product_totalstock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChangeStoreActivity.class);
					intent.putExtra("product_bean", product);
					intent.putExtra("position", String.valueOf(position));
					context.startActivity(intent);
				}
			});
		}

		// The product id tag lets the checkbox listener find this row's box with findViewWithTag.
		holder.cb_choice.setTag(data.get(position).getProductid());
		if (selectAll) {
			if (selectedPosotion != null && selectedPosotion.contains(data.get(position).getProductid())) {
				holder.cb_choice.setChecked(true);
			} else {
				holder.cb_choice.setChecked(false);
			}
		} else {
			holder.cb_choice.setChecked(false);
		}

		// The menu becomes INVISIBLE rather than GONE, so the row keeps its layout while boxes
		// show.
		if (isShowChecked) {
			holder.cb_choice.setVisibility(View.VISIBLE);
			holder.ll_menu.setVisibility(View.INVISIBLE);
		} else {
			holder.cb_choice.setVisibility(View.GONE);
			holder.ll_menu.setVisibility(View.VISIBLE);
		}

		// Final copy of the row so the listener below can search it for the tagged checkbox.
		final View tempView = convertView;
		// Acts only while the checkbox is shown and needs selectedPosotion already created by
		// setAllSelected; the id is toggled in the list.
		holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String prodid = data.get(position).getProductid();
				CheckBox checkBox = (CheckBox) tempView.findViewWithTag(prodid);
				if (checkBox.isShown()) {
					if (selectedPosotion.contains(prodid)) {
						selectedPosotion.remove(prodid);
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
						selectedPosotion.add(prodid);
					}
					// Set so later rebinds read the list, otherwise a manual pick made after
					// "cancel_select_all" would be drawn unchecked again.
					selectAll = true;
					// Posts true while at least one id is chosen and false once the last one is
					// removed.
					if (selectedPosotion.size() > 0) {
						EventBus.getDefault().post(true, "SELECTED");
					} else {
						EventBus.getDefault().post(false, "SELECTED");
					}
				}
			}
		});
		if (selectedPosotion != null)
			Log.e("TAG", selectedPosotion.size() + "====");

		return convertView;
	}

	/**
	 * 添加点击跳转商品详情的事件
	 *
	 * @param v         响应view
	 * @param productid 商品id
	 */
	private void moveToDetailActivity(View v, final String productid) {
		// Each bind replaces the listener, so a recycled view opens the product it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailWebActivity.class);
				intent.putExtra("productid", productid);
				context.startActivity(intent);
			}
		});
	}

	protected void initPopuptWindow() {

		// The window is 180 by 220dp and focusable; all five entries route to this adapter's
		// onClick.
		View popupWindow_view = View.inflate(context, R.layout.view_product_manager_menu, null);

		popupWindow = new PopupWindow(popupWindow_view, DensityUtils.dp2px(context, 180), DensityUtils.dp2px(context, 220), true);

		iv_menu_bg = (ImageView) popupWindow_view.findViewById(R.id.iv_menu_bg);
		LinearLayout ll_edit = (LinearLayout) popupWindow_view.findViewById(R.id.ll_edit);
		LinearLayout ll_sold_out = (LinearLayout) popupWindow_view.findViewById(R.id.ll_sold_out);
		LinearLayout ll_introduce = (LinearLayout) popupWindow_view.findViewById(R.id.ll_introduce);
		LinearLayout ll_share = (LinearLayout) popupWindow_view.findViewById(R.id.ll_share);
		LinearLayout ll_delete = (LinearLayout) popupWindow_view.findViewById(R.id.ll_delete);
		iv_introduce = (ImageView) popupWindow_view.findViewById(R.id.iv_introduce);
		tv_introduce = (TextView) popupWindow_view.findViewById(R.id.tv_introduce);
		tv_sold_out = (TextView) popupWindow_view.findViewById(R.id.tv_sold_out);
		iv_sold_out = (ImageView) popupWindow_view.findViewById(R.id.iv_sold_out);
		ll_edit.setOnClickListener(this);
		ll_sold_out.setOnClickListener(this);
		ll_introduce.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_delete.setOnClickListener(this);

		// A touch reaching the popup's content view dismisses it and drops the reference;
		// returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	private void getPopupWindow() {
		// An existing window is dismissed and kept; only a missing one is built anew.
		if (popupWindow != null) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
			case R.id.ll_edit:
				editProduct();
				break;
			case R.id.ll_sold_out:
				selloutProduct();
				break;
			case R.id.ll_introduce:
				introduceProduct();
				break;
			case R.id.ll_share:
				shareProduct();
				break;
			case R.id.ll_delete:
				// Asks for confirmation first; only the positive button sends the delete, and
				// currentClicked still names the row.
				Tools.commonDialogTwoBtn(context, "", "确定要删除该商品吗?", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								deleteProduct();
								dialog.dismiss();
								break;
						}
					}
				});
				break;
			default:
				break;
		}
		// Runs after every entry, so the next menu tap builds a new popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void editProduct() {
		// On API 23 and up, storage permission is checked before camera permission and a toast
		// names the missing one; the edit screen opens only when both are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ToastUtils.getInstance().showMsg(context, "请进入手机设置-权限管理-允许读写手机存储");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ToastUtils.getInstance().showMsg(context, "请进入手机设置-权限管理-允许打开相机,读取图片");
		} else {
			Intent intent = new Intent(context, IncreaseProductActivity.class);
			intent.putExtra("type", "EDITPRODUCT");
			intent.putExtra("productid", data.get(currentClicked).getProductid());
			((Activity) context).startActivityForResult(intent, 10008);
		}
	}

	private void shareProduct() {
		Intent intent = new Intent(context, ShareActivity.class);
		// Starts with NEW_TASK and CLEAR_TOP flags and passes the product's URL, name and main
		// image, with an empty prompt.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", "WEB");
		String url = data.get(currentClicked).getUrl();
		intent.putExtra("URL", url);
		intent.putExtra("PROMPT", "");
		intent.putExtra("TITLE", data.get(currentClicked).getProductname());
		intent.putExtra("IMAGE", data.get(currentClicked).getMainimage());
		context.startActivity(intent);
	}

	private void selloutProduct() {
		// only the product of the current menu is sent
		introduceProductData.getProductids().clear();
		introduceProductData.getProductids().add(data.get(currentClicked).getProductid());
		// Flips the listing state: "0" sends "1", any other value, null included, sends "0".
		if (TextUtils.equals(ProductManagerAdapter.this.data.get(currentClicked).getIspublic(), "0")) {
			introduceProductData.setIspublic("1");
		} else {
			introduceProductData.setIspublic("0");
		}
		Gson gson = new Gson();
		// The JSON body goes in the form field "data" and the reply comes back under
		// SELD_OUT_PRODUCT.
		String json = gson.toJson(introduceProductData);

		HttpResultOld httpResults = new HttpResultOld(context, handler, true, null);
		String url = "https://api.seller.example/SellerAPI/SellerProduct/" + "BatchProductByUserProductIds?" + Config.getCenterUrl(context);
		BaseData baseData = new BaseData();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		httpResults.getData(url, HttpRequest.HttpMethod.POST, baseData, params, Constants.SELD_OUT_PRODUCT);
	}

	private void introduceProduct() {
		// only the product of the current menu is sent
		introduceProductData.getProductids().clear();
		introduceProductData.getProductids().add(data.get(currentClicked).getProductid());
		// Flips recommendation: "0" sends "1", anything else sends "0", e.g. an ishot of "1" sends
		// "0".
		if (TextUtils.equals(ProductManagerAdapter.this.data.get(currentClicked).getIshot(), "0")) {
			introduceProductData.setIshot("1");
		} else {
			introduceProductData.setIshot("0");
		}
		Gson gson = new Gson();
		String json = gson.toJson(introduceProductData);

		HttpResultOld httpResults = new HttpResultOld(context, handler, true, null);
		String url = "https://api.seller.example/SellerAPI/SellerProduct/" + "BatchCommendProductByUserProductIds?" + Config.getCenterUrl(context);
		BaseData baseData = new BaseData();
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		// Replies arrive on the handler under INTRODUCE_PRODUCT, which applies the sent ishot to
		// the row.
		httpResults.getData(url, HttpRequest.HttpMethod.POST, baseData, params, Constants.INTRODUCE_PRODUCT);
	}

	private void deleteProduct() {
		HttpResultOld httpResults = new HttpResultOld(context, handler, true, null);
		// A GET with the product id in the query; the reply arrives under DELETE_PRODUCT, which
		// removes the row at currentClicked.
		String url = "https://api.seller.example/SellerAPI/SellerProduct/" + "DeleteProductByUserProductId?productid=" + data.get(currentClicked).getProductid() + Config.getCenterUrl(context);
		BaseData baseData = new BaseData();
		httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null, Constants.DELETE_PRODUCT);
	}

}
