/*
 * Searches brands by keyword and returns the chosen one to the caller. Each edit of the search box
 * either clears the list when the text is empty or posts a GetBrandList request with the full
 * text; the handler stores the reply's list in data and gives it to the adapter. Tapping a row
 * reads name and id from data at that position and returns them with result code
 * SUPLY_PRODUCT_BRAND_SELECT.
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

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SuplySelectBrandAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.BrandData;
import com.example.lazycatbusiness.data.BrandInfo;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class SuplyProductBrandSelectActivity extends BaseActivity{
	
	@ViewInject(R.id.et_key_words)
	private EditText et_key_words;
	@ViewInject(R.id.iv_clear)
	private ImageView iv_clear;
	
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	
	@ViewInject(R.id.lv_brand_list)
	private ListView lv_brand_list;
	
	private SuplySelectBrandAdapter brandAdapter;
	
	/**
	 * Latest successful search result; item clicks index into it, so it stays the same list the
	 * adapter was given.
	 */
	private ArrayList<BrandInfo> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_product_brand_select);
		ViewUtils.inject(SuplyProductBrandSelectActivity.this);
		
		init();
	}
	
	@OnClick({R.id.iv_left,R.id.iv_clear})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_clear:
			// Setting null text runs the watcher with empty text, which hides the clear icon and
			// empties the list.
			et_key_words.setText(null);
			break;
		}
	}
	
	private void init(){
		brandAdapter=new SuplySelectBrandAdapter(SuplyProductBrandSelectActivity.this);
		lv_brand_list.setAdapter(brandAdapter);
		
		DefindTextviewListener watcher=new DefindTextviewListener(){

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				String keyWords=s.toString();
				// Empty text resets the view without a server call; data keeps the previous result
				// while the adapter shows nothing.
				if(TextUtils.isEmpty(keyWords)){
					iv_clear.setVisibility(View.GONE);
					brandAdapter.updateData(null);
					ll_nodata.setVisibility(View.GONE);
					lv_brand_list.setVisibility(View.VISIBLE);
				}else {
					iv_clear.setVisibility(View.VISIBLE);
					// One request is posted per edit; e.g. typing three letters sends three
					// requests, and the reply the handler processes last decides the list.
					getBrandList(keyWords);
				}
				
			}
		};
		
		et_key_words.addTextChangedListener(watcher);
		
		lv_brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The result code is SUPLY_PRODUCT_BRAND_SELECT rather than RESULT_OK, with extras
				// selectBrandName and selectBrandId taken from the same data entry.
				setResult(Constants.SUPLY_PRODUCT_BRAND_SELECT, new Intent().putExtra("selectBrandName",data.get(position).getName()).putExtra("selectBrandId", data.get(position).getId()));
				finish();
				
			}
		});
	}
	
	private void getBrandList(String keyWords){
		String url="http://api.example/SellerAPI/merchant/GetBrandList";
		// BrandData is passed as the parse target so the handler can cast msg.obj to BrandData and
		// read its list.
		BaseData mData=new BrandData();
		HashMap<String, String> mParams=new HashMap<String, String>();
		mParams.put("Keywords", keyWords);
		new HttpResultOld(SuplyProductBrandSelectActivity.this, handler,false,"正在保存...").postDataNew(url,mData, mParams,Constants.SUPLY_GET_BRAND_LIST);
	}
	
	
	/**
	 * 显示无数据
	 */
	public void showNodateView(){
		// A null list and an empty list both show the no-data panel in place of the list.
		if(data==null||data.size()==0){
			ll_nodata.setVisibility(View.VISIBLE);
			lv_brand_list.setVisibility(View.GONE);
		}else{
			ll_nodata.setVisibility(View.GONE);
			lv_brand_list.setVisibility(View.VISIBLE);
		}
	}

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUPLY_GET_BRAND_LIST:
				BrandData baseData=(BrandData) msg.obj;
				// On failure, data and the adapter keep the previous result and only the server's
				// message is shown.
				if(baseData.isSuccess()){
					data=baseData.getList();
					brandAdapter.updateData(data);
				}else {
					ToastUtils.getInstance().showMsg(SuplyProductBrandSelectActivity.this, baseData.getM());
				}
				break;
			}
		}
	};
}
