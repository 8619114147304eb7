/*
 * Edits a product's short description. The text passed in the "shortdesc" extra is shown for
 * editing, and the save button is enabled only while the field is non-empty. Saving posts the text
 * on the EventBus under the tag "text" and then closes the screen. Leaving by the back button
 * closes without posting anything.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;

/**
 * 编辑商品简介
 * 
 */
public class IntroductionActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;

	@ViewInject(R.id.bt_save)
	private Button bt_save;

	@ViewInject(R.id.et_text)
	private EditText et_text;
	private String text = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		et_text.setText(getIntent().getStringExtra("shortdesc"));
		head_title.setText("商品简介");

		// The listener is attached after the initial setText, so filling in the starting text does
		// not run the enable check.
		et_text.addTextChangedListener(new DefindTextviewListener() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Re-evaluated after every edit: clearing the field disables save, and typing any
				// character enables it again.
				if (TextUtils.isEmpty(s.toString())) {
					bt_save.setEnabled(false);
				} else {
					bt_save.setEnabled(true);
				}
			}
		});
	}

	@OnClick({ R.id.iv_left, R.id.bt_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_save:
			// Posted untrimmed, so leading or trailing spaces reach the subscriber unchanged.
			text = et_text.getText().toString();
			EventBus.getDefault().post(text, "text");
			finish();
			break;

		}
	}
}
