/*
 * Screen for adding one existing product to the merchant's catalogue with its own sale price, cost
 * price, stock and category. Product name, id, price and stock arrive as intent extras, and the
 * category arrives later through two EventBus subscribers fed by ProductCategoryActivity. Both
 * price fields are limited to two decimal places by text watchers. Saving validates the inputs,
 * builds the JSON with Gson in objectToString, renames its list key, and posts it with xUtils
 * HttpUtils. A progress dialog stays up from onStart until the response arrives.
 */
package com.example.lazycatbusiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ProductUploadData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.MyTextWatcher;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AddSingleProductActivity extends BaseActivity {

    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_select_sort)
    private TextView tv_select_sort;
    @ViewInject(R.id.iv_select_sort)
    private ImageView iv_select_sort;
    @ViewInject(R.id.et_shoujia)
    private EditText et_shoujia;
    @ViewInject(R.id.et_chengbenjia)
    private EditText et_chengbenjia;
    @ViewInject(R.id.et_store)
    private EditText et_store;

    /**
     * Set only by the classification_id event, so saving is refused until a category has been
     * picked.
     */
    private String categoryid;
    private String prodid;
    private MyTextWatcher myTextWatcher1;
    private MyTextWatcher myTextWatcher2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView. Translucent status and navigation
        // bars are requested only on API 19 and above.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > 18) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_single_product);
        ViewUtils.inject(this);
        initView();
        initData();
        // Registers the two category subscribers. onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // 价格最多保留两位小数
        myTextWatcher1 = new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Example: for "12.345" the length is 6 and the point is at index 2, so
                    // 6-1-2=3 > 2 and the text becomes subSequence(0,5) = "12.34". The setText
                    // call fires the watcher again, but now 5-1-2=2, so the trimming stops.
                    if ((s.length() - 1 - s.toString().indexOf(".") > 2)) {
                        CharSequence s1 = s.toString().subSequence(0, s.toString().indexOf(".")+3);
                        et_shoujia.setText(s1);
                        et_shoujia.setSelection(s1.length());
                    }
                }
            }
        };
        et_shoujia.addTextChangedListener(myTextWatcher1);
        // Puts the cursor at the end of the text. initData repeats this after filling the fields.
        et_shoujia.setSelection(et_shoujia.getText().toString().length());
        myTextWatcher2 = new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if ((s.length() - 1 - s.toString().indexOf(".") > 2)) {
                        CharSequence s1 = s.toString().subSequence(0, s.toString().indexOf(".")+3);
                        et_chengbenjia.setText(s1);
                        et_chengbenjia.setSelection(s1.length());
                    }
                }
            }
        };
        et_chengbenjia.addTextChangedListener(myTextWatcher2);
        et_chengbenjia.setSelection(et_chengbenjia.getText().toString().length());
        et_store.setSelection(et_store.getText().toString().length());
    }

    private void initData() {
        String productname = getIntent().getStringExtra("productname");
        // Product id sent in the upload as the identity of the product being cited.
        prodid = getIntent().getStringExtra("prodid");
        String price = getIntent().getStringExtra("price");
        String store = getIntent().getStringExtra("store");
        tv_product_name.setText(productname);
        et_shoujia.setText(price);
        // price and store are dereferenced with length(), so both extras must be present.
        et_shoujia.setSelection(price.length());
        // The cost price starts out equal to the sale price, and the user is expected to change
        // it.
        et_chengbenjia.setText(price);
        et_chengbenjia.setSelection(price.length());
        et_store.setText(store);
        et_store.setSelection(store.length());
    }

    @OnClick({R.id.iv_select_sort, R.id.tv_select_sort, R.id.tv_save, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_sort:
            case R.id.iv_select_sort:
                // The chosen category does not come back as an activity result. It arrives through
                // the classification_name and classification_id events.
                Intent intent = new Intent(this, ProductCategoryActivity.class);
                intent.putExtra("isShown", true);
                startActivity(intent);
                break;
            case R.id.tv_save:
                String shoujia = et_shoujia.getText().toString().trim();
                String chengbenjia = et_chengbenjia.getText().toString().trim();
                String store = et_store.getText().toString().trim();
                // Each check returns on its first failure, so only one message is shown per tap.
                if (TextUtils.isEmpty(shoujia)) {
                    ToastUtils.getInstance().showMsg(this, "售价不能为空");
                    return;
                }
                if (TextUtils.isEmpty(chengbenjia)) {
                    ToastUtils.getInstance().showMsg(this, "成本价不能为空");
                    return;
                }
                // Rejects a price that starts or ends with a point, such as ".5" or "5.". The
                // watchers already limit the digits after the point.
                if (shoujia.startsWith(".")||shoujia.endsWith(".")) {
                    ToastUtils.getInstance().showFaild(this,"商品售价输入有误");
                    return;
                }
                if (chengbenjia.startsWith(".")||chengbenjia.endsWith(".")) {
                    ToastUtils.getInstance().showFaild(this,"商品成本价输入有误");
                    return;
                }
                if (TextUtils.isEmpty(store)) {
                    ToastUtils.getInstance().showMsg(this, "库存不能为空");
                    return;
                }
                if (TextUtils.isEmpty(categoryid)) {
                    ToastUtils.getInstance().showMsg(this, "请选择产品分类");
                    return;

                }
                String dataString = objectToString(shoujia, chengbenjia, categoryid, store);
                // Every occurrence of "prodinfoUpload" in the JSON text becomes "prodinfo". This
                // renames the key that Gson wrote for the product list.
                String replace = dataString.replace("prodinfoUpload", "prodinfo");
                uploadData(false, replace);
                break;
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(R.anim.fade,R.anim.hold);
                break;
        }
    }

    private void uploadData(boolean tag, String data) {
        // Sends the JSON as a single form field named "data" to the BatchCitePrd URL. The boolean
        // argument is not read.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", data);
        String productDataUrl = Config.getUploadProductData(this, "BatchCitePrd", "LCatBusiness");
        Log.e("TAG", productDataUrl + "----post请求");
        Log.e("TAG", data);
        httpUtils.send(HttpRequest.HttpMethod.POST, productDataUrl, params, new RequestCallBack<String>() {
            // Created in onStart and dismissed in both onSuccess and onFailure, so onStart must
            // run before either of them.
            private ProgressDialog createProgressDialog;

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.getInstance().showFaild(AddSingleProductActivity.this, s);
                createProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                createProgressDialog.dismiss();
                String result = responseInfo.result;
                Gson gson = new Gson();
                // Parses the reply as BaseData. The screen closes only when isSuccess is true.
                BaseData baseData = gson.fromJson(result, BaseData.class);
                if (baseData.isSuccess()) {
                    ToastUtils.getInstance().showSuccess(AddSingleProductActivity.this, "添加成功");
                    finish();
                } else {
                    ToastUtils.getInstance().showFaild(AddSingleProductActivity.this, "添加添加失败");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart() {
                super.onStart();
                createProgressDialog = Tools.createProgressDialog(AddSingleProductActivity.this);
            }
        });
    }

    //接收EventBus传送过来的数据
    @Subscriber(tag = "classification_name")
    private void getSortName(String sortName) {
        tv_select_sort.setText(sortName);
    }

    @Subscriber(tag = "classification_id")
    private void getSortId(String categoryid) {
        this.categoryid = categoryid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches both decimal watchers from their fields when the screen is destroyed.
        et_shoujia.removeTextChangedListener(myTextWatcher1);
        et_chengbenjia.removeTextChangedListener(myTextWatcher2);
    }

    /**
     * Builds a one-item product list with the login name as productuser. The category comes from
     * the categoryid field, and Gson serialises the result to a JSON string.
     */
    public String objectToString(String shoujia, String chengbenjia, String categoryId, String store) {
        // 生成上传商品所需的JSON，categoryid为商品类别，prodid为产品编号
        String productuser = PreferencesUtils.getString(this, "loginName");
        ArrayList<ProductUploadData.ProdinfoUpload> prodinfoUploads = new ArrayList<>();
        ProductUploadData.ProdinfoUpload prodinfoUpload = new ProductUploadData.ProdinfoUpload(prodid, shoujia, chengbenjia, store);
        prodinfoUploads.add(prodinfoUpload);
        ProductUploadData productUploadData = new ProductUploadData(productuser, categoryid, prodinfoUploads);
        Gson gson = new Gson();
        return gson.toJson(productUploadData);
    }
}
