/*
 * Shows one seller product's details and lets the seller edit it, list or unlist it, recommend it,
 * share it or delete it. init reads the "productid" extra and starts a GET request. HttpResultOld
 * delivers each response to engineHandler, keyed by msg.what. The 10000 response fills productInfo
 * and calls showProductInfo, which fills the text views, builds the spec labels, loads the
 * description page into the WebView and shows the price of spec 0. The toggle actions post JSON
 * built from the shared introduceProductData. On success they copy the sent value into productInfo
 * and post PRODUCT_MANAGER_UPDATE_DATA on EventBus, so every action depends on productInfo having
 * been loaded first.
 */
package com.example.lazycatbusiness.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.FlowLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The activity owns two pieces of mutable state: productInfo, the last loaded product, and
 * introduceProductData, the reusable request body for the recommend and list toggles. All network
 * results come back through engineHandler, and views are bound by ViewUtils.inject in onCreate.
 */
public class ProductDetailWebActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView head_title;

    @ViewInject(R.id.im_ico)
    private ImageView im_ico;
    @ViewInject(R.id.view_1)
    private View view_1;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_product_js)
    private TextView tv_product_js;
    @ViewInject(R.id.ll_product_guige)
    private LinearLayout ll_product_guige;
    @ViewInject(R.id.tv_product_gg)
    private TextView tv_product_gg;
    @ViewInject(R.id.tv_lanmao_price)
    private TextView tv_lanmao_price;
    @ViewInject(R.id.tv_shc_money)
    private TextView tv_shc_money;
    @ViewInject(R.id.tv_lanmao)
    private TextView tv_lanmao;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_sold_out)
    private TextView tv_sold_out;
    @ViewInject(R.id.tv_introduce)
    private TextView tv_introduce;

    /**
     * These three FlowLayout label rows are shown only when the product has more than one spec.
     * Rows 2 and 3 come from productprop entries 0 and 1.
     */
    @ViewInject(R.id.view_product_much_standard)
    private View view_product_much_standard;
    @ViewInject(R.id.tv_standard_name1)
    TextView tv_standard_name1;
    @ViewInject(R.id.fl_much_standard1)
    FlowLayout fl_much_standard1;
    @ViewInject(R.id.view_2)
    private View view_2;
    @ViewInject(R.id.tv_standard_name2)
    TextView tv_standard_name2;
    @ViewInject(R.id.fl_much_standard2)
    FlowLayout fl_much_standard2;
    @ViewInject(R.id.view_3)
    private View view_3;
    @ViewInject(R.id.tv_standard_name3)
    TextView tv_standard_name3;
    @ViewInject(R.id.fl_much_standard3)
    FlowLayout fl_much_standard3;


    @ViewInject(R.id.ll_pop_prop2)
    LinearLayout ll_pop_prop2;
    @ViewInject(R.id.ll_pop_prop3)
    LinearLayout ll_pop_prop3;

    @ViewInject(R.id.pw_webview)
    private WebView pw_webview;
    /**
     * This is null until the 10000 response arrives. It is then replaced on every reload,
     * including the refresh after a successful edit.
     */
    private ProductInfo productInfo;
    /**
     * This object is the request body serialized by Gson for both the list toggle and the
     * recommend toggle. Its ispublic and ishot fields hold the value last sent, which the handler
     * reads back on success.
     */
    private IntroduceProductData introduceProductData;

    float height = 0;


    /**
     * The handler is created on the thread that builds the activity, so every result case runs on
     * that thread and may touch views directly. Each case matches the what code passed to
     * httpResults.getData.
     */
    private Handler engineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The 10000 code comes from getProductDataByProductid. A null object is ignored
                // silently; a failed response shows its getM() text in a failure toast.
                case 10000:
                    productInfo = (ProductInfo) msg.obj;
                    if (productInfo != null) {
                        if (productInfo.isSuccess()) {
                            showProductInfo();

                        } else {
                            ToastUtils.getInstance().showFaild(ProductDetailWebActivity.this, productInfo.getM());
                        }
                    }
                    break;
                // On success the update event is posted before finish, so any subscriber refreshes
                // its list while this screen closes.
                case Constants.DELETE_PRODUCT:
                    baseData = (BaseData) msg.obj;
                    if (baseData.isSuccess()) {
                        //删除成功,退出当前页面,更新列表
                        EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
                        ToastUtils.getInstance().showFaild(ProductDetailWebActivity.this, "删除成功");
                        finish();

                    } else {
                        ToastUtils.getInstance().showFaild(ProductDetailWebActivity.this, baseData.getM());
                    }
                    break;
                // introduceProductData.getIshot() is the value that was just sent, not the
                // server's reply. For example, if ishot was "0", introduceProduct sent "1", and
                // success shows 已推荐 in color_f60.
                case Constants.INTRODUCE_PRODUCT:
                    baseData = (BaseData) msg.obj;
                    if (baseData.isSuccess()) {
                        //推荐状态修改成功,更新列表
                        EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
                        if (TextUtils.equals(introduceProductData.getIshot(), "1")) {
                            tv_introduce.setText("已推荐");
                            tv_introduce.setTextColor(getResources().getColor(R.color.color_f60));
                            ToastUtils.getInstance().showMsg(ProductDetailWebActivity.this, "已推荐");

                        } else {
                            ToastUtils.getInstance().showMsg(ProductDetailWebActivity.this, "已取消推荐");

                            tv_introduce.setText("推荐");
                            tv_introduce.setTextColor(getResources().getColor(R.color.color_3));

                        }
                        //把请求提交的推荐状态同步到本地对象
                        productInfo.setIshot(introduceProductData.getIshot());
                    } else {
                        ToastUtils.getInstance().showFaild(ProductDetailWebActivity.this, baseData.getM());
                    }
                    break;
                // The button shows the opposite action. After a successful switch to ispublic "1"
                // it reads 下架, and after a switch to "0" it reads 上架.
                case Constants.SELD_OUT_PRODUCT:
                    baseData = (BaseData) msg.obj;
                    if (baseData.isSuccess()) {
                        //上下架状态修改成功,更新列表
                        EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");

                        if (TextUtils.equals(introduceProductData.getIspublic(), "1")) {
                            tv_sold_out.setText("下架");
                            ToastUtils.getInstance().showMsg(ProductDetailWebActivity.this, "上架成功");

                        } else {
                            ToastUtils.getInstance().showMsg(ProductDetailWebActivity.this, "下架成功");
                            tv_sold_out.setText("上架");

                        }
                        //把请求提交的上下架状态同步到本地对象
                        productInfo.setIspublic(introduceProductData.getIspublic());
                    } else {
                        ToastUtils.getInstance().showFaild(ProductDetailWebActivity.this, baseData.getM());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * This single field is shared by the delete, recommend and list cases. Each case overwrites it
     * with its own response before reading it.
     */
    private BaseData baseData;

    private String lanmao_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_web);
        ViewUtils.inject(this);

        init();
    }

    /**
     * The request starts before introduceProductData is created. This is harmless because the
     * handler runs only after onCreate returns on the same thread, so the object exists before any
     * result is handled.
     */
    @SuppressLint("NewApi")
    private void init() {
        String productid = getIntent().getStringExtra("productid");

        getProductDataByProductid(productid);

        introduceProductData = new IntroduceProductData(new ArrayList<String>(), null, null);
        head_title.setText("商品详情");

    }

    private void getProductDataByProductid(String productid) {
        // The product id is appended to the query string unencoded. The result of
        // Config.getCenterUrl is added before the op=1 parameter.
        String url = "http://seller-api.example/SellerAPI/SellerProduct/GetProductByUserProductId?userproductid=" + productid + Config.getCenterUrl(this) + "&op=1";
        HttpResultOld httpResults = new HttpResultOld(this, engineHandler, true, null);
        // The empty ProductInfo tells HttpResultOld which type to parse the response into. The
        // handler later receives the parsed object as msg.obj.
        BaseData promotionResultData = new ProductInfo();
        httpResults.getData(url, HttpRequest.HttpMethod.GET, promotionResultData, null, 10000);
    }

    /**
     * The spec count decides the layout: more than one spec uses the FlowLayout rows, exactly one
     * shows its specname in the single-spec row, and zero shows only a toast. The image and price
     * are set only when at least one spec exists, because index 0 would otherwise be out of range.
     */
    private void showProductInfo() {
        String isPublic = productInfo.getIspublic();
        if (TextUtils.equals("1", isPublic)) {
            tv_sold_out.setText("下架");
        } else {
            tv_sold_out.setText("上架");
        }
        if (TextUtils.equals(productInfo.getIshot(), "1")) {
            tv_introduce.setText("已推荐");
            tv_introduce.setTextColor(getResources().getColor(R.color.color_f60));
        } else {
            tv_introduce.setText("推荐");
            tv_introduce.setTextColor(getResources().getColor(R.color.color_3));
        }
        tv_name.setText(productInfo.getProductname());
        tv_product_js.setText(productInfo.getSdescription());
        // Both branches hide one of ll_product_guige and view_product_much_standard, so a reload
        // with a different spec count switches cleanly between them.
        if (productInfo.getProductspec().size() > 1) {
            //有多个规格,用多规格录入
            setFlowLayout();
            ll_product_guige.setVisibility(View.GONE);
            view_product_much_standard.setVisibility(View.VISIBLE);
        } else {
            if (productInfo.getProductspec().size() == 0) {
                //没有规格
                ToastUtils.getInstance().showMsg(this, "该商品缺少规格");

            } else {
                //只有一个规格,用单规格录入
                ll_product_guige.setVisibility(View.VISIBLE);
                tv_product_gg.setText(productInfo.getProductspec().get(0).getSpecname());
                view_product_much_standard.setVisibility(View.GONE);
            }
        }

        initWebView(productInfo.getDesc_url());
        //默认选中第一项规格
        currentSelectedStandard1 = 0;
        if (productInfo.getProductspec().size() > 0) {
            ImageLoaderUtil.display(productInfo.getProductspec().get(currentSelectedStandard1).getMainimage(), im_ico);

            setLazyPrice(currentSelectedStandard1);
        }
    }


    @OnClick({R.id.iv_left, R.id.tv_edit, R.id.tv_sold_out, R.id.tv_introduce, R.id.tv_share, R.id.tv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_edit:
                //编辑
                editProduct();
                break;
            case R.id.tv_sold_out:
                //上下架
                selloutProduct();

                break;
            case R.id.tv_introduce:
                //推荐
                introduceProduct();
                break;
            case R.id.tv_share:
                //分享,给对方传去url,image,title
                startShareActivity();
                break;
            case R.id.tv_delete:
                //删除
                Tools.commonDialogTwoBtn(this, "", "确定要删除该商品吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE://确定
                                deleteProduct();
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE://取消
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });


                break;
            default:
                break;
        }

    }

    /**
     * On Android M and later the edit screen opens only if both WRITE_EXTERNAL_STORAGE and CAMERA
     * are already granted. Otherwise a toast explains the needed setting and nothing is requested.
     * On older versions the editor opens directly.
     */
    private void editProduct() {
        //请求权限,先写后读
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.getInstance().showMsg(this, "请进入手机设置-权限管理-允许读写手机存储");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.getInstance().showMsg(this, "请进入手机设置-权限管理-允许打开相机,读取图片");
                    } else {
                        //打开编辑页面.同时把id传递过去
                        Intent intent = new Intent(this, IncreaseProductActivity.class);
                        intent.putExtra("type", "EDITPRODUCT");
                        intent.putExtra("productid", productInfo.getProductid());
                        // The EDIT_SUCCESS request code routes the editor's result to
                        // onActivityResult, which reloads the product when editSuccess is true.
                        startActivityForResult(intent, Constants.EDIT_SUCCESS);
                    }
                } else {
                    //打开编辑页面.同时把id传递过去
                    Intent intent = new Intent(this, IncreaseProductActivity.class);
                    intent.putExtra("type", "EDITPRODUCT");
                    intent.putExtra("productid", productInfo.getProductid());
                    startActivityForResult(intent, Constants.EDIT_SUCCESS);
                }
            }
        } else {
            //打开编辑页面.同时把id传递过去
            Intent intent = new Intent(this, IncreaseProductActivity.class);
            intent.putExtra("type", "EDITPRODUCT");
            intent.putExtra("productid", productInfo.getProductid());
            startActivityForResult(intent, Constants.EDIT_SUCCESS);
        }
    }

    /**
     * Any ispublic value other than "0", including null, is treated as listed and sent as "0". The
     * request uses POST with the JSON in a form field named "data", and the result returns as
     * SELD_OUT_PRODUCT.
     */
    private void selloutProduct() {
        //上下架
        introduceProductData.getProductids().add(productInfo.getProductid());

        if (TextUtils.equals(productInfo.getIspublic(), "0")) {
            //说明是下架状态.现在会设置为上架
            introduceProductData.setIspublic("1");
        } else {
            introduceProductData.setIspublic("0");
        }
        Gson gson = new Gson();
        String json = gson.toJson(introduceProductData);
        HttpResultOld httpResults = new HttpResultOld(this, engineHandler,
                true, null);
        String url = "http://seller-api.example/SellerAPI/SellerProduct/BatchProductByUserProductIds?" + Config.getCenterUrl(this);
        BaseData resultData = new BaseData();
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", json);
        httpResults.getData(url, HttpRequest.HttpMethod.POST,
                resultData, params, Constants.SELD_OUT_PRODUCT);
    }

    private void introduceProduct() {
        //推荐此商品
        introduceProductData.getProductids().add(productInfo.getProductid());

        // As with the list toggle, only "0" becomes "1"; every other value, including null,
        // becomes "0". The value is read back in the INTRODUCE_PRODUCT case.
        if (TextUtils.equals(productInfo.getIshot(), "0")) {
            //说明是未推荐状态.现在会设置为推荐
            introduceProductData.setIshot("1");
        } else {
            introduceProductData.setIshot("0");
        }
        Gson gson = new Gson();
        String json = gson.toJson(introduceProductData);
        HttpResultOld httpResults = new HttpResultOld(this, engineHandler,
                true, null);
        String url = "http://seller-api.example/SellerAPI/SellerProduct/BatchCommendProductByUserProductIds?" + Config.getCenterUrl(this);
        BaseData resultData = new BaseData();
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", json);
        httpResults.getData(url, HttpRequest.HttpMethod.POST,
                resultData, params, Constants.INTRODUCE_PRODUCT);
    }

    /**
     * This is a GET request carrying the product id in the query. Success is handled in the
     * DELETE_PRODUCT case, which notifies the list and closes the screen.
     */
    private void deleteProduct() {

        HttpResultOld httpResults = new HttpResultOld(this, engineHandler,
                true, null);
        String url = "http://seller-api.example/SellerAPI/SellerProduct/DeleteProductByUserProductId?productid=" + productInfo.getProductid()+Config.getCenterUrl(this);
        BaseData resultData = new BaseData();
        httpResults.getData(url, HttpRequest.HttpMethod.GET,
                resultData, null,
                Constants.DELETE_PRODUCT);
    }


    /**
     * A null Intent, such as when the editor returns without setting a result, skips the refresh.
     * So does an absent or false editSuccess extra. A true value reloads this product and tells
     * the list to update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.EDIT_SUCCESS:
                //从编辑页面直接返回
                if (data != null) {
                    boolean editsuccess = data.getBooleanExtra("editSuccess", false);
                    if (editsuccess) {
                        //编辑成功
                        //刷新页面
                        getProductDataByProductid(productInfo.getProductid());
                        //发通知给列表更新
                        EventBus.getDefault().post("", "PRODUCT_MANAGER_UPDATE_DATA");
                    }
                }
                break;
            default:
                break;
        }

    }


    /**
     * This method is called again on every reload, so it re-applies all settings and replaces the
     * WebViewClient each time. LOAD_NO_CACHE makes each call fetch the description page fresh from
     * the network.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initWebView(String url) {
        Log.e("TAG", url);
        pw_webview.setVerticalScrollbarOverlay(false);
        pw_webview.setHorizontalScrollbarOverlay(false);
        pw_webview.setVerticalScrollBarEnabled(false);
        pw_webview.setHorizontalScrollBarEnabled(false);
        pw_webview.getSettings().setDomStorageEnabled(true);
        pw_webview.requestFocus();
        pw_webview.getSettings().setLoadWithOverviewMode(true);
        pw_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存，只从网络获取数据

        pw_webview.loadUrl(url);
        WebSettings webSettings = pw_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        // 把所有内容放在 WebView 组件等宽的一列中
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Script in the loaded page can call this JavaScriptInterface instance through the global
        // name lanmao_android.
        pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "lanmao_android");

        // The host of the first URL is captured once. Every later link is passed to
        // BaseUtil.followLink along with this host.
        final String pageHost = Uri.parse(url).getHost();
        pw_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书有误时不加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BaseUtil.followLink(ProductDetailWebActivity.this, view, pageHost, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page hidden after a failed load shows again when the next load starts.
                pw_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pw_webview.setVisibility(View.GONE);
            }
        });

        // The initial scale is a percentage, so the page starts at 60 percent zoom on top of the
        // wide-viewport and overview settings.
        pw_webview.setInitialScale(60);
    }


    /**
     * EventBus calls this for any post tagged with this string, which lets another screen close
     * this one along with the rest.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String value) {
        finish();
    }

    /**
     * 点击返回键时,WebView 能后退就加载上一个页面,不能后退时关闭当前 Activity
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event of Back is consumed; other events go to super. WebView history
        // is walked back first, so the activity closes only when no previous page remains.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pw_webview.canGoBack()) {
                pw_webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 开始分享的动作
     */
    private void startShareActivity() {
        // CLEAR_TOP removes activities above an existing ShareActivity in the task. The share data
        // is the product's url, name and main image, plus an empty PROMPT.
        Intent intent = new Intent(ProductDetailWebActivity.this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TYPE", "WEB");
        intent.putExtra("PROMPT", "");
        String url = productInfo.getUrl();
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", productInfo.getProductname());
        intent.putExtra("IMAGE", productInfo.getMainimage());
        startActivity(intent);
    }

    /**
     * A value of -1 means no label in that row has been picked. Row 1 is set to 0 by
     * showProductInfo, while rows 2 and 3 change only through label taps.
     */
    private int currentSelectedStandard1 = -1;
    private int currentSelectedStandard2 = -1;
    private int currentSelectedStandard3 = -1;

    /**
     * Row 1 always lists every specname. Rows 2 and 3 appear only when productprop has an entry at
     * index 0 or 1 with a non-empty propertyname; otherwise their containers are hidden. One
     * nameList is cleared and reused for each row.
     */
    private void setFlowLayout() {
        ArrayList<String> nameList = new ArrayList<>();
        //设置多规格名称,先处理第一个标签
        tv_standard_name1.setText(productInfo.getProperty());

        //第一标签列表.只写名称
        //遍历productspec.添加数据
        for (int i = 0; i < productInfo.getProductspec().size(); i++) {
            nameList.add(productInfo.getProductspec().get(i).getSpecname());
        }

        addChildViewToFlowView(fl_much_standard1, nameList, 1);

        //设置第二个
        //如果productprop大于0而且有propertyname
        if (productInfo.getProductprop().size() > 0 && !TextUtils.isEmpty(productInfo.getProductprop().get(0).getPropertyname())) {
            tv_standard_name2.setText(productInfo.getProductprop().get(0).getPropertyname());


            //只写属性值,相当于productprop的propertyvalue数组
            nameList.clear();
            // The comma-separated property string becomes one label per part. For example,
            // "Red,Blue" gives two labels, Red and Blue. An empty part, as in "Red,,Blue", still
            // becomes its own label.
            String[] propValue = productInfo.getProductprop().get(0).getPropertyvalue().split(",");
            ArrayList<String> propertyvalue = new ArrayList<>();
            Collections.addAll(propertyvalue, propValue);

            nameList.addAll(propertyvalue);

            addChildViewToFlowView(fl_much_standard2, nameList, 2);
            view_2.setVisibility(View.VISIBLE);

        } else {
            ll_pop_prop2.setVisibility(View.GONE);
        }
        //设置第三个
        if (productInfo.getProductprop().size() > 1 && !TextUtils.isEmpty(productInfo.getProductprop().get(1).getPropertyname())) {
            tv_standard_name3.setText(productInfo.getProductprop().get(1).getPropertyname());
            //只写属性值,相当于productprop的propertyvalue数组
            nameList.clear();
            String[] propValue = productInfo.getProductprop().get(1).getPropertyvalue().split(",");
            ArrayList<String> propertyvalue = new ArrayList<>();
            Collections.addAll(propertyvalue, propValue);
            nameList.addAll(propertyvalue);
            addChildViewToFlowView(fl_much_standard3, nameList, 3);

            view_3.setVisibility(View.VISIBLE);

        } else {
            ll_pop_prop3.setVisibility(View.GONE);
        }
    }


    /**
     * Existing children are removed first, so calling this again after a reload replaces the
     * labels instead of appending to them. Every label starts with the unselected background, and
     * all of them share the one margin object built below. The tag decides what a tap does.
     */
    public void addChildViewToFlowView(final FlowLayout fl_much_standard, ArrayList<String> names, final int tag) {
        //添加子view
        int childCount = fl_much_standard.getChildCount();
        //不等于0,说明有数据,先移除所有已添加的child
        if (childCount > 0) {
            fl_much_standard.removeAllViews();
        }
        //系统已封装好的方法,用来设置layoutParams
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        lp.leftMargin = 0;
        lp.rightMargin = DensityUtils.dp2px(ProductDetailWebActivity.this, 5f);
        lp.topMargin = DensityUtils.dp2px(ProductDetailWebActivity.this, 4f);
        lp.bottomMargin = DensityUtils.dp2px(ProductDetailWebActivity.this, 4f);


        for (int i = 0; i < names.size(); i++) {
            TextView view = new TextView(ProductDetailWebActivity.this);
            // Two spaces on each side pad the text inside the label's background. For example,
            // "Red" is displayed as "  Red  ".
            view.setText("  " + names.get(i) + "  ");
            view.setTextColor(ProductDetailWebActivity.this.getResources().getColor(R.color.contain_huise));
            view.setGravity(Gravity.CENTER);
            //设置view的背景
            view.setBackgroundResource(R.drawable.shape_much_standard_unselected);
            fl_much_standard.addView(view, lp);
        }

        fl_much_standard.setOnLabelSelectedListener(new FlowLayout.OnLabelSelectedListener() {
            @Override
            public void onSelected(int position) {
                TextView childAt = (TextView) fl_much_standard.getChildAt(position);

                LogUtils.e("选择了第" + position + "个,内容是" + childAt.getText());

                // Only row 1 affects what is displayed: a tap swaps the main image and price to
                // that spec's index. Rows 2 and 3 only record the tapped position.
                switch (tag) {
                    case 1:
                        currentSelectedStandard1 = position;
                        ImageLoaderUtil.display(productInfo.getProductspec().get(currentSelectedStandard1).getMainimage(), im_ico);
                        setLazyPrice(currentSelectedStandard1);
                        break;
                    case 2:
                        currentSelectedStandard2 = position;
                        break;
                    case 3:
                        currentSelectedStandard3 = position;
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * When the lanmao price (lcatprice) is empty or "0.00", the sale price is shown as the main
     * price, with the market price beside it only if it is higher. For example, sale "12.00" and
     * market "15.00" show ￥12.00 and 市场价:￥15.00. Otherwise the lanmao price is shown, and the sale
     * price appears only if it differs, is not "0.00", and is not lower than the lanmao price. For
     * example, lanmao "10.00" and sale "12.00" show ￥10.00 and 销售价:￥12.00.
     */
    private void setLazyPrice(int position) {
        lanmao_price = productInfo.getProductspec().get(position).getLcatprice();
        if (TextUtils.isEmpty(lanmao_price) || TextUtils.equals(lanmao_price, "0.00")) {
            //隐藏懒猫价
            tv_lanmao_price.setVisibility(View.GONE);
            tv_lanmao.setVisibility(View.GONE);
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setTextColor(getResources().getColor(R.color.bg_main_theme));
            tv_money.setTextSize(DensityUtils.sp2px(ProductDetailWebActivity.this, 6f));
            tv_money.setText("￥" + productInfo.getProductspec().get(position).getSaleprice());

            //判断市场价格是否等于销售价
            if (TextUtils.equals(productInfo.getProductspec().get(position).getSaleprice(), productInfo.getProductspec().get(position).getMarketprice())
                    || TextUtils.equals(productInfo.getProductspec().get(position).getMarketprice(), "0.00")
                    //市场价小于销售价格
                    || Double.parseDouble(productInfo.getProductspec().get(position).getMarketprice()) < Double.parseDouble(productInfo.getProductspec().get(position).getSaleprice())) {
                tv_shc_money.setVisibility(View.GONE);
            } else {
                //市场价显示
                tv_shc_money.setVisibility(View.VISIBLE);
                tv_shc_money.setText("市场价:￥" + productInfo.getProductspec().get(position).getMarketprice());
            }
        } else {
            tv_lanmao_price.setVisibility(View.VISIBLE);
            tv_shc_money.setVisibility(View.GONE);
            tv_lanmao_price.setText("￥" + lanmao_price);
            //判断标准价是否等于销售价
            if (TextUtils.equals(productInfo.getProductspec().get(position).getSaleprice(), productInfo.getProductspec().get(position).getLcatprice())
                    || TextUtils.equals(productInfo.getProductspec().get(position).getSaleprice(), "0.00")
                    //标准价大于销售价的时候,不写销售价
                    || Double.parseDouble(productInfo.getProductspec().get(position).getLcatprice()) > Double.parseDouble(productInfo.getProductspec().get(position).getSaleprice())
                    ) {
                //标准价等于销售价的时候,不写销售价
                tv_money.setVisibility(View.GONE);
            } else {
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText("销售价:￥" + productInfo.getProductspec().get(position).getSaleprice());
                tv_money.setTextColor(getResources().getColor(R.color.color_9));
                tv_money.setTextSize(DensityUtils.sp2px(ProductDetailWebActivity.this, 5f));
            }
        }
    }
}
