/*
 * Runs a form screen for adding or editing a supply product. On start it fetches the
 * measurement-unit list and loads product details, either by scanned barcode or by product id, and
 * fills the form when a product comes back. Text watchers and the picker callbacks all call
 * updateButtonState, which enables saving only when every required value is present. Saving has
 * two steps: uploadImage posts any newly cropped image Files first, and the handler then calls
 * saveData, which sends an add or an edit request depending on the type extra. Every network
 * result returns through the handler, keyed by message code.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SuplyAddProductImageAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SubcategoryInfo;
import com.example.lazycatbusiness.data.SuplyBarCodeProductInfo;
import com.example.lazycatbusiness.data.SuplyProductDetailData;
import com.example.lazycatbusiness.data.SuplyProductSaveRequestInfo;
import com.example.lazycatbusiness.data.SuplyProductUnitData;
import com.example.lazycatbusiness.data.SuplyUploadImageData;
import com.example.lazycatbusiness.data.UnitInfo;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.view.SelectCategoryAddProductDialog;
import com.example.lazycatbusiness.view.SelectProductUnitDialog;
import com.example.lazycatbusiness.view.SelectSuplyProductTypeDialog;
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
import java.util.Set;

import org.simple.eventbus.Subscriber;

/*
 * 描述：供货申请新增或编辑商品activity
 */
