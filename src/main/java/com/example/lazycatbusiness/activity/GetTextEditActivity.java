/*
 * Lets the user type a barcode by hand instead of scanning it. On save, a non-empty trimmed entry
 * is posted on the EventBus under "express_result", the screen closes, and an empty event tagged
 * "express_finish" is posted next. An empty entry only shows a failure toast and keeps the screen
 * open.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 条形码输入界面
 *
 */
public class GetTextEditActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.express_cord_button)
	private LinearLayout express_cord_button;
	@ViewInject(R.id.real_save)
	private LinearLayout real_save;
	@ViewInject(R.id.scanner_button)
	private LinearLayout scanner_button;
	// 快递编号
	@ViewInject(R.id.express_num)
	private EditText express_num;

	@ViewInject(R.id.show_edit)
	private LinearLayout show_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_textedit);
		ViewUtils.inject(this);
		setOnrealHight();
	}

	@OnClick({ R.id.iv_left, R.id.real_save, R.id.scanner_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.scanner_button:
			// The scanner button just closes this screen with a fade transition, which returns the
			// user to whatever screen opened it.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.real_save:
			// The input is trimmed, so an entry of only spaces counts as empty and is rejected.
			String express_num_put = express_num.getText().toString().trim();
			if (TextUtils.isEmpty(express_num_put)) {
				ToastUtils.getInstance().showFaild(GetTextEditActivity.this,
						"请输入正确的条形码");
			} else {
				//通知界面显示条形码
				EventBus.getDefault().post(express_num_put, "express_result");
				//关闭当前界面
				finish();
				//通知扫描界面 结束扫描
				EventBus.getDefault().post("", "express_finish");
			}
			break;
		}
	}

	// 将输入框放在屏幕高度四分之一处
	private void setOnrealHight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeigh = dm.heightPixels;
		// Uses integer arithmetic: a 1920-pixel-high display puts the panel at y = 480, and 1921
		// also gives 480 because the division truncates.
		show_edit.setY(screenHeigh * 1 / 4);

	}

	/**
	 * Closes this screen when the shared close-all event is delivered.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}

}
