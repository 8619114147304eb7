/*
 * Lets the user add to or subtract from a product's stock. The product and its list position
 * arrive through the intent, and a text watcher keeps the trimmed quantity in changeData. The add
 * and delete buttons set changeType to 0 or 1, and save sends the quantity with a leading "-" for
 * subtraction. On a successful reply, the handler works out the new total locally from the
 * product's numtotalstock and posts "position-total" to notify_product_list.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChangeStoreActivity extends BaseActivity {
    @ViewInject(R.id.store_add)
    private ImageView store_add;
    @ViewInject(R.id.store_delete)
    private ImageView store_delete;
    @ViewInject(R.id.changestore_contain)
    private EditText changestore_contain;
    @ViewInject(R.id.change_cancel)
    private TextView change_cancel;
    @ViewInject(R.id.change_save)
    private TextView change_save;
    /**
     * Starts as "", so save does nothing until some non-blank text has been typed.
     */
    private String changeData = "";
    /**
     * 0 means add (the default before either button is tapped), and 1 means subtract.
     */
    private int changeType = 0;
    private Products product;
    private String userproductid;
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changestore);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        // If the extra is missing, product stays null and userproductid stays null, yet save still
        // sends a request.
        product = (Products) getIntent().getSerializableExtra("product_bean");
        if (product != null) {
            userproductid = product.getUserproductid();
        }
        position = getIntent().getStringExtra("position");
        changestore_contain.setFocusable(true);
        changestore_contain.setFocusableInTouchMode(true);

        changestore_contain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeData = s.toString().trim();
                // Keeps the cursor at the end after each edit.
                changestore_contain.setSelection(s.length());
            }
        });
    }

    @OnClick({R.id.store_add, R.id.store_delete, R.id.change_cancel, R.id.change_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_add:
                // Each button marks itself checked, records the operation, focuses the input and
                // toggles the soft keyboard.
                checkColor(store_add);
                changeType = 0;
                changestore_contain.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.store_delete:
                checkColor(store_delete);
                changeType = 1;
                changestore_contain.requestFocus();
                InputMethodManager immm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.change_cancel:
                finish();
                break;
            case R.id.change_save:
                // Empty input is ignored silently; the text is not checked to be numeric here.
                if (!TextUtils.isEmpty(changeData)) {
                    if (changeType == 0) {
                        changeStoreRequest(userproductid, changeData);
                    } else if (changeType == 1) {
                        // Subtraction is sent as a negative amount; for example, "5" becomes "-5".
                        changeStoreRequest(userproductid, "-" + changeData);
                    }
                }

                break;
        }

    }

    private void checkColor(ImageView iv) {
        store_add.setImageResource(R.drawable.cart_check_not);
        store_delete.setImageResource(R.drawable.cart_check_not);

        iv.setImageResource(R.drawable.cart_checked);

    }

    /**
     * Handles the stock-change reply: 1001 carries a BaseData, while 2 and 1002 carry an optional
     * error message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    BaseData mData = (BaseData) msg.obj;
                    String result = "";
                    // If the reply says it failed, nothing is shown and the screen stays open.
                    if (mData != null && mData.isSuccess()) {
                        ToastUtils.getInstance().showSuccess(ChangeStoreActivity.this, "修改库存成功");
                        if (product != null) {
                            String numtotalstock = product.getNumtotalstock();
                            // The new total is computed from the stock value passed in the intent,
                            // not taken from the server. changeType is read when the reply
                            // arrives.
                            if (changeType == 0) {
                                result = StringUtil.addString(numtotalstock, changeData);
                            } else if (changeType == 1) {
                                result = StringUtil.subString(numtotalstock, changeData);
                            }
                            // With position "2", the payload becomes "2-" followed by the computed
                            // total. If product is null, an empty string is posted instead.
                            result = position + "-" + result;
                        }
                        finish();
                        EventBus.getDefault().post(result, "notify_product_list");
                    }
                    break;

                case 2:
                case 1002:
                    String massege = (String) msg.obj;
                    if (!TextUtils.isEmpty(massege)) {
                        ToastUtils.getInstance().showFaild(ChangeStoreActivity.this, massege);
                    } else {
                        ToastUtils.getInstance().showFaild(ChangeStoreActivity.this, "网络不给力");

                    }
                    break;
            }
        }


    };

    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String tag) {
        finish();
    }

    /**
     * Builds the URL from the product id and the signed amount; the reply arrives at handler.
     */
    private void changeStoreRequest(String userproductid, String changeData) {
        String storeChangeRequest = Config.getStoreChangeRequest(userproductid, changeData, this);
        BaseUtil.startDataFromWeb(this, handler, storeChangeRequest);


    }
}
