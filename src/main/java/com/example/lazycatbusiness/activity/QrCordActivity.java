/*
 * Shows a QR code image whose address arrives as the Constants.WEBURL intent extra;
 * ImageLoaderUtil loads it into iv_qr_code, and the left header icon closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的二维码：Constants.WEBURL 传来的地址（Config.getErWeiMa）返回二维码图片，直接显示
 */
public class QrCordActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.iv_qr_code)
	private ImageView iv_qr_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_cord);
		ViewUtils.inject(this);
		head_title.setText("我的二维码");
		// No request builds the code here: the extra must already be an image address, and a
		// missing extra passes null to ImageLoaderUtil.
		ImageLoaderUtil.display(getIntent().getStringExtra(Constants.WEBURL), iv_qr_code);
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}
}
