/*
 * Edits one amount string. The field is pre-filled from the "min" extra and made read-only when
 * "viewType" is "4". Pressing back posts the trimmed text on EventBus under the tag
 * "event_coupons_money". The screen also closes itself whenever a String is posted under its own
 * shutdown tag.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UsingInstallActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.iv_left)
    private ImageView head_left;

    @ViewInject(R.id.install_could_shopping)
    private TextView install_could_shopping;
    @ViewInject(R.id.install_using_money)
    private EditText install_using_money;

    /**
     *   使用设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usinginstall);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        head_title.setText("使用设置");
        String min = getIntent().getStringExtra("min");
        // A null or empty "min" leaves the field blank.
        if (min!=null &&!TextUtils.isEmpty(min)) {
            install_using_money.setText(min);
        }else {
            install_using_money.setText("");
        }
        // equals is called on the constant, so a missing viewType simply leaves the field
        // editable.
        if ("4".equals(getIntent().getStringExtra("viewType"))){
            install_using_money.setEnabled(false);
            install_using_money.clearFocus();
            install_using_money.setFocusable(false);
            install_using_money.setFocusableInTouchMode(false);
        }
    }


    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.iv_left:
                // The text is read before finish. finish only schedules the close, so the post
                // after it still goes out, and an empty field posts "".
                String install_min_money_get = install_using_money.getText().toString().trim();
                finish();
                EventBus.getDefault().post(install_min_money_get,"event_coupons_money");
                break;
        }
    }

    /**
     * Any String posted with this tag closes the screen; the payload is ignored.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String str){
        finish();
    }

}
