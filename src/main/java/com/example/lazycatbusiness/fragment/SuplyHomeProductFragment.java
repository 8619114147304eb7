/*
 * Shows one of three merchant product lists, chosen by the int passed to newInstance (0 listed, 1
 * delisted or under review, 2 supplier products), and loads it from the server 15 items a page
 * with pull-to-refresh and load-more. All network replies arrive on the shared handler. It uses
 * isRefresh to either replace or extend productList, then passes the whole list to the adapter. In
 * batch mode the user ticks products in the adapter. The bottom buttons join the adapter's
 * selection maps into comma-separated ids and post a delete, list or delist request. A successful
 * reply reloads page 1 and broadcasts fragmentType on the event bus so the sibling lists can
 * refresh. Barcode results from the event bus open the add screen only in the visible instance.
 */
package com.example.lazycatbusiness.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.adapter.SuplyHomeSaleProductAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SuplyProductInfo;
import com.example.lazycatbusiness.data.SuplyProductListData;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.SelectAddMethodDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SuplyHomeProductFragment extends BaseFragment {

	/**
	 * Host activity, captured when the view is first built and used for dialogs, toasts and
	 * intents; it stays null until onCreateView runs.
	 */
	private Activity context;

	/**
	 * Cached root view: onCreateView inflates and loads only while this is null, so a recreated
	 * view reuses it without refetching.
	 */
	private View view;

	// 商品类型分类(0:已上架商品 1:待审核/已下架商品 2:供货商商品)
	private int fragmentType;

	// 为当前用户的商品列表(当前供应链)
	@ViewInject(R.id.lv_suply_sale_product_list)
	private ListView lv_suply_sale_product_list;

	@ViewInject(R.id.pull_layout)
	private PullToRefreshLayout pull_layout;

	@ViewInject(R.id.rl_nodata_root)
	private RelativeLayout rl_nodata_root;

	@ViewInject(R.id.iv_no_data)
	private ImageView iv_no_data;

	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;

	@ViewInject(R.id.ll_root)
	private LinearLayout ll_root;

	// 商品操作类型(1:删除 2:上架 3:下架)
	private int oprateType;

	// 批量操作
	@ViewInject(R.id.tv_much_operate)
	private TextView tv_much_operate;

	// 选择全部
	@ViewInject(R.id.ll_select_all)
	private LinearLayout ll_select_all;

	@ViewInject(R.id.cb_select_all)
	private CheckBox cb_select_all;

	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	@ViewInject(R.id.view_bottom)
	private View view_bottom;

	// 取消批量操作
	@ViewInject(R.id.tv_select_all_cancel)
	private TextView tv_select_all_cancel;

	// 底部左边按钮
	@ViewInject(R.id.tv_bottom_left)
	private TextView tv_bottom_left;

	// 底部右边按钮
	@ViewInject(R.id.tv_bottom_right)
	private TextView tv_bottom_right;

	// 商品总条数
	private int TotalRecord;

	/**
	 * 1-based page number sent as PageIndex; reset to 1 on pull-down and after an operation, and
	 * incremented on load-more.
	 */
	private int Pageindex = 1;

	/**
	 * Tells the handler whether the next list reply replaces productList (true) or is appended
	 * (false). Callers set it just after calling getProductListData; the reply is read later on
	 * the handler, by which time the flag holds the new value.
	 */
	private boolean isRefresh = true;

	// 商品信息
	private SuplyHomeSaleProductAdapter adapter;

	// 商品信息列表
	private ArrayList<SuplyProductInfo> productList;

	// Fragment实例化
	public static SuplyHomeProductFragment newInstance(int param1) {
		// The type is stored under param1. onCreate copies it into fragmentType, which stays 0
		// when there are no arguments.
		SuplyHomeProductFragment fragment = new SuplyHomeProductFragment();
		Bundle args = new Bundle();
		args.putInt("param1", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			fragmentType = getArguments().getInt("param1");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_suply_sale_product,
					container, false);
			// Injection must come before init, because init configures the injected views and the
			// adapter needs ll_root.
			ViewUtils.inject(this, view);
			context = getActivity();

			init();
			// Only this first load shows the loading dialog; refreshes, load-more and reloads pass
			// false.
			getProductListData(true);
		}

		return view;
	}

	// 点击事件分发
	@OnClick({ R.id.ll_add_product, R.id.tv_much_operate, R.id.ll_select_all,
			R.id.tv_select_all_cancel, R.id.tv_bottom_left,
			R.id.tv_bottom_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_add_product:
			// 添加商品
			SelectAddMethodDialog.Builder builder = new SelectAddMethodDialog.Builder(
					context);
			builder.create().show();
			break;
		case R.id.tv_much_operate:
			// 批量操作
			cb_select_all.setChecked(false);
			adapter.selectAll(false);
			ll_select_all.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.VISIBLE);
			tv_much_operate.setVisibility(View.GONE);
			tv_select_all_cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_select_all:
			// 全选
			boolean select = !cb_select_all.isChecked();
			cb_select_all.setChecked(select);
			adapter.selectAll(select);
			break;
		case R.id.tv_select_all_cancel:
			// 取消批量操作
			ll_bottom.setVisibility(View.GONE);
			view_bottom.setVisibility(View.GONE);
			tv_much_operate.setVisibility(View.VISIBLE);
			cb_select_all.setChecked(false);
			adapter.selectNone();
			ll_select_all.setVisibility(View.GONE);
			tv_select_all_cancel.setVisibility(View.GONE);
			break;
		// For supplier products (type 2) the left button lists the selection with ProcessType 2;
		// in the other two lists it deletes with ProcessType 1.
		case R.id.tv_bottom_left:
			Tools.commonDialogTwoBtn(
					context,
					(fragmentType == 2) ? "上架商品"
							: "删除商品",
					(fragmentType == 2) ? "是否确定上架已选商品数据?"
							: "是否确定删除已选商品数据?", "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								// 取消
								dialogInterface.dismiss();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								// 确定
								String SKuguids = getSKuguids();
								String productIds = getProductIds();
								operateProduct(
										SKuguids,
										productIds,
										(fragmentType == 2) ? 2 : 1);
								dialogInterface.dismiss();
								break;
							}
						}
					});
			break;
		// For type 1 the right button lists (2); in the other lists it delists (3). In the
		// supplier list init hides this button.
		case R.id.tv_bottom_right:
			Tools.commonDialogTwoBtn(
					context,
					(fragmentType == 1) ? "上架商品"
							: "删除商品",
					(fragmentType == 1) ? "是否确定上架已选商品数据?"
							: "是否确定下架已选商品数据?", "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								// 取消
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								// 确定
								String SKuguids = getSKuguids();
								String productIds = getProductIds();
								operateProduct(
										SKuguids,
										productIds,
										(fragmentType == 1) ? 2 : 3);
								dialog.dismiss();
								break;
							}
						}
					});
			break;

		default:
			break;
		}
	}

	private void init() {

		// Created before the adapter and listeners that read it, so it is never null once init has
		// run.
		productList = new ArrayList<SuplyProductInfo>();
		rl_nodata_root.setVisibility(View.GONE);
		iv_no_data.setImageResource(R.drawable.shangpin_no_icon);
		tv_no_data.setText("暂无商品,快去添加吧~");
		// These labels must match the ProcessType chosen in onClick for the same fragmentType.
		switch (fragmentType) {
		case 0:
			// 已上架商品
			tv_bottom_left.setText("批量删除");
			tv_bottom_right.setText("批量下架");
			break;
		case 1:
			// 已下架(审核失败/正在审核)商品
			tv_bottom_left.setText("批量删除");
			tv_bottom_right.setText("批量上架");
			break;
		case 2:
			// 供货商商品
			tv_bottom_left.setText("批量上架");
			tv_bottom_right.setText("批量下架");
			tv_bottom_right.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		pull_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int type) {
						switch (type) {
						case Constants.REFRESHINGTYPE:
							// 下拉刷新
							Pageindex = 1;
							getProductListData(false);
							// 下拉刷新当前页面数据
							isRefresh = true;

							break;
						case Constants.LOADMORETYPE:
							// If every record is already shown (for example 30 items with
							// TotalRecord 30), no request is sent and the footer closes.
							// TotalRecord is set only by refresh replies, so it is 0 until the
							// first reply arrives and this branch is taken.
							if (productList.size() >= TotalRecord) {
								pull_layout
										.loadmoreFinish(0);
								Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
							} else {
								pull_layout
										.loadmoreFinish(0);
								pull_layout
										.refreshFinish(1);
								// 上拉加载更多
								Pageindex++;
								isRefresh = false;
								getProductListData(false);
							}
							break;

						default:
							break;
						}
					}

				});

		// The adapter gets this fragment and fragmentType, and it owns the selection maps read by
		// getSKuguids, getProductIds and operateProduct.
		adapter = new SuplyHomeSaleProductAdapter(context, ll_root,
				fragmentType, this);
		lv_suply_sale_product_list.setAdapter(adapter);
		lv_suply_sale_product_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position is used as an index into productList, the same list passed to
						// the adapter by updateData.
						String productId = productList.get(position)
								.getProductId();

						if (TextUtils.isEmpty(productId)) {
							ToastUtils.getInstance().showMsg(context,
									"当前商品productId为空!");
							return;
						}

						// 查看修改商品
						Intent editIntent = new Intent(context,
								SuplyAddOrEditActivity.class);
						// type 0 with productId opens the edit screen; codeResult instead sends
						// type 1 with a barcode.
						editIntent.putExtra("type", 0);
						editIntent.putExtra("productId", productId);
						editIntent.putExtra("productType", productList
								.get(position).getProductBelongto());
						context.startActivity(editIntent);

					}
				});

	}

	/**
	 * @Description 商品列表数据
	 */
	public void getProductListData(boolean isShowDialog) {

		// The reply comes back to handler under GET_SUPLY_PRODUCT_LIST with a SuplyProductListData
		// in msg.obj.
		String url = "http://api.shop.example/SellerAPI/merchant/GetMerchantProduct";
		BaseData baseData = new SuplyProductListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MerchantID", BaseApplication.getUsername());
		// 每页返回数据条数
		params.put("PageSize", "15");
		// 第几页
		params.put("PageIndex", Pageindex + "");
		// IsMerchantProduct 1 selects own products and 2 supplier products. ProductStatus narrows
		// own products to listed (1) or delisted (0); supplier products are sent with no status
		// filter.
		switch (fragmentType) {
		case 0:
			// 商品已通过,并且已上架的
			// 自有商品
			params.put("IsMerchantProduct", "1");
			// 商品上架/下架状态
			params.put("ProductStatus", "1");
			break;
		case 1:
			// 商品已下架(图片不全,商品不完整,审核失败,正在审核商品)
			// 自有商品
			params.put("IsMerchantProduct", "1");
			// 商品上架/下架状态
			params.put("ProductStatus", "0");
			break;
		case 2:
			// 供货商商品
			params.put("IsMerchantProduct", "2");
			break;

		default:
			break;
		}
		new HttpResultOld(context, handler, isShowDialog, "正在加载...").postDataNew(
				url, baseData, params, Constants.GET_SUPLY_PRODUCT_LIST);

	}

	/**
	 * A Handler created without arguments binds to the looper of the thread that constructs the
	 * fragment. It handles both list replies and operation replies.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.GET_SUPLY_PRODUCT_LIST:
				SuplyProductListData productData = (SuplyProductListData) msg.obj;
				// On success a refresh replaces the list and stores TotalRecord, while load-more
				// appends without updating TotalRecord.
				if (productData.isSuccess()) {
					// 获取数据成功
					if (isRefresh) {
						// 下拉刷新
						productList.clear();
						productList.addAll(productData.getProductInfo());
						TotalRecord = productData.getTotalRecord();
						pull_layout
								.refreshFinish(0);
					} else {
						// 上拉加载
						productList.addAll(productData.getProductInfo());
						pull_layout.refreshFinish(0);
					}
					// The adapter always receives the whole accumulated list, together with the
					// image directory from the latest reply.
					adapter.updateData(productList, productData.getImageDirectory());
					showNodataView();
				} else {
					ToastUtils.getInstance().showMsg(context, productData.getM());
					// On failure only the control for the pending request is closed: the refresh
					// header after a refresh, otherwise the load-more footer.
					if (isRefresh) {
						pull_layout.refreshFinish(1);
					} else {
						pull_layout.loadmoreFinish(0);
					}
				}
				break;
			case Constants.SUPLY_OPERATE_PRODUCT:
				// 商品操作状态(删除/上架/下架)
				BaseData operateData = (BaseData) msg.obj;
				// Any successful operation reloads page 1, because the changed items may have left
				// this list.
				if (operateData.isSuccess()) {
					// 重新加载当前列表数据
					Pageindex = 1;
					getProductListData(false);
					isRefresh = true;

					// 操作成功
					String msgString = null;
					// oprateType is the value operateProduct saved before sending, so it
					// identifies which action this reply belongs to.
					if (oprateType == 1) {
						msgString = "删除成功";
					} else if (oprateType == 2) {
						msgString = "上架成功";
						// Only listing and delisting move items between lists, so only these two
						// notify the other fragments, using this fragment's type as the payload.
						EventBus.getDefault().post(fragmentType,
								"SUPLY_OPERATE_PRODUCT_DATA");
					} else if (oprateType == 3) {
						msgString = "下架成功";
						EventBus.getDefault().post(fragmentType,
								"SUPLY_OPERATE_PRODUCT_DATA");
					}

					ToastUtils.getInstance().showMsg(context, msgString);
				} else {
					ToastUtils.getInstance().showMsg(context,
							operateData.getM());
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 商品删除/上下架
	 * 
	 * @param SKuguids
	 *            不能空,多个以“,”分隔
	 */
	public void operateProduct(String SKuguids, String productIds,
			int operateType) {

		// 判断所选择商品是否有审核失败或者待审核的商品
		if (fragmentType == 1) {
			// In the delisted list, any ticked product whose verify status is not 1 stops the
			// request, whatever operateType is. Boolean.TRUE.equals treats missing or null map
			// entries as unticked.
			for (SuplyProductInfo productInfo : productList) {
				if (productInfo.getVerifyStatus() != 1
						&& Boolean.TRUE.equals(adapter.selectedProductSkuids.get(productInfo.getSkuGuId()))) {
					ToastUtils.getInstance().showMsg(context,
							"所选商品中含有审核失败或者正在审核的商品!");
					return;
				}
			}
		}

		// Saved so the handler can choose its success message and decide whether to post the
		// event.
		oprateType = operateType;

		String url = "http://api.shop.example/SellerAPI/merchant/ProcessMerchantProduct";
		BaseData baseData = new SuplyProductListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("MerchantId", BaseApplication.getUsername());
		params.put("SKuguids", SKuguids);
		// 商品id集合(productIds),以“,”分隔
		params.put("ProductIds", productIds);
		params.put("ProcessType", operateType + "");
		// 当前商品是否是供货商的商品(1自有商品,2供货商的商品)
		params.put("IsMerchantProduct",
				fragmentType == 2 ? "2" : "1");
		// Sent without a loading dialog; the reply reaches handler under SUPLY_OPERATE_PRODUCT.
		new HttpResultOld(context, handler, false, "正在加载...").postDataNew(url,
				baseData, params, Constants.SUPLY_OPERATE_PRODUCT);
	}

	/**
	 * The payload is the type of the fragment that listed or delisted. A change in the listed list
	 * reloads the delisted list, and the reverse; a change in the supplier list reloads both own
	 * lists. The sender never matches its own case, because it already reloaded in the handler.
	 */
	@Subscriber(tag = "SUPLY_OPERATE_PRODUCT_DATA")
	public void freshData(int operateType) {

		// operateType 商品列表类型(0:已上架商品 1:待审核/已下架商品 2:供货商商品)
		switch (operateType) {
		case 0:
			// 已上架商品
			if (fragmentType == 1) {
				Pageindex = 1;
				getProductListData(false);
				isRefresh = true;
			}
			break;
		case 1:
			// 待审核/已下架商品
			if (fragmentType == 0) {
				Pageindex = 1;
				getProductListData(false);
				isRefresh = true;
			}

			break;
		case 2:
			// 供货商商品
			if (fragmentType != 2) {
				Pageindex = 1;
				getProductListData(false);
				isRefresh = true;
			}
			break;

		default:
			break;
		}

	}

	// 扫描所得条码
	@Subscriber(tag = "express_result")
	public void codeResult(String result) {
		// 三个商品页都收到扫码结果,只由当前显示的页面处理
		if (!getUserVisibleHint()) {
			return;
		}
		// An empty scan only shows a toast; otherwise the add screen opens with type 1 and the
		// barcode.
		if (TextUtils.isEmpty(result)) {
			ToastUtils.getInstance().showMsg(context, "请扫描正确的条码!");
		} else {
			Intent intent = new Intent(context, SuplyAddOrEditActivity.class);
			intent.putExtra("bar_code", result);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	/**
	 * Joins every key whose value is true into one comma-separated string and skips false entries.
	 * The order follows HashMap iteration, not list order: {a=true, b=false, c=true} gives "a,c"
	 * or "c,a".
	 */
	private String getSKuguids() {
		HashMap<String, Boolean> selectedProduct = adapter.selectedProductSkuids;
		Set<String> datas = selectedProduct.keySet();
		String SkuGuIds = "";
		for (String SkuGuId : datas) {
			if (selectedProduct.get(SkuGuId)) {
				// 当前数据被选中
				if (TextUtils.isEmpty(SkuGuIds)) {
					SkuGuIds += SkuGuId;
				} else {
					SkuGuIds += ",";
					SkuGuIds += SkuGuId;
				}
			}
		}
		return SkuGuIds;
	}

	/**
	 * Same join over the adapter's separate product-id map, so its order need not match the string
	 * from getSKuguids.
	 */
	private String getProductIds() {
		HashMap<String, Boolean> selectedProductProductIds = adapter.selectedProductProductIds;
		Set<String> datas = selectedProductProductIds.keySet();
		String productIdList = "";
		for (String productId : datas) {
			if (selectedProductProductIds.get(productId)) {
				// 当前数据被选中
				if (TextUtils.isEmpty(productIdList)) {
					productIdList += productId;
				} else {
					productIdList += ",";
					productIdList += productId;
				}
			}
		}
		LogUtils.e(productIdList);
		return productIdList;
	}

	// 切换数据时调用
	private void showNodataView() {
		// An empty list hides the list and the batch bar and shows the placeholder. A non-empty
		// list shows the list again but leaves the batch bar as the batch buttons last set it.
		if (productList.size() == 0) {
			ll_bottom.setVisibility(View.GONE);
			view_bottom.setVisibility(View.GONE);
			pull_layout.setVisibility(View.GONE);
			rl_nodata_root.setVisibility(View.VISIBLE);
		} else {
			rl_nodata_root.setVisibility(View.GONE);
			pull_layout.setVisibility(View.VISIBLE);
		}
	}

}
