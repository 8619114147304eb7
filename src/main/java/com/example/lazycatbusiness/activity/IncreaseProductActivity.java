/*
 * The product form gathers data from a barcode lookup, from an existing product when editing, and
 * from user input, including cropped images that arrive through EventBus. Saving runs as a chain
 * through handler. save() validates and uploads local images that have no URL yet. The UP_IMAGE
 * reply records URLs per slot, then submit() sends everything as JSON, and the SUBMIT reply leads
 * to saveSuccess(). Spec rows point at an image by source: a bitmapList slot or a netImages index.
 * Stale pointers are reset whenever the images change.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.MuchSpecMainImageInfo;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.data.Productspec;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加 / 编辑商品。
 * "type"："ADDPRODUCT" 添加；"EDITPRODUCT" 编辑 "productid"（userproductid）指定的商品，
 * 保存成功后返回 "editSuccess"=true。"isShut"=true 时添加成功后关闭界面，否则清空表单继续添加。
 * 商品图片：条码查询或编辑时带来的网络图片，加上最多 3 张本地图片（拍照/相册，裁剪后收到，
 * 放在 BaseApplication.bitmapList 的 0~2 号位置）。每个规格（最多 3 个）可以从这些图片里选一张主图。
 * 保存时先把本地图片上传（UpProductImg），再提交商品（AddProduct）。
 */