public class SuplyAddOrEditActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_product_type)private TextView tv_product_type;//商品类型
	@ViewInject(R.id.tv_product_brand)private TextView tv_product_brand;//商品品牌
	@ViewInject(R.id.tv_product_category)private TextView tv_product_category;//商品分类
	@ViewInject(R.id.et_product_name)private EditText et_product_name;//商品名称
	@ViewInject(R.id.et_product_sort)private EditText et_product_sort;//商品排序
	@ViewInject(R.id.et_product_sourcearea)private EditText et_product_sourcearea;//原产地
	@ViewInject(R.id.et_product_volume)private EditText et_product_volume;//体积
	@ViewInject(R.id.et_product_weight)private EditText et_product_weight;//重量
	@ViewInject(R.id.et_product_quality_period)private EditText et_product_quality_period;//保质期
	@ViewInject(R.id.et_product_stock)private EditText et_product_stock;//库存
	@ViewInject(R.id.et_product_minibuy)private EditText et_product_minibuy;//最小购买量
	@ViewInject(R.id.et_product_buy_limit)private EditText et_product_buy_limit;//限购量
	@ViewInject(R.id.tv_save)private TextView tv_save;//保存按钮
	@ViewInject(R.id.et_product_barcode)private TextView et_product_barcode;//条码
	@ViewInject(R.id.iv_store_info)private ImageView iv_store_info;//库存信息标题箭头
	@ViewInject(R.id.ll_store_info)private LinearLayout ll_store_info;//库存信息内容
	@ViewInject(R.id.gv_product_image)private GridView gv_product_image;//商品主图
	@ViewInject(R.id.tv_product_unit)private TextView tv_product_unit;//计量单位
	/**
	 * Injected from the same view id as et_product_specification, so both fields point at one
	 * EditText; the watchers, the form filling and the save requests all use this field.
	 */
	@ViewInject(R.id.et_product_specification)private EditText tv_product_specification;//商品规格
	@ViewInject(R.id.tv_product_number)private TextView tv_product_number;//商品编号
	@ViewInject(R.id.ll_product_number)private LinearLayout ll_product_number;//商品编号布局
	@ViewInject(R.id.view_product_number)private View view_product_number;//商品编号底部横线
	@ViewInject(R.id.et_product_market_price)private EditText et_product_market_price;//市场价
	@ViewInject(R.id.et_product_sale_price)private EditText et_product_sale_price;//销售价
	@ViewInject(R.id.iv_price_info)private ImageView iv_price_info;//价格信息标题箭头
	@ViewInject(R.id.ll_price_info)private LinearLayout ll_price_info;//价格信息内容
	@ViewInject(R.id.iv_decription_title)private ImageView iv_decription_title;//商品描述标题箭头
	@ViewInject(R.id.et_product_description)private EditText et_product_description;//商品描述
	@ViewInject(R.id.view_product_description)private View view_product_description;//商品描述下方横线
	@ViewInject(R.id.cb_is_public)private CheckBox cb_is_public;//商品是否上架
	@ViewInject(R.id.iv_specification_info)private ImageView iv_specification_info;//规格信息标题箭头
	@ViewInject(R.id.ll_specification_info)private LinearLayout ll_specification_info;//规格属性信息内容
	@ViewInject(R.id.tv_sale_price_important)private TextView tv_sale_price_important;//销售价重要性标识 "*"
	@ViewInject(R.id.et_product_count)private EditText et_product_count;//商品数量
	@ViewInject(R.id.et_product_syply_price)private EditText et_product_syply_price;//供货价
	@ViewInject(R.id.et_product_specification)private EditText et_product_specification;//规格
	@ViewInject(R.id.tv_title)private TextView tv_title;//标题
	/**
	 * These are kept as fields so that onDestroy can remove exactly the instances that init
	 * attached.
	 */
	private DefindTextviewListener product_name_listener,product_name_spec_listener,product_count_listener,//名称,规格,数量监听
				product_syply_price_listener,product_stock_listener,product_minbuy_listener,product_pifa_price_listener;//供货价,库存,最小购买量,销售价监听
	/**
	 * -1 means no type has been chosen, and updateButtonState then keeps save disabled. Index 0 is
	 * shown as "实物商品" and index 1 as "虚拟商品". When saving, 0 is sent as "1" and anything else as
	 * "2".
	 */
	private int currentProductTypeSelected = -1;//当前所选择的商品类型
	/**
	 * This is true from the start when the merchant's delivery type is "1". Otherwise the
	 * sale-price watcher recomputes it from the trimmed text on every change.
	 */
	private boolean isSalePricePassed;//销售价信息是否填写了
	/**
	 * Index into the subcategory list of the first-level category in BaseApplication.categoryData.
	 * -1 means nothing is picked. Both indexes are handed to the category dialog.
	 */
	private int currentCategorySecondSelect = -1;//当前所选择的2级分类
	private int currentCategoryFirstSelect = 0;//当前所选择的1级分类
	/**
	 * Index into unitDataList, where -1 means none. showProductData derives it as the server unit
	 * id minus one, so id "3" gives index 2.
	 */
	private int currentUnitSelect = -1;//当前所选择的计量单位
	/**
	 * Set only by showProductData from the loaded product, and sent as ProductId in the edit
	 * request.
	 */
	private String productId;
	/**
	 * Stays null until the unit request succeeds. While it is null, save stays disabled and
	 * tapping the unit row fetches the list again instead of opening the dialog.
	 */
	private ArrayList<UnitInfo> unitDataList;
	/**
	 * closePopwindow sets this to null after dismissing, so a second close call finds nothing to
	 * do.
	 */
	PopupWindow popupWindow;
	private View popupWindow_view;
	/**
	 * 1 means add; it is also the default when the extra is missing. Any other value means edit.
	 * The value picks the title, whether the product number row shows, and which request saveData
	 * builds.
	 */
	private int type;

	/**
	 * Receives HttpResultOld results by msg.what. Each case casts msg.obj to the data class that
	 * was passed with the matching request, so every message code must stay paired with its data
	 * class.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUPLY_ADD_PRODUCT://保存操作
				BaseData baseData = (BaseData) msg.obj;
				// On success the screen closes. On failure the server's message from getM is shown
				// and the form stays open for another try.
				if(baseData.isSuccess()){
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, "保存成功!");
					finish();
				} else {
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, baseData.getM());
				}
				break;
			case Constants.SUPLY_SAVE_SUPLY_IMAGE:
				// Kept in a field because saveData reads the uploaded image names from it. The
				// save request is sent only after the upload succeeds.
				suplyUploadImageData = (SuplyUploadImageData) msg.obj;
				if(suplyUploadImageData.isSuccess()){
					saveData();
				}else{
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, suplyUploadImageData.getM());
				}
				break;
			case Constants.SUPLY_GET_UNIT_LIST:
				SuplyProductUnitData suplyProductUnitData = (SuplyProductUnitData) msg.obj;
				if(suplyProductUnitData.isSuccess()){
					unitDataList = suplyProductUnitData.getMeasurementUnit();
					// unitDataList is one of the save conditions, so the button state is
					// re-evaluated once the list arrives.
					updateButtonState();
				} else {
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, suplyProductUnitData.getM());
				}
				break;
			case Constants.SUPLY_GET_PRODUCTDETAIL_BY_BARCODE:
				SuplyProductDetailData productDetailData = (SuplyProductDetailData) msg.obj;
				if(productDetailData.isSuccess()){
					SuplyBarCodeProductInfo productInfo = productDetailData.getProductAndProductSkusInfo();
					// Both the barcode lookup and the id lookup answer under this code. A null
					// product means nothing is known for the barcode, so the form gets new-product
					// defaults: physical type, stock "1000" and the listed box checked.
					if(productInfo != null){
						showProductData(productInfo);
					} else {
						currentProductTypeSelected = 0;
						tv_product_type.setText("实物商品");
						et_product_stock.setText("1000");
						cb_is_public.setChecked(true);
					}
				} else {
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, productDetailData.getM());
				}
				break;
			default:
				break;
			}
		}
	};
	public static final int SELECT_PIC_BY_TACK_PHOTO = 2;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	public static final int SELECT_PRODUCT_IMAGE = 3;
	/**
	 * Grid position of the last tapped image cell. recieveImage stores the cropped file under this
	 * key when its thread runs.
	 */
	private int currentSelectImagePosotion;
	private Uri photoUri;
	private String picPath;
	/**
	 * Keyed by grid position. A value is either a String (image path plus file name) for an image
	 * that already exists on the server, or a File for a newly cropped image. uploadImage sends
	 * only the File entries.
	 */
	private HashMap<Integer, Object> fileMap;
	/**
	 * Holds the server-side image names under the same keys as fileMap. saveData merges them with
	 * BaseUtil.getStringByMap into the image list it sends.
	 */
	private HashMap<Integer, String> imagePathMap;
	private SuplyAddProductImageAdapter imageAdapter;
	private String selectBrandId;
	private String selectBrandName;
	/**
	 * Result of the latest successful image upload; it stays null when nothing was uploaded.
	 * saveData uses the null check to decide how to build the image list.
	 */
	private SuplyUploadImageData suplyUploadImageData;
	private String bar_code;
	private String[] img_formats;
	public static final int RESULT = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_add_or_edit);
		// Must run before init, because init reads the injected view fields right away.
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * One dispatcher handles both the annotated layout rows and the popup buttons (camera,
	 * native_picture, cancel), which initPopwindowView wires to this listener.
	 */
	@Override
	@OnClick({R.id.tv_save,R.id.iv_left,R.id.ll_product_type,R.id.ll_product_brand,R.id.ll_product_category,
		R.id.ll_specification_title,R.id.ll_product_unit,R.id.ll_price_title,R.id.ll_store_title,R.id.ll_decription_title
	})
	public void onClick(View view) {
		boolean isSpecificationShown;
		switch (view.getId()) {
		case R.id.tv_save://保存按钮
			// Save always starts with the upload step. saveData runs either directly, when there
			// is nothing to upload, or from the handler after a successful upload.
			uploadImage();
			break;
		case R.id.iv_left://返回按钮
			finish();
			break;
		case R.id.ll_product_type://商品类型布局
			// Passes the current type index to the dialog; the index is -1 when no type has been
			// picked yet.
			SelectSuplyProductTypeDialog.Builder typeBuilder = new SelectSuplyProductTypeDialog.Builder(this, currentProductTypeSelected);
			typeBuilder.create().show();
			break;
		case R.id.ll_product_brand://商品品牌布局
			Intent intent_brand = new Intent(SuplyAddOrEditActivity.this,SuplyProductBrandSelectActivity.class);
			// onActivityResult compares this constant with the result code, not the request code,
			// when it reads the brand id and name.
			startActivityForResult(intent_brand, Constants.SUPLY_PRODUCT_BRAND_SELECT);
			break;
		case R.id.ll_product_category://选取商品分类布局
			SelectCategoryAddProductDialog.Builder categoryBuilder = new SelectCategoryAddProductDialog.Builder(this,currentCategoryFirstSelect,currentCategorySecondSelect);
			categoryBuilder.create().show();
			break;
		case R.id.ll_specification_title://规格标题（箭头按钮）
			// Each section toggle flips the content's visibility and the arrow together. The up
			// arrow means the section is open and the down arrow means it is closed.
			isSpecificationShown = ll_specification_info.getVisibility() == View.VISIBLE;
			ll_specification_info.setVisibility(isSpecificationShown ? View.GONE : View.VISIBLE);
			iv_specification_info.setImageResource(isSpecificationShown ? R.drawable.arrow_down_icon : R.drawable.arrow_up_icon);
			break;
		case R.id.ll_product_unit://选取计量单位布局
			if(unitDataList == null){
				ToastUtils.getInstance().showMsg(this, "计量单位数据异常,请稍后再试!");
				// Re-requests the list instead of opening an empty dialog. The handler then
				// re-evaluates the save button when the list arrives.
				getUnitList();
			} else {
				SelectProductUnitDialog.Builder unitBuilder = new SelectProductUnitDialog.Builder(this, currentUnitSelect,unitDataList);
				unitBuilder.create().show();
			}
			break;
		case R.id.ll_price_title://价格标题（箭头按钮）
			boolean isPriceShown = ll_price_info.getVisibility() == View.VISIBLE;
			ll_price_info.setVisibility(isPriceShown ?View.GONE: View.VISIBLE);
			iv_price_info.setImageResource(isPriceShown ? R.drawable.arrow_down_icon: R.drawable.arrow_up_icon);
			break;
		case R.id.ll_store_title://库存标题（箭头按钮）
			boolean isStoreShown = ll_store_info.getVisibility() == View.VISIBLE;
			ll_store_info.setVisibility(isStoreShown ?View.GONE:View.VISIBLE);
			iv_store_info.setImageResource(isStoreShown ?R.drawable.arrow_down_icon :R.drawable.arrow_up_icon);
			break;
		case R.id.ll_decription_title://描述标题（箭头按钮）
			boolean isDescriptionShown = et_product_description.getVisibility() == View.VISIBLE;
			et_product_description.setVisibility(isDescriptionShown?View.GONE:View.VISIBLE);
			view_product_description.setVisibility(isDescriptionShown?View.GONE:View.VISIBLE);
			iv_decription_title.setImageResource(isDescriptionShown?R.drawable.arrow_down_icon :R.drawable.arrow_up_icon);
			break;
		case R.id.camera://调用相机
			// Each popup action launches its intent first and then dismisses the popup.
			takePhoto();
			closePopwindow();
			break;
		case R.id.native_picture://调用相册
			pickPhoto();
			closePopwindow();
			break;
		case R.id.cancel://取消
			closePopwindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// The scanned barcode is shown in the barcode field, and getProductDataByBarCode sends it
		// when no productId extra is present.
		bar_code = getIntent().getStringExtra("bar_code");
		et_product_barcode.setText(bar_code);
		getUnitList();
		try {
			// Defaults to 1 (add mode) when the caller passes no type extra.
			type = getIntent().getIntExtra("type", 1);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Each watcher only re-runs updateButtonState, so the button follows every edit of a
		// required field.
		product_name_listener = new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		et_product_name.addTextChangedListener(product_name_listener);
		
		product_name_spec_listener =new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		tv_product_specification.addTextChangedListener(product_name_spec_listener);

		product_count_listener = new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		et_product_count.addTextChangedListener(product_count_listener);

		product_syply_price_listener = new DefindTextviewListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		et_product_syply_price.addTextChangedListener(product_syply_price_listener);

		// 商品库存
		product_stock_listener = new DefindTextviewListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		et_product_stock.addTextChangedListener(product_stock_listener);

		// 商品最小购买量
		product_minbuy_listener = new DefindTextviewListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				updateButtonState();
			}
		};
		et_product_minibuy.addTextChangedListener(product_minbuy_listener);
		
		// The adapter gets the same fileMap instance. Later changes are still pushed to it
		// explicitly through upDateData.
		fileMap = new HashMap<Integer, Object>();
		imagePathMap = new HashMap<Integer, String>();
		imageAdapter = new SuplyAddProductImageAdapter(this, fileMap);
		gv_product_image.setAdapter(imageAdapter);
		gv_product_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is recorded before the popup opens, so the image chosen next lands
				// in this cell.
				currentSelectImagePosotion = position;
				showPopWindow(view);
			}
		});
		if(type == 1) {
			ll_product_number.setVisibility(View.GONE);
			view_product_number.setVisibility(View.GONE);
			tv_title.setText("新增商品");
		} else {
			ll_product_number.setVisibility(View.VISIBLE);
			view_product_number.setVisibility(View.VISIBLE);
			tv_title.setText("修改商品");
		}
		
		// When the merchant's delivery type is "1", the sale price is optional: the "*" is hidden,
		// the flag is fixed at true and no watcher is attached. Otherwise the flag starts false
		// and follows the field's text.
		if(BaseApplication.loginData != null && TextUtils.equals(BaseApplication.loginData.getMerchantinfo().getDeliveryType(), "1")){//配送类型为1时销售价非必填
			tv_sale_price_important.setVisibility(View.INVISIBLE);//重要性字符*隐藏
			isSalePricePassed = true;
		} else {
			tv_sale_price_important.setVisibility(View.VISIBLE);//重要性字符*显示
			product_pifa_price_listener = new DefindTextviewListener(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					super.onTextChanged(s, start, before, count);
					isSalePricePassed = !TextUtils.isEmpty(et_product_sale_price.getText().toString().trim());
					updateButtonState();
				}
			};
			et_product_sale_price.addTextChangedListener(product_pifa_price_listener);
			isSalePricePassed = false;//默认销售价未填写
		}
		
		// Called after all watchers are attached, so the setText calls in showProductData trigger
		// updateButtonState for the loaded values.
		getProductDataByBarCode();
		
		//商品类型：1：实物商品 2:虚拟商品
		tv_save.setVisibility(!TextUtils.equals(getIntent().getStringExtra("productType"), "2") ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取计量单位
	 */
	private void getUnitList() {
		String url = "http://seller-api.example/SellerAPI/merchant/GetMeasurementUnitInfo";
		BaseData baseData = new SuplyProductUnitData();
		HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在保存...");
		// A GET with no parameters. The reply arrives in the handler under SUPLY_GET_UNIT_LIST and
		// fills unitDataList.
		httpResults.getData(url, HttpRequest.HttpMethod.GET, baseData, null,
				Constants.SUPLY_GET_UNIT_LIST);
	}

	/**
	 * 根据扫码的barcode或商品id获取数据
	 */
	private void getProductDataByBarCode() {
		String productIdString = getIntent().getStringExtra("productId");
		// With no productId extra, the product is looked up by barcode; otherwise by id. Both
		// requests reply with the same message code and data class, so one handler case serves
		// both.
		if(productIdString == null){
			String url = "http://seller-api.example/SellerAPI/merchant/GetProductInfoByBarCode";//根据barcode获取商品信息的url
			SuplyProductDetailData baseData = new SuplyProductDetailData();//商品信息的数据结构
			HashMap<String, String> params = new HashMap<String, String>();//查询商品的提交数据params
			params.put("barCode", bar_code);//添加barcode（条码号）
			params.put("productUser", BaseApplication.getUsername());//添加操作人姓名
			HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在查询...");
			httpResults.postDataNew(url, baseData, params,Constants.SUPLY_GET_PRODUCTDETAIL_BY_BARCODE);
		} else {
			String url = "http://seller-api.example/SellerAPI/merchant/GetProductInfo";//根据商品id获取商品信息的url
			SuplyProductDetailData baseData = new SuplyProductDetailData();//商品信息的数据结构
			HashMap<String, String> params = new HashMap<String, String>();//查询商品的提交数据params
			params.put("productId", productIdString);//添加商品id
			String productType = getIntent().getStringExtra("productType");
			// A missing or empty productType extra is sent as "1".
			if(TextUtils.isEmpty(productType)){
				productType = "1";
			}
			params.put("productType", productType);//添加商品类型
			HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在查询...");
			httpResults.postDataNew(url, baseData, params,Constants.SUPLY_GET_PRODUCTDETAIL_BY_BARCODE);
		}
	}
	
	/**
	 * 展示商品信息
	 * @param productInfo  获取的商品信息封装实体
	 */
	private void showProductData(SuplyBarCodeProductInfo productInfo) {
		productId = productInfo.getProductId();
		tv_product_number.setText(productId);//商品编号
		// Server type "1" maps to index 0, and any other number maps to 1, so "2" gives 1.
		// getProductType must hold integer text, or parseInt throws.
		currentProductTypeSelected = Integer.parseInt(productInfo.getProductType()) == 1?0:1;
		tv_product_type.setText(currentProductTypeSelected==0?"实物商品":"虚拟商品");//商品类型
		et_product_name.setText(productInfo.getName());//商品名称
		et_product_sort.setText(productInfo.getSort());//商品排序
		selectBrandId = productInfo.getBrandID();//商品品牌id
		// The brand name is shown only when a brand id came back. selectBrandId is still
		// overwritten, even with an empty value.
		if(!TextUtils.isEmpty(selectBrandId)){//如果品牌id不为空 那么设置品牌名
			tv_product_brand.setText(productInfo.getBrandName());//商品品牌名称
		}
		// Only the category id is set here. The two category indexes keep their earlier values,
		// but a non-null id is enough to satisfy updateButtonState.
		selectCategoryId = productInfo.getCategoryID();//商品分类Id
		tv_product_category.setText(productInfo.getCategoryName());//商品分类名称
		et_product_sourcearea.setText(productInfo.getPlaceOfOrigin());//商品原产地
		et_product_weight.setText(productInfo.getWeight());//商品重量
		// A volume of "**" is shown as an empty field rather than as that text.
		et_product_volume.setText(TextUtils.equals("**", productInfo.getVolume())?null:productInfo.getVolume());//商品体积
		et_product_quality_period.setText(productInfo.getShelfLife());//商品保质期
		String measurementUnit = productInfo.getMeasurementUnit();//商品计量单位 id
		try {
			if(!TextUtils.isEmpty(measurementUnit)){
				//商品计量单位list从0开始，unitid从1开始 所以要减一
				currentUnitSelect = Integer.parseInt(measurementUnit) -1;
				if(unitDataList != null && unitDataList.size() >= currentUnitSelect ){
					tv_product_unit.setText(productInfo.getMeasurementUnitName());//商品计量单位名称
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tv_product_specification.setText(productInfo.getSpec());//商品规格
		et_product_count.setText(productInfo.getQuantity());//商品数量
		et_product_market_price.setText(productInfo.getMarketPrice());//商品市场价
		et_product_sale_price.setText(productInfo.getSalePrice());//商品销售价
		et_product_syply_price.setText(productInfo.getSupplyPrice());//商品供货价
		et_product_stock.setText(productInfo.getStockCount());//商品库存
		et_product_minibuy.setText(productInfo.getMinBuyCount());//商品最小购买量
		et_product_buy_limit.setText(productInfo.getNumLimited());//商品限购量
		et_product_description.setText(productInfo.getSDescription());//商品描述
		cb_is_public.setChecked(TextUtils.equals(productInfo.getIsPublic(), "1"));//商品是否上架
		et_product_barcode.setText(productInfo.getBarCode());//商品barcode
		/**
		 * 商品图片列表不为空，那么加载商品图片
		 */
		String imageList = productInfo.getImageList();
		// The list is normalised by BaseUtil.formatArray, then "|" is turned into "&" so the split
		// handles both separators. If formatArray returns "a.jpg|b.jpg", the split gives
		// ["a.jpg","b.jpg"]; fileMap gets 0→imagePath+"a.jpg" and imagePathMap gets 0→"a.jpg".
		if(!TextUtils.isEmpty(imageList)){
			String imagePath = productInfo.getImagePath();//商品图片路径
			imageList = BaseUtil.formatArray(imageList);
			imageList = imageList.replace("|", "&");
			String[] imageArray = imageList.split("&");//商品图片文件数组
			for (int i = 0; i < imageArray.length; i++) {
				// Keys start at 0 and stay contiguous, which matches the grid positions and the
				// index loop in uploadImage.
				fileMap.put(i, imagePath+imageArray[i]);
				imagePathMap.put(i, imageArray[i]);
				LogUtils.e("imageurl" + i + "=" + imagePath+imageArray[i]);
			}
			/**
			 * 刷新商品图片
			 */
			imageAdapter.upDateData(fileMap);
		}
		/**
		 * 由于商品类型 商品品牌 商品分类 计量单位 都有可能更改属性  所以最后刷新 提交按钮状态
		 */
		updateButtonState();
	}
	
	/**
	 * 选择商品类型
	 * @param currentProductTypeSelected 当前商品类型选择
	 */
	public void selectProductType(int currentProductTypeSelected) {
		// Public so the type dialog can report a choice. It stores the index, updates the label
		// and re-checks the save button.
		this.currentProductTypeSelected = currentProductTypeSelected;
		tv_product_type.setText(currentProductTypeSelected == 0?"实物商品":"虚拟商品");
		updateButtonState();
	}
	
	/**
	 * Null until a category is picked or loaded, and a null value keeps save disabled.
	 */
	private String selectCategoryId;//商品分类Id
	
	/*
	 * 选择商品分类后回调方法
	 */
	public void showCategory(int currentCategoryFirstSelect, int currentCategorySecondSelect) {
		this.currentCategoryFirstSelect = currentCategoryFirstSelect;
		this.currentCategorySecondSelect = currentCategorySecondSelect;
		// Both indexes must be valid positions in the shared category data, because the
		// subcategory is read directly by position.
		SubcategoryInfo subcategoryInfo = BaseApplication.categoryData.getCategoryInfo().get(currentCategoryFirstSelect).getSubcategoryInfo().get(currentCategorySecondSelect);
		selectCategoryId = subcategoryInfo.getCategoryID();//商品分类Id
		tv_product_category.setText(subcategoryInfo.getName());
		updateButtonState();
	}
	
	/*
	 * 选择商品计量单位后回调方法
	 */
	public void selectProductUnit(int currentSelectProductUnit) {
		this.currentUnitSelect = currentSelectProductUnit;
		// Only reachable after unitDataList has arrived, since the unit row opens the dialog only
		// when the list is non-null.
		tv_product_unit.setText(unitDataList.get(currentSelectProductUnit).getEnumName());
		updateButtonState();
	}
	
	/*
	 * 更新提交按钮状态
	 */
	public void updateButtonState() {		
		// Any single failing condition disables save. Text is trimmed, so a field holding only
		// spaces counts as empty. Brand, sort, origin, volume, weight, market price, buy limit,
		// description and images are not checked here.
		if(
				currentProductTypeSelected==-1||
				TextUtils.isEmpty(et_product_name.getText().toString().trim())||
				TextUtils.isEmpty(tv_product_specification.getText().toString().trim())||
				TextUtils.isEmpty(et_product_count.getText().toString().trim())||
				!isSalePricePassed||
				TextUtils.isEmpty(et_product_syply_price.getText().toString().trim())||
				TextUtils.isEmpty(et_product_stock.getText().toString().trim())||
				TextUtils.isEmpty(et_product_minibuy.getText().toString().trim())||
				selectCategoryId == null||
				currentUnitSelect == -1||
				unitDataList == null){
				tv_save.setEnabled(false);
		}else{
			tv_save.setEnabled(true);
		}
	}

	/**
	 * 选择品牌、拍照或者相册选择图片之后的回调方法
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The brand branch is keyed on resultCode. The photo branches below need RESULT_OK and are
		// keyed on requestCode.
		switch (resultCode) {
		case Constants.SUPLY_PRODUCT_BRAND_SELECT:
			selectBrandId = data.getStringExtra("selectBrandId");
			selectBrandName = data.getStringExtra("selectBrandName");
			tv_product_brand.setText(selectBrandName);
			break;

		default:
			break;
		}
		if(RESULT_OK==resultCode){
			switch (requestCode) {
			case SELECT_PIC_BY_PICK_PHOTO:// 当选择相册图片时调用
				// Gallery picks go through doPhoto, which resolves a file path before cropping.
				doPhoto(requestCode, data);
				break;
			case SELECT_PIC_BY_TACK_PHOTO:// 当拍照时调用
				try {
					// The camera wrote to the fixed camera.jpg path that takePhoto chose. That
					// same path is handed to ClipPictureActivity under the key "picPath".
					startActivity(ClipPictureActivity.class, new String[]{"picPath"}, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera.jpg"});//拍照后保存的图片路径
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SELECT_PRODUCT_IMAGE:
				data.getIntExtra("select_from", 0);
				data.getIntExtra("current_selected", -1);
				data.getIntExtra("current_spec", -1);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes exactly the watcher instances that init attached to each field.
		et_product_name.removeTextChangedListener(product_name_listener);
		tv_product_specification.removeTextChangedListener(product_name_spec_listener);
		et_product_count.removeTextChangedListener(product_count_listener);
		// The sale-price watcher exists only when the sale price is required, hence the null
		// check.
		if(product_pifa_price_listener != null){
			et_product_sale_price.removeTextChangedListener(product_pifa_price_listener);
		}
		et_product_syply_price.removeTextChangedListener(product_syply_price_listener);
		// 商品库存
		et_product_stock.removeTextChangedListener(product_stock_listener);
		// 商品最小购买量
		et_product_minibuy.removeTextChangedListener(product_minbuy_listener);
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		// Add mode builds one SuplyProductSaveRequestInfo and sends it as a Gson JSON array of one
		// item under AndroidProductList. The publisher and IsPublic go as separate form fields.
		if(type == 1){
			SuplyProductSaveRequestInfo saveRequestInfo = new SuplyProductSaveRequestInfo();
			saveRequestInfo.setProductType(currentProductTypeSelected == 0 ? "1" : "2");
			saveRequestInfo.setCategoryId(selectCategoryId);
			saveRequestInfo.setName(et_product_name.getText().toString().trim());
			saveRequestInfo.setBrandId(selectBrandId);
			saveRequestInfo.setSort(et_product_sort.getText().toString().trim());
			saveRequestInfo.setPlaceOfOrigin(et_product_sourcearea.getText().toString().trim());
			// Image choice: with no upload result and no images at all, it stops with a toast.
			// With no upload result, the list is built from imagePathMap with an empty prefix.
			// After an upload, the uploaded names are merged with imagePathMap.
			if(suplyUploadImageData == null && fileMap.size() == 0){
				ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, "请上传图片!");
				return;
			} else if (suplyUploadImageData == null){
				if(imagePathMap.size() == 0){
					ToastUtils.getInstance().showMsg(SuplyAddOrEditActivity.this, "请选择图片!");
				} else{
					saveRequestInfo.setImageList(BaseUtil.getStringByMap("", imagePathMap));
					saveRequestInfo.setPictureFolderName("");
				}
			}   else {
				String imageList = suplyUploadImageData.getImageName();
				imageList = BaseUtil.formatArray(imageList);
				saveRequestInfo.setImageList(BaseUtil.getStringByMap(imageList,imagePathMap));
				saveRequestInfo.setPictureFolderName("");
			}
			saveRequestInfo.setVolume(et_product_volume.getText().toString().trim());
			saveRequestInfo.setWeight(et_product_weight.getText().toString().trim());
			saveRequestInfo.setShelfLife(et_product_quality_period.getText().toString().trim());
			saveRequestInfo.setSpec(tv_product_specification.getText().toString().trim());
			// currentUnitSelect must be a valid index here. The save button is enabled only when
			// it is not -1 and the list is loaded.
			saveRequestInfo.setMeasurementUnit(unitDataList.get(currentUnitSelect).getEnumValue());
			// Add mode sends the barcode from the intent, while edit mode sends whatever the
			// barcode field currently shows.
			saveRequestInfo.setBarCode(bar_code);
			saveRequestInfo.setQuantity(et_product_count.getText().toString().trim());
			saveRequestInfo.setMarketPrice(et_product_market_price.getText().toString().trim());
			saveRequestInfo.setSalePrice(et_product_sale_price.getText().toString().trim());
			saveRequestInfo.setSupplyPrice(et_product_syply_price.getText().toString().trim());
			saveRequestInfo.setStockCount(et_product_stock.getText().toString().trim());
			saveRequestInfo.setMinBuyCount(et_product_minibuy.getText().toString().trim());
			saveRequestInfo.setNumLimited(et_product_buy_limit.getText().toString().trim());
			saveRequestInfo.setSDescription(et_product_description.getText().toString().trim());
			ArrayList<SuplyProductSaveRequestInfo> productInfoList = new ArrayList<SuplyProductSaveRequestInfo>();
			productInfoList.add(saveRequestInfo);
			
			String url = "http://seller-api.example/SellerAPI/merchant/AddProduct";
			BaseData baseData = new BaseData();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Publisher", BaseApplication.getUsername());// 发布人
			params.put("AndroidProductList", new Gson().toJson(productInfoList));
			// IsPublic is "1" when the box is checked and "0" otherwise.
			params.put("IsPublic", cb_is_public.isChecked() ? "1":"0");//是否上架
			HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在保存...");
			httpResults.postDataNew(url, baseData, params,Constants.SUPLY_ADD_PRODUCT);
		} else {
			// Edit mode sends flat form fields instead of a JSON list, including ProductId from
			// the loaded product and Operator for the current user.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Operator", BaseApplication.getUsername());
			params.put("ProductId", productId);
			params.put("ProductType", currentProductTypeSelected == 0 ? "1" : "2");
			params.put("CategoryId", selectCategoryId);
			params.put("Name", et_product_name.getText().toString().trim());
			params.put("BrandId", selectBrandId);
			params.put("Sort", et_product_sort.getText().toString().trim());
			params.put("PlaceOfOrigin", et_product_sourcearea.getText().toString().trim());
			// Edit mode has no empty-image check. With no upload, the list comes only from the
			// names of existing images.
			if(suplyUploadImageData == null){
				params.put("ImageList", BaseUtil.getStringByMap("", imagePathMap));
				params.put("PictureFolderName", "");
			} else{
				String imageList = suplyUploadImageData.getImageName();
				imageList = BaseUtil.formatArray(imageList);
				params.put("ImageList", BaseUtil.getStringByMap(imageList,imagePathMap));
				BaseUtil.formatArray(suplyUploadImageData.getPictureFolderName());
				params.put("PictureFolderName","");
			}
			params.put("Volume", et_product_volume.getText().toString().trim());
			params.put("Weight", et_product_weight.getText().toString().trim());
			params.put("ShelfLife", et_product_quality_period.getText().toString().trim());
			params.put("Spec", tv_product_specification.getText().toString().trim());
			params.put("MeasurementUnit", unitDataList.get(currentUnitSelect).getEnumValue());
			params.put("BarCode", et_product_barcode.getText().toString().trim());
			params.put("Quantity", et_product_count.getText().toString().trim());
			params.put("MarketPrice", et_product_market_price.getText().toString().trim());
			params.put("SalePrice", et_product_sale_price.getText().toString().trim());
			params.put("SupplyPrice", et_product_syply_price.getText().toString().trim());
			params.put("StockCount", et_product_stock.getText().toString().trim());
			params.put("MinBuyCount", et_product_minibuy.getText().toString().trim());
			params.put("NumLimited", et_product_buy_limit.getText().toString().trim());
			params.put("SDescription", et_product_description.getText().toString().trim());
			params.put("IsPublic", cb_is_public.isChecked() ? "1":"0");
			String url = "http://seller-api.example/SellerAPI/merchant/EditProduct";
			BaseData baseData = new BaseData();
			HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在保存...");
			// Add and edit both reply under SUPLY_ADD_PRODUCT, so one handler case shows the
			// result and closes the screen on success.
			httpResults.postDataNew(url, baseData, params,Constants.SUPLY_ADD_PRODUCT);
		}
	}

	/**
	 * 接收裁剪后的图片，转换为file并刷新图片列表
	 */
	@Subscriber(tag = "account_active")
	public void recieveImage(final Bitmap bitmaps) {
		// The file is saved off the UI thread, and the adapter is refreshed back on the UI thread.
		// For position 2, the file name is "2_" followed by the current milliseconds and ".png".
		new Thread(){
			public void run() {
				try {
					// currentSelectImagePosotion is read when the thread runs, not when the event
					// arrives.
					File file = BaseUtil.saveFile(bitmaps, currentSelectImagePosotion+"_"+ new Date().getTime()+".png");
					fileMap.put(currentSelectImagePosotion, file);
					runOnUiThread(new Runnable() {
						public void run() {
							//刷新商品图片
							imageAdapter.upDateData(fileMap);
							Log.e("TAG", fileMap.toString());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * 上传图片
	 */
	public void uploadImage() {
		String url = "http://seller-api.example/SellerAPI/merchant/UploadImage";
		SuplyUploadImageData baseData = new SuplyUploadImageData();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "1");
		params.addBodyParameter("BarCode", et_product_barcode.getText().toString().trim());
		int needUploadCount = 0;
		// The loop reads keys 0 to size-1, so the keys must stay contiguous; removeImage renumbers
		// them to keep it that way. Only File values become "File"+position parts, and String URLs
		// are skipped.
		for (int i = 0; i < fileMap.size(); i++) {
			Object fileObject = fileMap.get(i);
			if(fileObject instanceof File){
				File file = (File)fileObject;
				params.addBodyParameter("File"+i, file, "image/png");
				LogUtils.e("File"+currentSelectImagePosotion);
				needUploadCount++;
			}
		}
		LogUtils.e("needUploadCount="+needUploadCount);
		// With no new files, it skips the upload and saves at once. suplyUploadImageData then
		// keeps whatever value it already had.
		if(needUploadCount == 0){
			saveData();
		} else {
			HttpResultOld httpResults = new HttpResultOld(this,handler,true,"正在保存...");
			// A multipart POST. The handler calls saveData only if the reply under
			// SUPLY_SAVE_SUPLY_IMAGE reports success.
			httpResults.getData(url, HttpRequest.HttpMethod.POST, baseData, params,Constants.SUPLY_SAVE_SUPLY_IMAGE);
		}
	}
	
	/**
	 * 点击图片弹出选择窗口
	 * @param v
	 */
	private void showPopWindow(View v) {
		popupWindow_view = initPopwindowView();
		// The popup fills the screen and takes focus. A touch anywhere on its root or the back key
		// dismisses it through closePopwindow.
		popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.anim.slide_in_from_bottom);
		popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
		popupWindow_view.setFocusable(true);
		popupWindow.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ResourceAsColor") @Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopwindow();
				// Returning false leaves the touch unconsumed by this listener after the popup is
				// closed.
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isBackBlocked = false;
				// Only the back key is consumed; every other key is passed on.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					isBackBlocked = true;
					closePopwindow();
				}
				return isBackBlocked;
			}
		});
	}
	
	/**
	 * 初始化pop布局
	 * @return
	 */
	@SuppressLint("InflateParams")
	private View initPopwindowView() {
		// Inflates the chooser layout and sends its camera, gallery and cancel clicks to this
		// activity's onClick.
		View popView = getLayoutInflater().inflate(R.layout.activity_upload_img, null, false);
		popView.findViewById(R.id.camera).setOnClickListener(this);// 打开相机
		popView.findViewById(R.id.native_picture).setOnClickListener(this);// 从本地选择图片
		popView.findViewById(R.id.cancel).setOnClickListener(this);
		return popView;
	}
	
	/*
	 * 关闭popwindow
	 */
	private void closePopwindow() {
		// The guard makes repeated calls harmless. After dismissing, it restores the window alpha
		// to 1.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow_view.setFocusable(false);
			popupWindow_view.setFocusableInTouchMode(false);
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	/*
	 * 调用相机拍照
	 */
	private void takePhoto() {
		try {
			// Runs only with external storage mounted. The camera writes to camera.jpg in the
			// storage root, the same path onActivityResult later passes to the cropper.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 拍照后存到外部存储
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/camera.jpg")));//指定固定的jpg路径
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);// 拍照后回调此activity
			} else {
				ToastUtils.getInstance().showMsg(this, "内存卡不存在");
			}
		} catch (Exception e) {
			ToastUtils.getInstance().showMsg(this, "该设备不支持拍照！");
			e.printStackTrace();
		}
	}

	/*
	 * 从相册获取图片
	 */
	public void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");// 只选择图片类型
		// ACTION_GET_CONTENT with an image MIME type lets the user pick any image. The result
		// comes back under SELECT_PIC_BY_PICK_PHOTO.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);// 选择相片后回调此activity
	}
	
	/*
	 * 相册或者拍照结束之后的处理结果
	 */
	public void doPhoto(int requestCode, Intent data) {
		// For gallery picks, photoUri comes from the returned intent, and a missing intent or uri
		// ends with a toast.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {  // 从相册取图片
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		String[] pojo = { MediaStore.Images.Media.DATA };
		// Path lookup order: the DATA column via the cursor, then the uri path if no cursor came
		// back, then getImagePathFromURI if the path is still null.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			picPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;  // 获取照片路径
			// managedQuery leaves the cursor to the activity, so it is closed by hand only below
			// API 14.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		} else {
			picPath = photoUri.getPath();
		}
		if (picPath == null) {
			picPath = getImagePathFromURI(photoUri);
		}
		
		if(picPath != null){
			// Only paths ending in .png, .PNG, .jpg or .JPG go to the cropper. Other extensions
			// are dropped without a message.
			if(picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")){
				startActivity(ClipPictureActivity.class, new String[]{"picPath"}, new String[]{picPath});
			}
		}else{
			ToastUtils.getInstance().showMsg(this, "选择图片文件出错");
		}
	}

	/**
	 * Reads the first column of the first row as a document id and keeps the text after the last
	 * ':' ("image:42" gives "42"). It then queries external media by _ID and returns its DATA
	 * path, or null at any missing step.
	 */
	public String getImagePathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			String document_id = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			if (document_id == null) {
				return null;
			}
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media._ID + " = ? ",
					new String[] { document_id }, null);
			if (cursor != null) {
				String path = cursor.moveToFirst() ? cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
				cursor.close();
				return path;
			}
		}
		return null;
	}
	
	/**
	 * Maps the extension to a format name: "a.JPG" gives "jpg", "a.png" gives "png", and anything
	 * else gives "".
	 */
	public String judge(String picPath){
		String format = "";
		if(picPath.endsWith(".png") || picPath.endsWith(".PNG")){
			format = "png";
		} else if(picPath.endsWith(".jpg") || picPath.endsWith(".JPG")){
			format = "jpg";
		}
		return format;
	}

	/**
	 * 移除当前所选中的图片
	 * @param currentSelectImagePosotion
	 */
	public void removeImage(int currentSelectImagePosotion) {
		// Removes the entry from both maps, copies the rest aside, and re-keys them 0..n-1 in the
		// temp map's key order. With keys 0,1,2 and 1 removed, the old 0 and 2 become 0 and 1,
		// keeping the keys contiguous for uploadImage.
		fileMap.remove(currentSelectImagePosotion);
		imagePathMap.remove(currentSelectImagePosotion);
		HashMap<Integer, Object> tempFileMap = new HashMap<Integer, Object>();
		HashMap<Integer, String> tempImagePathMap = new HashMap<Integer, String>();
		HashMap<Integer, String> tempImageFolderMap = new HashMap<Integer, String>();
		tempFileMap.putAll(fileMap);
		tempImagePathMap.putAll(imagePathMap);
		fileMap.clear();
		imagePathMap.clear();
		Set<Integer> keySet = tempFileMap.keySet();
		int index = 0;
		for (Integer key : keySet) {
			fileMap.put(index, tempFileMap.get(key));
			imagePathMap.put(index,tempImagePathMap.get(key));
			index++;
		}
		tempFileMap.clear();
		tempImagePathMap.clear();
		tempImageFolderMap.clear();
		LogUtils.e(fileMap.toString());
		LogUtils.e(imagePathMap.toString());
		// Pushes the renumbered map to the grid so the cell positions match the new keys.
		imageAdapter.upDateData(fileMap);
	}
}
