/*
 * Shows the merchant's product categories as a two-level expandable list and returns a chosen
 * second-level category. Categories are fetched for the saved login name, and each parent is
 * mapped to its children for the adapter. The "choose_type" extra sets the title, the divider and
 * buttons, and whether groups start expanded. The adapter posts a chosen name back to the handler,
 * which closes the screen and sends the name over EventBus with the tag "event_categroy_choose".
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ChooseCategroyAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.data.ProductCategroyGetData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseCategroyActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.choose_category_container)
	private ExpandableListView choose_category_container;
	@ViewInject(R.id.product_category_divide)
	private View product_category_divide;// 分割线
	@ViewInject(R.id.choose_categroy_button)
	private LinearLayout choose_categroy_button;
	@ViewInject(R.id.bt_add_categroy)
	private Button bt_add_categroy;
	@ViewInject(R.id.bt_manager_categroy)
	private Button bt_manager_categroy;
	/**
	 * chooseType sets the display mode; categroyId is passed unchanged to the adapter.
	 */
	private String chooseType, categroyId;
	private List<ParentCategroyGetData> categories = new ArrayList<ParentCategroyGetData>();
	private List<ChildrenCategoryData> childrencategory = new ArrayList<ChildrenCategoryData>();
	/**
	 * Maps each parent object to its child list; the handler fills it from the server reply.
	 */
	private Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas = new HashMap<ParentCategroyGetData, List<ChildrenCategoryData>>();
	private ChooseCategroyAdapter chooseCategroyAdapter;
	private ProductCategroyGetData productCategroyGetData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_categroy);
		ViewUtils.inject(this);
		initView();
		getData();
	}

	private void initView() {
		chooseType = getIntent().getStringExtra("choose_type");
		categroyId = getIntent().getStringExtra("categroyId");
		choose_category_container
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group taps, so users cannot expand or collapse
						// groups; only expandGroup below opens them.
						return true;
					}
				});
		choose_category_container.setGroupIndicator(null);

	}

	@OnClick({ R.id.iv_left, R.id.bt_add_categroy, R.id.bt_manager_categroy })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_add_categroy:
			Intent intent = new Intent(this,
					ProductCategoryEngineActivity.class);
			intent.putExtra("getcategroy_type", "add_category_type");
			startActivity(intent);
			break;
		case R.id.bt_manager_categroy:
			BaseUtil.moveToTagActivity(this, ProductCategoryActivity.class);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The parsed ProductCategroyGetData; a null or unsuccessful reply returns early and
			// leaves the list empty.
			case 1001:
				productCategroyGetData = (ProductCategroyGetData) msg.obj;
				if (productCategroyGetData == null
						|| !productCategroyGetData.isSuccess()) {
					return;
				} else {
					categories = productCategroyGetData.getCategories();
					for (ParentCategroyGetData category : categories) {
						childrencategory = category.getChildrencategory();
						// A parent object that appears twice replaces its earlier entry in the
						// map.
						listDatas.put(category, childrencategory);
					}
					if (listDatas != null) {
						// The adapter receives the handler so it can post CATEGROY_CHOOSE back
						// here.
						chooseCategroyAdapter = new ChooseCategroyAdapter(
								ChooseCategroyActivity.this, categories,
								listDatas, categroyId, handler, chooseType);
						choose_category_container
								.setAdapter(chooseCategroyAdapter);
					} else {
						chooseCategroyAdapter.updata();
					}
					// Detail mode shows the divider and the add/manage buttons and expands every
					// group. Child mode hides them. Any other value keeps the layout defaults and
					// leaves the title unchanged.
					if ("detail_choose_categroy".equals(chooseType)) {
						product_category_divide.setVisibility(View.VISIBLE);
						choose_categroy_button.setVisibility(View.VISIBLE);
						if (chooseCategroyAdapter != null) {
							for (int i = 0; i < chooseCategroyAdapter
									.getGroupCount(); i++) {
								choose_category_container.expandGroup(i);
							}
						}

						head_title.setText("编辑分类");

					} else if ("child_choose_categroy".equals(chooseType)) {
						product_category_divide.setVisibility(View.GONE);
						choose_categroy_button.setVisibility(View.GONE);
						head_title.setText("选择分类");
					}
				}
				break;
			case 2:
			// Codes 2 and 1002 carry an error string; an empty one falls back to a generic network
			// message.
			case 1002:
				String error = (String) msg.obj;
				if (!TextUtils.isEmpty(error)) {
					ToastUtils.getInstance().showFaild(
							ChooseCategroyActivity.this, error);
				} else {
					ToastUtils.getInstance().showFaild(
							ChooseCategroyActivity.this, "网络不给力");
				}
				break;
			case Constants.CATEGROY_CHOOSE:// 选择二级分类
				String categroyName = (String) msg.obj;
				finish();
				// Any subscriber to "event_categroy_choose" receives the chosen category name.
				EventBus.getDefault().post(categroyName, "event_categroy_choose");
				break;
			default:
				break;
			}
		}
	};

	// 获取商品的分类
	private void getData() {

		// Builds the category URL from the login name stored in preferences; the handler expects
		// the parsed result under code 1001.
		String UserID = PreferencesUtils.getString(this, "loginName");
		String url = Config.getCatagory(this, UserID);
		BaseData mData = new ProductCategroyGetData();
		BaseUtil.startDataFromWeb(this, handler, url, mData);
	}

	/**
	 * 接收到关闭所有界面的通知后结束当前界面
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Runs when the close-all broadcast arrives, so this screen closes together with the
		// others.
		finish();
	}

}
