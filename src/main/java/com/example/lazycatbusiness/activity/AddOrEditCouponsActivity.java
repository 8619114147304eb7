/*
 * Screen for creating, editing or deactivating a single coupon. The form mode comes from intent
 * extras. "persion_type" selects add ("1") or edit ("0"), and edit mode fills the fields from the
 * passed CouponsData. A "viewType" of "4" makes the form read-only. On save, initGetData snapshots
 * the widgets into the *_result fields, isGetrequest validates them, and a CreateCouponsData is
 * posted through BaseUtil. The shared handler receives each response and, on success, closes the
 * screen and broadcasts a refresh event. The minimum-spend value arrives separately through an
 * EventBus subscriber.
 */
package com.example.lazycatbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.data.CouponsRequestData;
import com.example.lazycatbusiness.data.CreateCouponsData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.TimeUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加或编辑优惠券
 */
public class AddOrEditCouponsActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.contain_show)
	private LinearLayout contain_show;
	@ViewInject(R.id.coupons_name)
	private EditText coupons_name;
	@ViewInject(R.id.coupons_toltalcount)
	private EditText coupons_toltalcount;
	@ViewInject(R.id.conpous_value)
	private EditText conpous_value;
	@ViewInject(R.id.coupons_enabletime)
	private TextView coupons_enabletime;
	@ViewInject(R.id.coupons_failtime)
	private TextView coupons_failtime;
	@ViewInject(R.id.coupons_using)
	private TextView coupons_using;
	@ViewInject(R.id.bt_save)
	private Button bt_save;
	@ViewInject(R.id.using_install)
	private LinearLayout using_install;
	@ViewInject(R.id.bt_default)
	private Button bt_default;


	/**
	 * Form mode: "1" means add and "0" means edit. Any other value leaves the title and fields
	 * unset, and save then does nothing.
	 */
	private String type;
	/**
	 * Snapshot fields written only by initGetData. They are stale until that method runs, so every
	 * reader calls it first.
	 */
	private String coupons_name_result;
	private String coupons_toltalcount_result;
	private String conpous_value_result;
	private String coupons_enabletime_result;
	private String coupons_failtime_result;
	private CouponsData couponsData;
	/**
	 * Server id of the coupon being edited. It is set from couponsData in edit mode and sent with
	 * both the edit request and the deactivate request.
	 */
	private String couponxpostrecordid;
	private boolean isInstall;
	/**
	 * Minimum order amount for the coupon. It comes from couponsData in edit mode or from the
	 * event_coupons_money event, is sent as Min, and is handed to UsingInstallActivity.
	 */
	private String install_min_money;
	/**
	 * Only the value "4" matters here: notlostFoucus treats it as read-only. Null or any other
	 * value keeps the form editable.
	 */
	private String viewType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcoupons);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		type = getIntent().getStringExtra("persion_type");
		// Read only in edit mode, which needs this extra to be non-null.
		couponsData = (CouponsData) getIntent().getSerializableExtra(
				"couponsData");
		// Starts as the "未设置" placeholder, which isGetrequest treats as the minimum-spend not
		// being set. Saving is blocked until the label changes.
		coupons_using.setText("未设置");
		coupons_using.setTextColor(getResources().getColor(R.color.color_9));
		//控制是否可编辑
		viewType = getIntent().getStringExtra("viewType");
		// 展示数据
		initShowData(type);
	}

	//初始化 展示的数据
	private void initShowData(String type) {
		if ("1".equals(type)) {
			// 添加
			head_title.setText("添加优惠券");
			bt_default.setVisibility(View.GONE);
		} else if ("0".equals(type)) {
			// 编辑
			couponxpostrecordid=couponsData.getCouponxpostrecordid();
			head_title.setText("编辑优惠券");
			coupons_name.setText(couponsData.getTitle());
			coupons_toltalcount.setText(couponsData.getNumtotal());
			coupons_enabletime.setText(couponsData.getStartdate());
			coupons_failtime.setText(couponsData.getExpiredate());
			conpous_value.setText(couponsData.getStrc());
			install_min_money = couponsData.getMin();
			// An empty or null min leaves the label as "未设置", so an edited coupon without a
			// minimum cannot be saved until one is set.
			if (!TextUtils.isEmpty(install_min_money)) {
				coupons_using.setText("已设置");
				coupons_using.setTextColor(getResources().getColor(
						R.color.price_black));
			}
			//状态为4时 不显示保存 优惠券不可编辑
			if(!notlostFoucus()){
				// Only the EditTexts are locked here. The date TextViews and the deactivate action
				// are blocked instead by the notlostFoucus checks in onClick.
				lostView(conpous_value);
				lostView(coupons_name);
				lostView(coupons_toltalcount);
				bt_default.setVisibility(View.GONE);
				bt_save.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives the minimum-spend string posted under this tag. It switches the label to "已设置",
	 * which is what lets isGetrequest pass its last check.
	 */
	@Subscriber(tag="event_coupons_money")
	public void getTag(String result){
		install_min_money = result;
		isInstall = true;
		coupons_using.setText("已设置");
		coupons_using.setTextColor(getResources().getColor(
				R.color.price_black));
	}
	@OnClick({ R.id.iv_left, R.id.coupons_enabletime, R.id.coupons_failtime,
			R.id.using_install,R.id.bt_save,R.id.bt_default })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			 // In read-only mode nothing can have changed, so back closes at once. Otherwise the
			 // discard dialog appears only when isPutData reports a change.
			 if(notlostFoucus()){
				 if(isPutData()){
						Tools.commonDialogTwoBtn(this, "", "您的修改还未保存，返回后您所做的修改会丢失", "确定返回", "取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface v, int which) {
								// The positive button discards the changes and finishes. The
								// negative button only closes the dialog and keeps the form.
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									v.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									finish();
									v.dismiss();
									break;
								}
							}
						});
				 }else{
					 finish();
				 }
			 }else{
				 finish();
			 }
			break;

		case R.id.coupons_enabletime:
			//状态等于4时不能编辑
		    if(notlostFoucus()){
		      // The chosen date is written into the TextView itself, and initGetData later reads
		      // it back from there.
		      TimeUtils.showDateChooseDialog(this, coupons_enabletime);
		    }
			break;
		case R.id.coupons_failtime:
			if(notlostFoucus()){
				TimeUtils.showDateChooseDialog(this, coupons_failtime);
			}
			break;
		case R.id.using_install:
			// This opens even in read-only mode. viewType is forwarded so the minimum-spend screen
			// gets the same mode.
			Intent intent = new Intent(AddOrEditCouponsActivity.this,
					UsingInstallActivity.class);
			intent.putExtra("min", install_min_money);
			intent.putExtra("viewType", viewType);
			startActivity(intent);
			break;
		case R.id.bt_save://提交
			if(notlostFoucus()){
				// Both branches send the same fields. Add also sends the stored login name as
				// Supplieruser, while edit sends the record id instead.
				if ("1".equals(type)) {
					// 上传当前的值
					CreateCouponsData createCouponsData = new CreateCouponsData();
					if (isGetrequest()) {
						createCouponsData.Expiredate = coupons_failtime_result;
						createCouponsData.Numtotal = coupons_toltalcount_result;
						createCouponsData.Startdate = coupons_enabletime_result;
						createCouponsData.Title = coupons_name_result;
						createCouponsData.Amount = conpous_value_result;
						createCouponsData.Min = install_min_money;
						createCouponsData.Supplieruser=PreferencesUtils.getString(this, "loginName");
						// 请求网络数据
						postRequestAddcoupons(createCouponsData);
					}
				} else if ("0".equals(type)) {
					if (isGetrequest()) {
						CreateCouponsData createCouponsData = new CreateCouponsData();
						createCouponsData.Expiredate = coupons_failtime_result;
						createCouponsData.Numtotal = coupons_toltalcount_result;
						createCouponsData.Startdate = coupons_enabletime_result;
						createCouponsData.Title = coupons_name_result;
						createCouponsData.Amount = conpous_value_result;
						createCouponsData.Min = install_min_money;
						// 上传数据
						postRequestEditcoupons(couponxpostrecordid,
								createCouponsData);
					}
				}
			}
			break;
		case R.id.bt_default://商家主动失效优惠券
		  if(notlostFoucus()){
			 // "4" is the isactive value sent to mark the coupon inactive. The screen closes once
			 // the handler reports success.
			 isActive("4");
		  }
			break;
		default:
			break;
		}
	}

	// 是否可以请求上传数据
	private boolean isGetrequest() {
		// Refreshes the snapshot, then checks the fields in order and shows only the first
		// failure. For example, with both name and value empty, only the name prompt is shown.
		boolean isValid = false;
		initGetData();
		if (TextUtils.isEmpty(coupons_name_result)) {
			ToastUtils.getInstance().showFaild(this, "请输入优惠券名称");
		}else if (TextUtils.isEmpty(conpous_value_result)) {
			ToastUtils.getInstance().showFaild(this, "请输入优惠券发放面值");
		}else if (TextUtils.isEmpty(coupons_toltalcount_result)) {
			ToastUtils.getInstance().showFaild(this, "请输入优惠券发放总量");
		}else if (coupons_enabletime_result.equals("未设置")) {
			ToastUtils.getInstance().showFaild(this, "请选择优惠券生效时间");
		} else if (coupons_failtime_result.equals("未设置")) {
			ToastUtils.getInstance().showFaild(this, "请选择优惠券过期时间");
		} else if (coupons_using.getText().toString().equals("未设置")) {
			ToastUtils.getInstance().showFaild(this, "请设置优惠券满足使用的价格");
		}else {
			isValid = true;
		}
		return isValid;
	}
    //返回点击时是否有数据 有时 弹框提醒 无 直接返回
	private boolean isPutData(){
		boolean isChanged = false;
		initGetData();//初始化数据
		if ("1".equals(type)) {//添加
			// In add mode, any non-empty text field, any chosen date, or a set minimum counts as
			// unsaved input.
			if(!TextUtils.isEmpty(coupons_name_result)||!TextUtils.isEmpty(conpous_value_result)||!TextUtils.isEmpty(coupons_toltalcount_result)||!coupons_enabletime_result.equals("未设置")||!coupons_failtime_result.equals("未设置")||coupons_using.getText().toString().equals("已设置")){
				isChanged = true;
			}
		}else if("0".equals(type)){//编辑
			// In edit mode, each trimmed field is compared with the original CouponsData value.
			// The minimum uses TextUtils.equals because either side may be null.
			if(!coupons_name_result.equals(couponsData.getTitle())||!conpous_value_result.equals(couponsData.getStrc())||!coupons_enabletime_result.equals(couponsData.getStartdate())||!coupons_failtime_result.equals(couponsData.getExpiredate())||!coupons_toltalcount_result.equals(couponsData.getNumtotal())||!TextUtils.equals(install_min_money, couponsData.getMin())){
				isChanged = true;
			}
		}
		return isChanged;
	}
	    /**
	     * Receives every BaseUtil response for this screen. what 1001 carries a parsed result and
	     * arg1 holds the request tag. what 2 and 1002 carry an error text in obj.
	     */
	    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				int tag = msg.arg1;
				if (Constants.ADD_COUPONS == tag) {// 添加优惠券
					CouponsRequestData mData = (CouponsRequestData) msg.obj;
					if (null != mData) {
						if (mData.isSuccess()) {
							// The new record id is kept, but finish follows immediately.
							couponxpostrecordid = mData.getCouponxpostrecordid();
							ToastUtils.getInstance().showSuccess(
									AddOrEditCouponsActivity.this, "添加优惠券成功");
							finish();
							// Broadcasts the coupons_refresh tag after finishing so that
							// subscribers can reload their coupon data.
							EventBus.getDefault().post("", "coupons_refresh");
						}
					}
				} else if (Constants.EDIT_COUPONS == tag) {// 编辑优惠券
					BaseData mData = (BaseData) msg.obj;
					if (null != mData) {
						if (mData.isSuccess()) {
							ToastUtils.getInstance().showSuccess(
									AddOrEditCouponsActivity.this, "编辑优惠券成功");
							finish();
							EventBus.getDefault().post("", "coupons_refresh");
						}
					}
				}else if(Constants.ENGINE_COUPONS_ISACTIVE == tag){//商家单方面失效优惠券
					BaseData mData = (BaseData) msg.obj;
					if (null != mData) {
						if (mData.isSuccess()) {
							ToastUtils.getInstance().showSuccess(
									AddOrEditCouponsActivity.this, "优惠券使失效成功");
							finish();
							EventBus.getDefault().post("", "coupons_refresh");
						}
					}
				}
				break;
			case 2://请求失败
			case 1002:
				// obj must be non-null here, since toString is called on it before the empty
				// check.
				String obj = msg.obj.toString();
				if (!TextUtils.isEmpty(obj)) {
					ToastUtils.getInstance().showFaild(
							AddOrEditCouponsActivity.this,obj);
				} else {
					ToastUtils.getInstance().showFaild(
							AddOrEditCouponsActivity.this, "网络不给力");
				}
				break;
			}

		}
	};
    //添加优惠券
	private void postRequestAddcoupons(CreateCouponsData createCouponsData) {
		String url = Config.createCouponsDetail(this, createCouponsData);
		// The response is parsed into CouponsRequestData so that the new record id can be read on
		// success.
		BaseData mData = new CouponsRequestData();
		BaseUtil.postDatatoWeb(this, handler, url, mData, Constants.ADD_COUPONS);
	}

	
	//编辑优惠券
	private void postRequestEditcoupons(String couponxpostrecordid,
			CreateCouponsData createCouponsData) {
		String url = Config.editCouponsData(this, createCouponsData,
				couponxpostrecordid);
		BaseData mData = new BaseData();
		BaseUtil.postDatatoWeb(this, handler, url, mData, Constants.EDIT_COUPONS);
	}

	// 通知所有界面全部关闭
	@Subscriber(tag="通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
    //状态为4 原封不动
	private boolean notlostFoucus(){
	   // Returns false only for viewType "4". A missing extra counts as editable.
	   return !"4".equals(viewType);
	}
     //商家单方面失效优惠券
	private void isActive(String isactived){
		String url = Config.engineIsadvanceCoupons(this, couponxpostrecordid, isactived);
		BaseData mData = new BaseData();
		// Unlike add and edit, deactivation goes through startDataFromWeb rather than
		// postDatatoWeb.
		BaseUtil.startDataFromWeb(this, handler, url, mData, Constants.ENGINE_COUPONS_ISACTIVE, 0);
	}
	/**
	 * 使EditText不可编辑
	 * @param ev
	 */
	private void lostView(EditText ev){
		// Disabling focus, touch focus, cursor and clicks together keeps the text visible but
		// stops the user from editing or selecting it.
		ev.setFocusable(false);
		ev.setEnabled(false);
		ev.setFocusableInTouchMode(false);
		ev.setCursorVisible(false);
		ev.setClickable(false);
	}
	/**
	 * 初始化数据
	 */
	private void initGetData() {
		// Every value is trimmed, so input made only of spaces counts as empty in isGetrequest and
		// isPutData.
		coupons_name_result = coupons_name.getText().toString().trim();
		coupons_toltalcount_result = coupons_toltalcount.getText().toString()
				.trim();
		conpous_value_result = conpous_value.getText().toString().trim();
		coupons_enabletime_result = coupons_enabletime.getText().toString()
				.trim();
		coupons_failtime_result = coupons_failtime.getText().toString().trim();
	}
}
