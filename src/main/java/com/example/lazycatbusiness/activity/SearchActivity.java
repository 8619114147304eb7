/*
 * Shows a keyword search box whose behaviour depends on the search_type extra, which is read once
 * in onCreate and branched on in onResume, in history-row clicks and in the search button. For
 * each known type, onResume loads that type's saved keyword history from preferences into the
 * list. A search or a history tap opens the matching result screen or web page, and a search also
 * saves the keyword through sP first. Because history is reloaded on every onResume, a keyword
 * saved before leaving shows up when the user comes back, and the clear button wipes the current
 * type's stored history and empties the list through the handler.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.OrderSearchAdapter;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.et_search_tow1)
	private EditText et_search_tow1;
	@ViewInject(R.id.order_search_layout)
	private LinearLayout order_search_layout;
	@ViewInject(R.id.order_search_history)
	private TextView order_search_history;
	@ViewInject(R.id.order_search_lv)
	private ListView order_search_lv;
	private OrderSearchAdapter mAdapter;
	/**
	 * History keywords now shown; list row positions index straight into this array, so it is
	 * always replaced together with the adapter.
	 */
	private String[] strings;
	@ViewInject(R.id.iv_scan_code)
	private ImageView iv_scan_code;
	@ViewInject(R.id.im_XX)
	private ImageView im_XX;
	/**
	 * Value of the search_type extra; null or an unmatched value leaves the hint and history
	 * untouched, makes row taps do nothing and makes the search button do nothing after its empty
	 * check.
	 */
	private String comeFromType;
	/**
	 * Preference key of the history now shown, set by data(); the clear button erases the value
	 * stored under this key.
	 */
	private String searchType;// 表示搜索类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearch);
		ViewUtils.inject(this);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	/**
	 * Called from onResume, so the history is re-read each time the screen comes back to the
	 * front. The key passed to data() for each type is the same key sP writes for that type, so a
	 * keyword saved by a search appears here.
	 */
	private void initView() {
		if (null != comeFromType) {
			if ("orderManager".equals(comeFromType)) {// 从订单管理跳转过来的搜索啊

				data("SEARCH_KEYWORDS");
			} else if ("SchoolBusiness".equals(comeFromType)) {

				et_search_tow1.setHint("请输入关键词搜索");
				data("SchoolBusiness");

			} else if ("客户管理".equals(comeFromType)) {
				et_search_tow1.setHint("请输入昵称、手机号或关键词搜索");
				data("SchoolBusinessKEhu");
			} else if ("express_manager".equals(comeFromType)) {
				et_search_tow1.setHint("请输入快递单号或手机号码");
				data("express_manager");
			} else if ("productLibrary".equals(comeFromType)) {
				et_search_tow1.setHint("请输入商品名称");
				data("productLibrary");
				showScanCodeImage(true);
			} else if ("productManager".equals(comeFromType)) {
				et_search_tow1.setHint("请输入商品名称");
				data("productManager");
				showScanCodeImage(true);
			}
		}
		// Clearing and then requesting focus puts the cursor back into the search box on every
		// resume.
		et_search_tow1.clearFocus();
		et_search_tow1.requestFocus();
		et_search_tow1.setFocusable(true);
		et_search_tow1.setFocusableInTouchMode(true);

		// Tapping a history row reruns that keyword for the current type without saving it again.
		order_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("orderManager".equals(comeFromType)) {// 从订单管理跳转过来的搜索啊

					startOrderManagerActivity(strings[position]);
				} else if ("SchoolBusiness".equals(comeFromType)) {

					startSchoolBusiness(strings[position]);
				} else if ("客户管理".equals(comeFromType)) {
					startWeb(strings[position]);
				} else if ("express_manager".equals(comeFromType)) {
					startexpressManager(strings[position]);
				} else if ("productLibrary".equals(comeFromType)) {
					startProductLibraryActivity(strings[position]);
				} else if ("productManager".equals(comeFromType)) {
					startProductManagerActivity(strings[position]);
				}

			}
		});

	}

	/**
	 * Loads the history stored under key and hides the history block when it is null or empty.
	 * It also records key as searchType so the clear button wipes this mode's history.
	 */
	public void data(String key) {
		strings = StringUtil.getStringSp(key, SearchActivity.this);
		// When nothing is stored the old adapter stays attached, but the whole history block is
		// hidden.
		if (null == strings || strings.length <= 0) {
			order_search_layout.setVisibility(View.GONE);
		} else {
			order_search_layout.setVisibility(View.VISIBLE);
			mAdapter = new OrderSearchAdapter(SearchActivity.this, strings);
			order_search_lv.setAdapter(mAdapter);
		}
		searchType = key;
	}

	/**
	 * Runs once from onCreate, so comeFromType is set before the first onResume branches on it.
	 */
	private void init() {
		et_search_tow1.addTextChangedListener(textWatcher);
		Intent intent = getIntent();
		comeFromType = intent.getStringExtra("search_type");
	}

	/**
	 * Finishes this screen whenever an event with this tag is posted on the EventBus.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String message) {
		finish();

	}

	@OnClick({ R.id.iv_left, R.id.tv_search, R.id.tv_qc, R.id.iv_scan_code,
			R.id.im_XX })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_left:// 左上角返回事件
			finish();
			break;
		case R.id.iv_scan_code:
			BaseUtil.moveToTagActivity(SearchActivity.this,
					MipcaActivityCapture.class);
			break;
		case R.id.im_XX:
			et_search_tow1.setText(null);
			break;
		case R.id.tv_search:// 查询操作
			// Trimmed, so input of only spaces counts as empty and is rejected with a toast.
			String keyWords = et_search_tow1.getText().toString().trim();
			if (TextUtils.isEmpty(keyWords)) {
				ToastUtils.getInstance().showFaild(SearchActivity.this,
						"请输入搜索的关键字");
				return;
			}
			// Each type saves the keyword under the same preference key that initView reads, then
			// opens its result screen.
			if (null != comeFromType) {
				if ("orderManager".equals(comeFromType)) {// 从订单管理跳转过来的搜索啊

					sP("SEARCH_KEYWORDS", keyWords);
					startOrderManagerActivity(keyWords);

				} else if ("SchoolBusiness".equals(comeFromType)) {

					sP("SchoolBusiness", keyWords);
					startSchoolBusiness(keyWords);

				} else if ("客户管理".equals(comeFromType)) {
					sP("SchoolBusinessKEhu", keyWords);
					startWeb(keyWords);
				} else if ("express_manager".equals(comeFromType)) {
					sP("express_manager", keyWords);
					startexpressManager(keyWords);
				} else if ("productLibrary".equals(comeFromType)) {
					sP("productLibrary", keyWords);
					startProductLibraryActivity(keyWords);
				} else if ("productManager".equals(comeFromType)) {
					sP("productManager", keyWords);
					startProductManagerActivity(keyWords);
				}

			}
			break;
		case R.id.tv_qc:
			// Stores null under searchType to drop the saved history; the list reset goes through
			// the handler, while the block is hidden right away.
			PreferencesUtils.putString(SearchActivity.this, searchType, null);
			handler.obtainMessage(Constants.CLEAN_DATA).sendToTarget();
			order_search_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void startProductLibraryActivity(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				LibrarySeachActivity.class);
		intent.putExtra("SEARCH_KEYWORDS", keyWords);
		startActivity(intent);

	}

	private void startProductManagerActivity(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				ProductManagerSearchRelutActivity.class);
		intent.putExtra("SEARCH_KEYWORDS", keyWords);
		startActivity(intent);

	}

	/**
	 * Appends keyWords to the history under key sp unless it is already there. Example: stored [a,
	 * b] and keyword b; index 0 leaves isSave true, index 1 matches, sets it false and breaks, so
	 * nothing is written and isSave is reset to true for the next call. A null or empty history
	 * leaves isSave true, so the keyword is written.
	 */
	public void sP(String sp, String keyWords) {
		String[] values = StringUtil.getStringSp(sp, SearchActivity.this);
		if (null != values) {
			for (int i = 0; i < values.length; i++) {
				if (keyWords.equals(values[i])) {
					isSave = false;
					break;
				}
				isSave = true;
			}
		}

		if (isSave) {
			StringUtil.setStringSp(keyWords, sp, SearchActivity.this);
		} else {
			isSave = true;
		}

	}

	/**
	 * Swaps the scan icon for the clear icon while the box holds text, and back again when it is
	 * emptied.
	 */
	private DefindTextviewListener textWatcher = new DefindTextviewListener() {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				showScanCodeImage(false);
			} else {
				showScanCodeImage(true);
			}
			// Keeps the cursor at the end, including after text is set from code such as SaoSao.
			et_search_tow1.setSelection(s.length());
		}
	};
	/**
	 * Flag shared with sP; it is true between calls because sP resets it after skipping a
	 * duplicate.
	 */
	private boolean isSave = true;

	private void startOrderManagerActivity(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				OrderManagerSearchResultActivity.class);
		intent.putExtra("SEARCH_KEYWORDS", keyWords);
		startActivity(intent);
	}

	private void startSchoolBusiness(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				XuanYuanSearchActivity.class);
		intent.putExtra("SEARCH_KEYWORDS", keyWords);
		startActivity(intent);
	}

	/**
	 * 搜索详情
	 * 
	 * @param keyWords
	 */
	public void startWeb(String keyWords) {
		Intent intent = new Intent(SearchActivity.this, WebActivity.class);
		// The keyword goes into the customer search page address built by Config, which
		// WebActivity then loads.
		String urls = Config.getCustomerSearch(SearchActivity.this, keyWords);
		intent.putExtra(Constants.WEBURL, urls);
		intent.putExtra(Constants.WEBTITLE, "搜索详情");
		startActivity(intent);
	}

	/**
	 * 快递搜索详情
	 * 
	 * @param keyWords
	 */
	public void startexpressManager(String keyWords) {
		String urls = Config
				.getKuaidiSearch(SearchActivity.this, keyWords);
		BaseUtil.moveToWebView(urls, "快递搜索详情", SearchActivity.this, null, "");

	}

	/**
	 * Runs on the main thread when the clear button posts CLEAN_DATA; attaching an adapter over an
	 * empty array removes the stale rows and the old positions in strings together.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CLEAN_DATA:
				strings = new String[] {};
				mAdapter = new OrderSearchAdapter(SearchActivity.this, strings);
				order_search_lv.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The scan icon and the clear icon are never visible at the same time.
	 */
	public void showScanCodeImage(boolean isShow) {
		if (isShow) {
			iv_scan_code.setVisibility(View.VISIBLE);
			im_XX.setVisibility(View.GONE);
		} else {
			iv_scan_code.setVisibility(View.GONE);
			im_XX.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts a string posted under the express_result tag into the search box, which also fires the
	 * text watcher.
	 */
	@Subscriber(tag = "express_result")
	public void SaoSao(String resultString) {
		et_search_tow1.setText(resultString);
	}
}
