/*
 * Form screen that either creates a product category or edits an existing one, chosen by the
 * getcategroy_type extra read in initView. initView fills the fields and the enable switch from
 * intent extras. The switch, the parent picker and the save button then work on the shared fields
 * parentId, isEnable and categoryId. The parent is picked in ChooseCategroyActivity, and its
 * answer arrives as an event-bus string handled by changeCategroy. sendToWeb copies the form into
 * an AddCategoryData and posts it with a request code; handler shows errors or, on success for
 * either code, toasts and finishes the screen.
 */
package com.example.lazycatbusiness.activity;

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
import com.example.lazycatbusiness.data.AddCategoryData;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class ProductCategoryEngineActivity extends BaseActivity {

	/**
	 * Mirrors the switch image; every place that changes it also calls changeColor, so it stays in
	 * step with isEnable.
	 */
	private boolean isChecked = false;// 判断是否选中
	@ViewInject(R.id.iv_left)
	private ImageView head_left;// 左侧图片
	@ViewInject(R.id.tv_title)
	private TextView head_title;// title

	@ViewInject(R.id.parent_categroy_choose)
	private LinearLayout parent_categroy_choose;// 父分类
	@ViewInject(R.id.product_category_titlename)
	private EditText product_category_titlename;// 编辑分类名称
	@ViewInject(R.id.product_category_paixu)
	private EditText product_category_paixu;// 编辑排序

	@ViewInject(R.id.bt_save_categroy)
	private Button bt_save_categroy;// 保存按钮
	@ViewInject(R.id.change_type)
	private ImageView change_type;// 启用开关
	@ViewInject(R.id.parent_name)
	private TextView parent_name;// 父级分类名称

	private String parentId;// 父id
	/**
	 * Written by changeColor as "1" or "0"; in edit mode it starts as the intent's value and is
	 * only reset when that value is "1" or "0".
	 */
	private String isEnable;// 是否启用[0禁用,1启用]
	private String categoryType;// 类型
	/**
	 * Stays empty in add mode; edit mode replaces it with the intent's categoryId, and both modes
	 * send it in the request.
	 */
	private String categoryId="";// 分类id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productcategroy_engine);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		categoryType = getIntent().getStringExtra("getcategroy_type");
		// Add mode starts with no parent (empty parentId) and the category switched on.
		if ("add_category_type".equals(categoryType)) {
			head_title.setText("添加分类");
			bt_save_categroy.setText("添加");
			parentId="";
			changeColor(true);
			isChecked = true;
		} else if ("edit_category_type".equals(categoryType)) {
			head_title.setText("编辑分类");
			String thisName=getIntent().getStringExtra("thisName");
			String  sort=getIntent().getStringExtra("sort");
			String  parentName=getIntent().getStringExtra("parentName");
			product_category_paixu.setText(sort);
			product_category_titlename.setText(thisName);
			parentId=getIntent().getStringExtra("parentId");
			categoryId=getIntent().getStringExtra("categoryId");
			
			// An edited category with no parentId is top level, so the parent picker is hidden and
			// the parent cannot be changed.
			if (TextUtils.isEmpty(parentId)) {//隐藏父级分类
				parent_categroy_choose.setVisibility(View.GONE);
			}
			parent_name.setText(parentName);
			isEnable=getIntent().getStringExtra("isEnable");
			bt_save_categroy.setText("修改");
			// "1" shows the on image and "0" the off image; changeColor writes the same value back
			// into isEnable.
			if ("1".equals(isEnable)) {//启用
				changeColor(true);
				isChecked = true;
			}else if ("0".equals(isEnable)) {
				changeColor(false);
				isChecked = false;
			}
			
		}

	}

	/**
	 * 关闭
	 * 
	 * @param tag
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.iv_left, R.id.bt_save_categroy, R.id.change_type,R.id.parent_categroy_choose })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 返回
			finish();
			break;
			
		case R.id.parent_categroy_choose:// 父级分类选择
			Intent intent2 = new Intent(ProductCategoryEngineActivity.this,ChooseCategroyActivity.class);
			intent2.putExtra("choose_type", "child_choose_categroy");
			// The current parentId is passed along; the chosen parent comes back through
			// changeCategroy, not through an activity result.
			intent2.putExtra("categroyId", parentId);
			startActivity(intent2);
			break;	
		case R.id.change_type:// 类型
			// Flips the switch; changeColor also updates isEnable, so saving sends the new state.
			if (isChecked) {
				changeColor(false);
				isChecked = false;
			} else {
				changeColor(true);
				isChecked = true;
			}
			break;
		case R.id.bt_save_categroy:
			sendToWeb();
			break;
		}
	}

	/**
	 * 父级分类选择好之后,修改父级名称
	 * 
	 * @param result
	 */
	@Subscriber(tag = "event_categroy_choose")
	public void changeCategroy(String result) {
		// Expects an "id-name" string, e.g. "12-Fruit" sets parentId to "12" and shows "Fruit";
		// only the first two pieces of the split are used.
		String[] value=result.split("-");
		 parentId=value[0];
		 parent_name.setText(value[1]);
	}

	/**
	 * 选中/取消 改变状态
	 */
	private void changeColor(boolean tag) {
		// The only method that changes isEnable after initView, keeping the image and the value
		// together.
		if (tag) {
			change_type.setImageResource(R.drawable.lm_kai);
			isEnable="1";
		} else {
			change_type.setImageResource(R.drawable.lm_guan);
			isEnable="0";
		}
	}

	/**
	 * 请求添加/编辑分类
	 */
	private void sendToWeb() {
		AddCategoryData mData=new AddCategoryData();
		// Name and sort are sent trimmed, as typed, with isEnable, parentId and categoryId taken
		// from the fields above.
		mData.Name = product_category_titlename.getText().toString().trim();
		mData.Isactived = isEnable;
		// Productuser is the login name kept in preferences.
		mData.Productuser = PreferencesUtils.getString(this, "loginName");
		mData.Sort = product_category_paixu.getText().toString().trim();
		mData.Parentcategoryid = parentId;
		mData.Categoryid = categoryId;
		
		BaseData data = new BaseData();
		
		// categoryType picks both the URL builder and the request code; any other value sends
		// nothing.
		if ("add_category_type".equals(categoryType)) {//添加
			String subUrl=Config.addCategory(this, mData);
			BaseUtil.postDatatoWeb(this, handler, subUrl, data, Constants.ADD_CATEGORY_TYPE_REQUEST);
		}else if ("edit_category_type".equals(categoryType)) {//编辑
			String  loginName=PreferencesUtils.getString(this, "loginName");
			// Edit also passes the login name to the URL builder separately, besides the one
			// already stored in mData.
			String subUrl=Config.editCategory(this, mData, loginName);
			BaseUtil.postDatatoWeb(this, handler, subUrl, data, Constants.EDIT_CATEGORY_TYPE_REQUEST);
		}
		
	}

	/**
	 * 结果返回
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 2 and 1002 both show the String in msg.obj, or a generic weak-network text
			// when it is empty.
			switch (msg.what) {
			case 2:
			case 1002:
				String massege = (String) msg.obj;
				if (!TextUtils.isEmpty(massege)) {
					ToastUtils.getInstance().showFaild(
							ProductCategoryEngineActivity.this,
							massege);
				} else {
					ToastUtils.getInstance().showFaild(
							ProductCategoryEngineActivity.this,
							"网络不给力");
				}
				break;
			case 1001:// 添加/编辑分类结果
				BaseData data = (BaseData) msg.obj;
				if (data != null) {
					if (data.isSuccess()) {
						// arg1 is compared with the two request codes used in sendToWeb to tell an
						// add result from an edit result; both close the screen after a success
						// toast.
						int tag = msg.arg1;
						if (Constants.ADD_CATEGORY_TYPE_REQUEST == tag) {
							ToastUtils.getInstance().showSuccess(
									ProductCategoryEngineActivity.this, "添加成功");
							finish();
						} else if (Constants.EDIT_CATEGORY_TYPE_REQUEST == tag) {
							ToastUtils.getInstance().showSuccess(
									ProductCategoryEngineActivity.this, "修改成功");
							finish();
						}
					}
				}
				break;
			}
		};
	};
}
