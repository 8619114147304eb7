/*
 * Collects a bar code and hands it to SuplyAddOrEditActivity in add mode (type 1), then closes
 * itself. A text watcher keeps the next button enabled only while the field holds text, and
 * onDestroy removes that watcher.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SuplyProductAddCodeActivity extends BaseActivity {

	@ViewInject(R.id.et_bar_code)
	private TextView et_bar_code;
	
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	private DefindTextviewListener codeWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_product_add_code);
		ViewUtils.inject(SuplyProductAddCodeActivity.this);
		
		init();
	}
	@OnClick({R.id.iv_left,R.id.tv_next})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_next:
			Intent intent=new Intent(SuplyProductAddCodeActivity.this,SuplyAddOrEditActivity.class);
			intent.putExtra("bar_code", et_bar_code.getText().toString().trim());
			intent.putExtra("type", 1);
			startActivity(intent);
			// Finishing right after startActivity drops this screen from the back stack, so back
			// from the edit screen skips it.
			finish();
			break;
		}
	}
	
	private void init(){
		
		codeWatcher=new DefindTextviewListener(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The enabled state is recomputed on each edit from the untrimmed text; e.g.
				// deleting the last character disables next.
				tv_next.setEnabled(!TextUtils.isEmpty(s.toString()));
			}
		};
		
		et_bar_code.addTextChangedListener(codeWatcher);
		
		tv_title.setText("添加商品");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_bar_code.removeTextChangedListener(codeWatcher);
	}
}