public class IncreaseProductActivity extends BaseActivity {
	/**
	 * Request code for SelectProductImageActivity. It is the only result onActivityResult handles.
	 */
	private static final int SELECT_PRODUCT_IMAGE = 3;
	/** 编辑时读取商品 */
	private static final int GET_PRODUCT = 10000;
	/** 上传本地图片 */
	private static final int UP_IMAGE = 10001;
	/** 提交商品 */
	private static final int SUBMIT = 10002;
	private static final int MAX_SPEC = 3;
	private static final int MAX_LOCAL_IMAGE = 3;

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.et_barcode)
	private EditText et_barcode;
	@ViewInject(R.id.et_product_name)
	private EditText et_product_name;
	@ViewInject(R.id.ll_net_images)
	private LinearLayout ll_net_images;
	@ViewInject(R.id.iv_image0)
	private ImageView iv_image0;
	@ViewInject(R.id.iv_image1)
	private ImageView iv_image1;
	@ViewInject(R.id.iv_image2)
	private ImageView iv_image2;
	@ViewInject(R.id.tv_category)
	private TextView tv_category;
	@ViewInject(R.id.tv_introduction)
	private TextView tv_introduction;
	@ViewInject(R.id.et_property)
	private EditText et_property;
	@ViewInject(R.id.ll_specs)
	private LinearLayout ll_specs;
	@ViewInject(R.id.et_cost_price)
	private EditText et_cost_price;
	@ViewInject(R.id.et_stock)
	private EditText et_stock;
	@ViewInject(R.id.cb_is_public)
	private CheckBox cb_is_public;

	private String type;
	private boolean isShut;
	/** 编辑的商品 id（userproductid），添加时为 null */
	private String productId;
	private String categoryId = "";
	private String categoryName = "";
	private String introduction = "";
	/** 网络图片地址（条码查询或编辑时读到的） */
	private ArrayList<String> netImages = new ArrayList<String>();
	/** 本地图片已上传后的地址，key 为 bitmapList 的位置 */
	private HashMap<Integer, String> uploadedUrls = new HashMap<Integer, String>();
	/** 本次上传的本地图片位置，顺序与上传的文件一致 */
	private ArrayList<Integer> uploadingSlots = new ArrayList<Integer>();
	/**
	 * Kept in the same order as the views in ll_specs. A row's index in this list is the
	 * "current_spec" exchanged with SelectProductImageActivity.
	 */
	private ArrayList<SpecRow> specRows = new ArrayList<SpecRow>();
	/** 正在为哪个本地图片位置选图，-1 表示没有 */
	private int currentSlot = -1;
	/** 打开了扫一扫，等待条码 */
	private boolean waitingCode;
	/** 打开了分类选择，等待分类 */
	private boolean waitingCategroy;

	/**
	 * 一个规格的输入行；主图来自 select_from 0（本地图片位置 selected）或 1（网络图片下标
	 * selected），selected 为 -1 时用商品的第一张图
	 */
	private class SpecRow {
		View view;
		EditText et_spec_name;
		EditText et_sale_price;
		EditText et_market_price;
		ImageView iv_spec_image;
		/**
		 * A new row defaults to the network source with nothing picked.
		 */
		int selectFrom = 1;
		int selected = -1;
	}

	/**
	 * UpProductImg 的返回：上传后的图片地址，顺序与上传的文件一致
	 */
	public static class UpImgData extends BaseData {
		private static final long serialVersionUID = 1L;
		private ArrayList<String> imagelist;

		public ArrayList<String> getImagelist() {
			return imagelist;
		}
	}

	/**
	 * AddProduct 提交的商品（以 JSON 放在表单字段 "data" 中）
	 */
	private static class ProductSubmitData {
		/** 编辑时为商品 id，添加时不传 */
		String userproductid;
		/**
		 * Gson serialises these fields by name, so the names are the JSON keys. Null fields, such
		 * as userproductid when adding, are left out by default Gson.
		 */
		String productuser;
		String barcode;
		String productname;
		String categoryid;
		String sdescription;
		String property;
		String mainimage;
		ArrayList<String> imagelist;
		String costprice;
		String stock;
		String ispublic;
		ArrayList<SpecSubmitData> productspec;
	}

	private static class SpecSubmitData {
		String specname;
		String saleprice;
		String marketprice;
		String mainimage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increase_product);
		ViewUtils.inject(this);
		// A fresh slot map on each open, so bitmaps from an earlier visit never appear in this
		// form.
		BaseApplication.bitmapList = new HashMap<Integer, Bitmap>();
		type = getIntent().getStringExtra("type");
		isShut = getIntent().getBooleanExtra("isShut", false);
		// Creates the first row before any edit load. fillProduct replaces the rows only when the
		// loaded product has specs.
		addPriceWatcher(et_cost_price);
		addSpecRow();
		if ("EDITPRODUCT".equals(type)) {
			head_title.setText("编辑商品");
			productId = getIntent().getStringExtra("productid");
			getProduct();
		} else {
			head_title.setText("添加商品");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bitmaps held in the static map once this screen is gone.
		BaseApplication.bitmapList = new HashMap<Integer, Bitmap>();
	}

	@OnClick({ R.id.iv_left, R.id.iv_scan, R.id.tv_query, R.id.iv_image0,
			R.id.iv_image1, R.id.iv_image2, R.id.ll_category, R.id.ll_introduction,
			R.id.tv_add_spec, R.id.tv_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_scan:// 扫描条码
			// Every registered screen with a matching @Subscriber tag receives a post. These flags
			// make this screen accept a result only when it asked for one.
			waitingCode = true;
			BaseUtil.moveToTagActivity(this, MipcaActivityCapture.class);
			break;
		case R.id.tv_query:// 按条码查询商品
			queryCode(et_barcode.getText().toString().trim());
			break;
		case R.id.iv_image0:
		case R.id.iv_image1:
		case R.id.iv_image2:// 拍照或从相册选择，裁剪后在 "account_active" 收到
			// The slot is remembered until the cropped bitmap arrives. receiveImage ignores any
			// bitmap while it is -1.
			currentSlot = slotOf(v);
			startActivity(UploadImgActivity.class);
			break;
		case R.id.ll_category:
			waitingCategroy = true;
			Intent categroy = new Intent(this, ChooseCategroyActivity.class);
			categroy.putExtra("choose_type", "detail_choose_categroy");
			categroy.putExtra("categroyId", categoryId);
			startActivity(categroy);
			break;
		case R.id.ll_introduction:
			Intent intro = new Intent(this, IntroductionActivity.class);
			intro.putExtra("shortdesc", introduction);
			startActivity(intro);
			break;
		case R.id.tv_add_spec:
			if (specRows.size() >= MAX_SPEC) {
				ToastUtils.getInstance().showMsg(this, "最多添加" + MAX_SPEC + "个规格");
			} else {
				addSpecRow();
			}
			break;
		case R.id.tv_save:
			save();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PRODUCT_IMAGE && resultCode == RESULT_OK && data != null) {
			int spec = data.getIntExtra("current_spec", -1);
			// An index that no longer fits the row list is ignored.
			if (spec >= 0 && spec < specRows.size()) {
				SpecRow row = specRows.get(spec);
				row.selectFrom = data.getIntExtra("select_from", 1);
				row.selected = data.getIntExtra("current_selected", -1);
				showSpecImage(row);
			}
		}
	}

	/**
	 * 扫一扫（或手动输入条码）的结果
	 */
	@Subscriber(tag = "express_result")
	public void receiveCode(String code) {
		if (!waitingCode) {
			return;
		}
		// One-shot: the flag is cleared before use, so a later scan result from elsewhere is
		// ignored.
		waitingCode = false;
		et_barcode.setText(code);
		queryCode(code.trim());
	}

	/**
	 * 裁剪好的本地图片
	 */
	@Subscriber(tag = "account_active")
	public void receiveImage(Bitmap bitmap) {
		if (currentSlot < 0) {
			return;
		}
		BaseApplication.bitmapList.put(currentSlot, bitmap);
		// A new bitmap in a slot discards that slot's earlier upload URL, so save() uploads it
		// again.
		uploadedUrls.remove(currentSlot);
		imageViewOf(currentSlot).setImageBitmap(bitmap);
		currentSlot = -1;
		// Refreshes every row, since any row may point at this slot.
		for (SpecRow row : specRows) {
			showSpecImage(row);
		}
	}

	/**
	 * 回到本页后不再接收分类：选择分类时（其间也可能为新分类选了上级分类）以最后一次选择为准
	 */
	@Override
	protected void onResume() {
		super.onResume();
		waitingCategroy = false;
	}

	/**
	 * 选择的分类，格式为 "id-名称"
	 */
	@Subscriber(tag = "event_categroy_choose")
	public void receiveCategroy(String result) {
		if (!waitingCategroy) {
			return;
		}
		// Example: "12-饮料" gives id "12" and name "饮料". The split is at the first '-', and a
		// result without one is ignored.
		int index = result.indexOf('-');
		if (index < 0) {
			return;
		}
		categoryId = result.substring(0, index);
		categoryName = result.substring(index + 1);
		tv_category.setText(categoryName);
	}

	/**
	 * 商品简介
	 */
	@Subscriber(tag = "text")
	public void receiveIntroduction(String text) {
		// There is no waiting flag here. fillProduct and resetForm also call this to set the field
		// and its label together.
		introduction = text;
		tv_introduction.setText(text);
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:// 条码查询成功
				fillProduct((ProductInfo) msg.obj, true);
				break;
			case 1002:
			case 2:
				// For 1002 and 2, msg.obj is an error string, and an empty one falls back to a
				// generic message.
				String error = (String) msg.obj;
				ToastUtils.getInstance().showFaild(IncreaseProductActivity.this,
						TextUtils.isEmpty(error) ? "网络不给力" : error);
				break;
			case GET_PRODUCT:
				ProductInfo productInfo = (ProductInfo) msg.obj;
				if (productInfo != null && productInfo.isSuccess()) {
					fillProduct(productInfo, false);
				} else {
					showFaild(productInfo);
				}
				break;
			case UP_IMAGE:
				UpImgData upImgData = (UpImgData) msg.obj;
				if (upImgData != null && upImgData.isSuccess()
						&& upImgData.getImagelist() != null
						&& upImgData.getImagelist().size() >= uploadingSlots.size()) {
					for (int i = 0; i < uploadingSlots.size(); i++) {
						uploadedUrls.put(uploadingSlots.get(i), upImgData.getImagelist().get(i));
					}
					// Runs only after the URLs are stored, so submit() can include them.
					submit();
				} else {
					showFaild(upImgData);
				}
				break;
			case SUBMIT:
				BaseData baseData = (BaseData) msg.obj;
				if (baseData != null && baseData.isSuccess()) {
					saveSuccess();
				} else {
					showFaild(baseData);
				}
				break;
			}
		}
	};

	private void showFaild(BaseData data) {
		// Shows the server's message from getM(), or a generic text when there is none.
		String m = data == null ? null : data.getM();
		ToastUtils.getInstance().showFaild(this, TextUtils.isEmpty(m) ? "网络不给力" : m);
	}

	/**
	 * 编辑时读取商品
	 */
	private void getProduct() {
		String url = "http://seller-api.example/SellerAPI/SellerProduct/GetProductByUserProductId?userproductid="
				+ productId + Config.getCenterUrl(this) + "&op=1";
		HttpResultOld httpResults = new HttpResultOld(this, handler, true, null);
		// The reply comes back to handler as GET_PRODUCT.
		httpResults.getData(url, HttpRequest.HttpMethod.GET, new ProductInfo(), null, GET_PRODUCT);
	}

	/**
	 * 按条码查询商品库，查到后填入商品信息
	 */
	private void queryCode(String barcode) {
		if (TextUtils.isEmpty(barcode)) {
			ToastUtils.getInstance().showMsg(this, "请输入正确的条形码");
			return;
		}
		// The reply is delivered to handler, where case 1001 fills the form.
		BaseUtil.startDataFromWeb(this, handler, Config.getNumberQuery(this, barcode),
				new ProductInfo());
	}

	/**
	 * 把商品信息填入表单；fromCode 为 true 时来自条码查询（商品库的分类、成本、库存与本店无关，不填）
	 */
	private void fillProduct(ProductInfo info, boolean fromCode) {
		if (!TextUtils.isEmpty(info.getBarcode())) {
			et_barcode.setText(info.getBarcode());
		}
		if (!TextUtils.isEmpty(info.getProductname())) {
			et_product_name.setText(info.getProductname());
		}
		if (info.getSdescription() != null) {
			receiveIntroduction(info.getSdescription());
		}
		if (!TextUtils.isEmpty(info.getProperty())) {
			et_property.setText(info.getProperty());
		}
		// Rebuilds the network image list without empty or duplicate URLs. The main image goes
		// first and spec images go last. Example: imagelist [a,b], main c and spec image a give
		// [c,a,b].
		netImages.clear();
		if (info.getImagelist() != null) {
			for (String url : info.getImagelist()) {
				if (!TextUtils.isEmpty(url) && !netImages.contains(url)) {
					netImages.add(url);
				}
			}
		}
		if (!TextUtils.isEmpty(info.getMainimage()) && !netImages.contains(info.getMainimage())) {
			// Order matters because submit() sends the first image as the product's main image.
			netImages.add(0, info.getMainimage());
		}
		List<Productspec> specs = info.getProductspec();
		if (specs != null) {
			for (Productspec spec : specs) {
				if (!TextUtils.isEmpty(spec.getMainimage())
						&& !netImages.contains(spec.getMainimage())) {
					netImages.add(spec.getMainimage());
				}
			}
		}
		showNetImages();
		// Rows are replaced only when the product has specs, and at most MAX_SPEC are taken.
		if (specs != null && specs.size() > 0) {
			ll_specs.removeAllViews();
			specRows.clear();
			for (int i = 0; i < specs.size() && i < MAX_SPEC; i++) {
				Productspec spec = specs.get(i);
				SpecRow row = addSpecRow();
				row.et_spec_name.setText(spec.getSpecname());
				row.et_sale_price.setText(spec.getSaleprice());
				row.et_market_price.setText(spec.getMarketprice());
				row.selectFrom = 1;
				// indexOf gives -1 when the spec image is missing, and showSpecImage then shows
				// the placeholder.
				row.selected = netImages.indexOf(spec.getMainimage());
				showSpecImage(row);
			}
		} else {
			// Otherwise the existing rows stay, but their picks are re-checked because netImages
			// indexes may have shifted.
			for (SpecRow row : specRows) {
				showSpecImage(row);
			}
		}
		if (!fromCode) {
			// When editing, the id comes from the loaded product, and submit() sends it as
			// userproductid.
			productId = info.getProductid();
			if (!TextUtils.isEmpty(info.getCategoryid())) {
				categoryId = info.getCategoryid();
				categoryName = info.getCategoryname() == null ? "" : info.getCategoryname();
				tv_category.setText(categoryName);
			}
			et_cost_price.setText(info.getMincostprice());
			et_stock.setText(info.getTotalnumstock());
			// Any value other than "0", including null, counts as public.
			cb_is_public.setChecked(!"0".equals(info.getIspublic()));
		}
	}

	private void showNetImages() {
		// Rebuilt from scratch as 70dp thumbnails with a 5dp gap.
		ll_net_images.removeAllViews();
		int size = (int) (70 * getResources().getDisplayMetrics().density);
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		for (String url : netImages) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = margin;
			ll_net_images.addView(imageView, params);
			ImageLoaderUtil.display(url, imageView);
		}
	}

	private SpecRow addSpecRow() {
		final SpecRow row = new SpecRow();
		// Inflated without attaching. The row is then added to specRows and ll_specs together, so
		// both keep the same order.
		row.view = getLayoutInflater().inflate(R.layout.item_increase_spec, ll_specs, false);
		row.et_spec_name = (EditText) row.view.findViewById(R.id.et_spec_name);
		row.et_sale_price = (EditText) row.view.findViewById(R.id.et_sale_price);
		row.et_market_price = (EditText) row.view.findViewById(R.id.et_market_price);
		row.iv_spec_image = (ImageView) row.view.findViewById(R.id.iv_spec_image);
		addPriceWatcher(row.et_sale_price);
		addPriceWatcher(row.et_market_price);
		row.iv_spec_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSpecImage(row);
			}
		});
		row.view.findViewById(R.id.tv_delete_spec).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The last row is never removed, so there is always at least one spec.
						if (specRows.size() <= 1) {
							ToastUtils.getInstance().showMsg(IncreaseProductActivity.this,
									"至少需要一个规格");
						} else {
							specRows.remove(row);
							ll_specs.removeView(row.view);
						}
					}
				});
		specRows.add(row);
		ll_specs.addView(row.view);
		return row;
	}

	/**
	 * 价格最多两位小数
	 */
	private void addPriceWatcher(final EditText editText) {
		editText.addTextChangedListener(new DefindTextviewListener() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				StringUtil.editPoint(editText, s);
			}
		});
	}

	/**
	 * 从商品图片中为规格选主图
	 */
	private void selectSpecImage(SpecRow row) {
		int spec = specRows.indexOf(row);
		Intent intent = new Intent(this, SelectProductImageActivity.class);
		// Passes the row's current position so the result can find it again in onActivityResult.
		intent.putExtra("current_spec", spec);
		intent.putStringArrayListExtra("imageList", netImages);
		intent.putExtra("muchSpecMainImageInfo", new MuchSpecMainImageInfo(row.selectFrom,
				spec, row.selected));
		startActivityForResult(intent, SELECT_PRODUCT_IMAGE);
	}

	private void showSpecImage(SpecRow row) {
		// A local pick needs its slot still filled, and a network pick must still be in range.
		// Otherwise the pick resets to -1, and submit() falls back to the product's main image.
		if (row.selected >= 0 && row.selectFrom == 0
				&& BaseApplication.bitmapList.get(row.selected) != null) {
			row.iv_spec_image.setImageBitmap(BaseApplication.bitmapList.get(row.selected));
		} else if (row.selected >= 0 && row.selectFrom == 1 && row.selected < netImages.size()) {
			ImageLoaderUtil.display(netImages.get(row.selected), row.iv_spec_image);
		} else {
			row.selected = -1;
			row.iv_spec_image.setImageResource(android.R.drawable.ic_menu_gallery);
		}
	}

	private int slotOf(View v) {
		// Any other view maps to slot 0, which matches the iv_image0 click.
		if (v == iv_image1) {
			return 1;
		} else if (v == iv_image2) {
			return 2;
		}
		return 0;
	}

	private ImageView imageViewOf(int slot) {
		if (slot == 1) {
			return iv_image1;
		} else if (slot == 2) {
			return iv_image2;
		}
		return iv_image0;
	}

	/**
	 * 检查输入，有本地图片未上传时先上传，然后提交
	 */
	private void save() {
		if (TextUtils.isEmpty(et_product_name.getText().toString().trim())) {
			ToastUtils.getInstance().showMsg(this, "请输入商品名称");
			return;
		}
		// At least one image is needed from either source.
		if (netImages.isEmpty() && BaseApplication.bitmapList.isEmpty()) {
			ToastUtils.getInstance().showMsg(this, "请上传商品图片");
			return;
		}
		if (TextUtils.isEmpty(categoryId)) {
			ToastUtils.getInstance().showMsg(this, "请选择商品分类");
			return;
		}
		for (SpecRow row : specRows) {
			if (TextUtils.isEmpty(row.et_spec_name.getText().toString().trim())) {
				ToastUtils.getInstance().showMsg(this, "请填写规格");
				return;
			}
			// The sale price is required and must not be negative. The market price is optional,
			// but it is checked when entered.
			if (price(row.et_sale_price) == null) {
				ToastUtils.getInstance().showMsg(this, "请输入正确的销售价");
				return;
			}
			if (!TextUtils.isEmpty(row.et_market_price.getText().toString().trim())
					&& price(row.et_market_price) == null) {
				ToastUtils.getInstance().showMsg(this, "请输入正确的市场价");
				return;
			}
		}
		if (price(et_cost_price) == null) {
			ToastUtils.getInstance().showMsg(this, "请输入正确的成本价");
			return;
		}
		if (!BaseUtil.isNumer(et_stock.getText().toString().trim())) {
			ToastUtils.getInstance().showMsg(this, "请输入库存");
			return;
		}
		RequestParams params = new RequestParams();
		uploadingSlots.clear();
		// Uploads only slots that have a bitmap and no URL yet. Example: if an upload succeeded
		// but the submit failed, saving again skips the upload and submits straight away.
		for (int slot = 0; slot < MAX_LOCAL_IMAGE; slot++) {
			Bitmap bitmap = BaseApplication.bitmapList.get(slot);
			if (bitmap == null || uploadedUrls.containsKey(slot)) {
				continue;
			}
			try {
				File file = BaseUtil.saveFile(bitmap, "product_" + slot + "_"
						+ new Date().getTime() + ".png");
				// Each part is named "File"+slot. uploadingSlots follows the same order, which the
				// UP_IMAGE handler relies on to pair URLs with slots.
				params.addBodyParameter("File" + slot, file, "image/png");
				uploadingSlots.add(slot);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.getInstance().showFaild(this, "图片保存失败");
				// Any file failure stops the save before anything is sent.
				return;
			}
		}
		if (uploadingSlots.isEmpty()) {
			submit();
		} else {
			HttpResultOld httpResults = new HttpResultOld(this, handler, true, "正在保存...");
			httpResults.getData(Config.getImg(this), HttpRequest.HttpMethod.POST,
					new UpImgData(), params, UP_IMAGE);
		}
	}

	/**
	 * 提交商品
	 */
	private void submit() {
		ProductSubmitData data = new ProductSubmitData();
		data.userproductid = productId;
		data.productuser = PreferencesUtils.getString(this, "loginName");
		data.barcode = et_barcode.getText().toString().trim();
		data.productname = et_product_name.getText().toString().trim();
		data.categoryid = categoryId;
		data.sdescription = introduction;
		data.property = et_property.getText().toString().trim();
		// Network images come first, then uploaded local images in slot order, and the first of
		// these becomes mainimage. Example: with no network images and slots 1 and 2 uploaded,
		// slot 1's URL is the main image.
		data.imagelist = new ArrayList<String>(netImages);
		for (int slot = 0; slot < MAX_LOCAL_IMAGE; slot++) {
			// Requires both the bitmap and its URL, so a slot whose image was removed is left out.
			if (BaseApplication.bitmapList.get(slot) != null && uploadedUrls.get(slot) != null) {
				data.imagelist.add(uploadedUrls.get(slot));
			}
		}
		data.mainimage = data.imagelist.isEmpty() ? "" : data.imagelist.get(0);
		data.costprice = price(et_cost_price);
		data.stock = et_stock.getText().toString().trim();
		data.ispublic = cb_is_public.isChecked() ? "1" : "0";
		data.productspec = new ArrayList<SpecSubmitData>();
		for (SpecRow row : specRows) {
			SpecSubmitData spec = new SpecSubmitData();
			spec.specname = row.et_spec_name.getText().toString().trim();
			spec.saleprice = price(row.et_sale_price);
			String marketprice = price(row.et_market_price);
			// save() has already rejected an invalid market price, so null here only means empty,
			// and then the sale price is used.
			spec.marketprice = marketprice == null ? spec.saleprice : marketprice;
			// Each spec starts with the product's main image and is overridden by its own pick
			// when that pick is still valid.
			spec.mainimage = data.mainimage;
			if (row.selected >= 0 && row.selectFrom == 1 && row.selected < netImages.size()) {
				spec.mainimage = netImages.get(row.selected);
			} else if (row.selected >= 0 && row.selectFrom == 0
					&& uploadedUrls.get(row.selected) != null) {
				spec.mainimage = uploadedUrls.get(row.selected);
			}
			data.productspec.add(spec);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", new Gson().toJson(data));
		HttpResultOld httpResults = new HttpResultOld(this, handler, true, "正在保存...");
		httpResults.getData(Config.getSubmit(this), HttpRequest.HttpMethod.POST,
				new BaseData(), params, SUBMIT);
	}

	/**
	 * 保存成功：通知商品列表刷新；编辑或 isShut 时带着 editSuccess 关闭，否则清空表单继续添加
	 */
	private void saveSuccess() {
		ToastUtils.getInstance().showSuccess(this, "保存成功");
		EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
		if ("EDITPRODUCT".equals(type) || isShut) {
			Intent data = new Intent();
			data.putExtra("editSuccess", true);
			setResult(RESULT_OK, data);
			finish();
		} else {
			resetForm();
		}
	}

	private void resetForm() {
		productId = null;
		et_barcode.setText("");
		et_product_name.setText("");
		netImages.clear();
		showNetImages();
		// Clears the local images and their upload URLs as well, so the next product starts with
		// no images.
		for (int slot = 0; slot < MAX_LOCAL_IMAGE; slot++) {
			imageViewOf(slot).setImageResource(android.R.drawable.ic_input_add);
		}
		BaseApplication.bitmapList.clear();
		uploadedUrls.clear();
		categoryId = "";
		categoryName = "";
		tv_category.setText("");
		receiveIntroduction("");
		et_property.setText("规格");
		ll_specs.removeAllViews();
		specRows.clear();
		addSpecRow();
		et_cost_price.setText("");
		et_stock.setText("");
		cb_is_public.setChecked(true);
	}

	/**
	 * 价格保留两位小数；空或不是数字时返回 null
	 */
	private String price(EditText editText) {
		String text = editText.getText().toString().trim();
		try {
			double value = Double.parseDouble(text);
			// Negative values are rejected. Example: "5" gives "5.00" and "3.456" gives "3.46".
			// Locale.US keeps '.' as the decimal separator.
			if (value < 0) {
				return null;
			}
			return String.format(Locale.US, "%.2f", value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
