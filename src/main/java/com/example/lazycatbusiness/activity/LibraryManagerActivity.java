/*
 * Bulk editor for a list of products taken from a shared application field. The user sets a sale
 * price, cost price and stock for each product, picks a category, and then the entries are posted
 * as JSON. onCreate builds one upload entry per product on a worker thread; a handler message back
 * on the main thread dismisses the progress dialog and attaches the adapter. The adapter keeps
 * rows and prodinfoUploads aligned by index: each row's input fields write to the entry at the
 * row's current position, and removing a row removes that index from both lists. Row 0 is wired
 * separately by getSetFirst after a "setFirst" event, the category arrives through @Subscriber
 * methods, and getListData validates everything before uploadData sends it.
 */
package com.example.lazycatbusiness.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LibraryProductData;
import com.example.lazycatbusiness.data.ProductUploadData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.upload.MyApplication;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.MyTextWatcher;
import com.example.lazycatbusiness.view.NoScrollListView;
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

public class LibraryManagerActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.lv_upload)
    private NoScrollListView lv_upload;
    /**
     * Products shown in the list, in the same order as prodinfoUploads; index i of one list always
     * describes the same product as index i of the other, so both lists are changed together.
     */
    private ArrayList<LibraryProductData.Prodinfo> data;

    @ViewInject(R.id.rl_nodata_root)
    private RelativeLayout order_no_get_layout;
    @ViewInject(R.id.tv_no_data)
    private TextView no_detail;
    @ViewInject(R.id.iv_no_data)
    private ImageView no_img;
    @ViewInject(R.id.tv_select_sort)
    private TextView tv_select_sort;
    @ViewInject(R.id.iv_select_sort)
    private ImageView iv_select_sort;

    private ImageLoaderUtil imageLoaderUtil;
    /**
     * One editable upload entry per product, built in initData; the row fields read from and write
     * to these, and getListData validates and serializes them.
     */
    private ArrayList<ProductUploadData.ProdinfoUpload> prodinfoUploads;
    private ProgressDialog createProgressDialog;
    /**
     * Set only by getSortId; while it is null or empty, getListData refuses to upload.
     */
    private String categoryid;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread; message 0 means initData has finished on the worker
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (createProgressDialog != null && createProgressDialog.isShowing()) {
                        createProgressDialog.dismiss();
                    }
                    // The adapter must wait for this message, because getCount and getView read
                    // data and prodinfoUploads, which initData fills.
                    initView();
                    break;

                default:
                    break;
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_manager);
        imageLoaderUtil = new ImageLoaderUtil();
        ViewUtils.inject(this);

        // The empty-state layout is prepared here but only made visible when the last row is
        // removed.
        no_detail.setText("抱歉，商品列表为空");
        no_img.setBackgroundResource(R.drawable.sort_no_data);

        // This dialog stays up until the handler receives message 0.
        createProgressDialog = Tools.createProgressDialog(this);
        // initData only builds lists and touches no views, so it can run off the main thread; the
        // view work is handed back through the handler.
        new Thread() {
            public void run() {
                initData();
                handler.sendEmptyMessage(0);
            }
        }.start();


    }

    private void initData() {
        // The cast keeps the same list object as MyApplication.sendData, so removing rows here
        // also removes them from that shared list.
        data = (ArrayList<LibraryProductData.Prodinfo>) MyApplication.sendData;
        prodinfoUploads = new ArrayList<>();
        // If anything in the loop throws, the trace is printed and prodinfoUploads keeps the
        // entries built so far.
        try {
            for (int i = 0; i < data.size(); i++) {
                //填充Prodinfo最终传到服务器的实体类
                ProductUploadData.ProdinfoUpload prodinfoUpload = new ProductUploadData.ProdinfoUpload(data.get(i).getProdid(), data.get(i).getPrice(), data.get(i).getPrice(), data.get(i).getDftstock());
                prodinfoUploads.add(prodinfoUpload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        head_title.setText("公共库批量管理");
        MyAdpter adpter = new MyAdpter();
        lv_upload.setAdapter(adpter);

    }

    @OnClick({R.id.iv_left,R.id.tv_save,R.id.iv_select_sort,R.id.tv_select_sort})
    public void onClick(View view){
        // Closing through iv_left finishes this screen and opens PruductLibraryActivity with a
        // left-to-right slide, the same as the back key handling in dispatchKeyEvent.
        switch (view.getId()){
            case R.id.tv_save://保存
                getListData();
                break;
            case R.id.iv_left://关闭
                finish();
                Intent intent2 = new Intent(this, PruductLibraryActivity.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.iv_select_sort:
            case R.id.tv_select_sort:
                // getSortName and getSortId are the methods here that receive values tagged
                // classification_name and classification_id.
                Intent intent = new Intent(this, ProductCategoryActivity.class);
                intent.putExtra("isShown",true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据，为了上传
     */
    private boolean canbleUpload=true;
    /**
     * Checks run in a fixed order: empty list, then missing category, then each entry in turn for
     * an empty sale price, cost price and stock, then a leading or trailing dot in either price.
     * Stock is only checked for being empty. The first failure shows a toast with that product's
     * name and returns, so only one error is shown per tap. For example, a sale price of "12."
     * fails the format check.
     */
    private void getListData() {
        canbleUpload=true;
        if (prodinfoUploads.size()==0){
            ToastUtils.getInstance().showFaild(this,"商品列表为空");
            canbleUpload=false;
        }else {
            if (!TextUtils.isEmpty(categoryid)){
                for (int i = 0; i < prodinfoUploads.size(); i++) {
                    String shoujia = prodinfoUploads.get(i).getPrice();
                    String chengbenjia = prodinfoUploads.get(i).getCostprice();
                    String store = prodinfoUploads.get(i).getStock();

                    if (TextUtils.isEmpty(shoujia)){
                        // data.get(i) gives the name for this entry because both lists share the
                        // same index order.
                        ToastUtils.getInstance().showFaild(this,data.get(i).getProductname()+"\n---------售价不能为空");
                        canbleUpload=false;
                        return;
                    }

                    if (TextUtils.isEmpty(chengbenjia)){
                        ToastUtils.getInstance().showFaild(this,data.get(i).getProductname()+"\n---------成本价不能为空");
                        canbleUpload=false;
                        return;
                    }

                    if (TextUtils.isEmpty(store)){
                        ToastUtils.getInstance().showFaild(this,data.get(i).getProductname()+"\n---------库存不能为空");
                        canbleUpload=false;
                        return;
                    }

                    if (shoujia.startsWith(".") || shoujia.endsWith(".")){
                        ToastUtils.getInstance().showFaild(this,data.get(i).getProductname()+"\n---------售价输入有误");
                        canbleUpload=false;
                        return;
                    }
                    if (chengbenjia.startsWith(".") || chengbenjia.endsWith(".")){
                        ToastUtils.getInstance().showFaild(this,data.get(i).getProductname()+"\n---------成本价输入有误");
                        canbleUpload=false;
                        return;
                    }
                }

                if ( ! canbleUpload){
                    canbleUpload=true;
                    return;
                }
                // The string is the Gson form of ProductUploadData; the replace then renames every
                // occurrence of "prodinfoUpload" in that text to "prodinfo" before it is posted.
                String data = objectToString(prodinfoUploads);
                data=data.replace("prodinfoUpload", "prodinfo");
                uploadData(false, data);
            }else {
                // The category is checked before any field, so without one no field errors are
                // reported.
                ToastUtils.getInstance().showMsg(this,"请选择产品分类");
            }
        }
    }

    //将选中的分类名称 赋值
    @Subscriber(tag = "classification_name")
    private void getSortName(String sortName) {
        tv_select_sort.setText(sortName);
    }

    //将选中的分类id赋值
    @Subscriber(tag = "classification_id")
    private void getSortId(String categoryid) {
        // Read later by getListData's check and by objectToString when it builds the request body.
        this.categoryid = categoryid;
    }

    /**
     * 设置批量价格，库存
     */
    boolean isFirst = true;

    /**
     * Runs on the "setFirst" event that getView posts once, when the last position is first bound.
     * By then row 0 has been bound and its three fields tagged (tags are set before the post, even
     * when row 0 is also the last row), so findViewWithTag can find them. The fields are filled
     * before the watchers are added, so these setText calls do not write into prodinfoUploads. Row
     * 0 has its own view type, so whichever product sits at index 0, including one that moved
     * there after a removal, is shown in this view, and these watchers keep writing index 0.
     */
    @Subscriber(tag = "setFirst")
    private void getSetFirst(String tag) {

        final EditText et_chengbenjia = (EditText) lv_upload.findViewWithTag("chengbenjia");
        et_chengbenjia.setText(data.get(0).getPrice());

        final EditText et_shoujia = (EditText) lv_upload.findViewWithTag("shoujia");
        et_shoujia.setText(data.get(0).getPrice());



        final EditText et_store = (EditText) lv_upload.findViewWithTag("store");
        et_store.setText(data.get(0).getDftstock());

        et_shoujia.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (s.toString().contains(".")) {
                    // This keeps at most two digits after the dot. Example: "12.345" has length 6
                    // and its dot at 2, so 6-1-2=3 > 2 and the text is cut to index 2+3=5, giving
                    // "12.34". setText then re-enters this method with "12.34", where 5-1-2=2, so
                    // it stops. The cursor is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_shoujia.setText(s);
                        et_shoujia.setSelection(s.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String shoujia = et_shoujia.getText().toString().trim();
                try {
                    // Always index 0; if the list has become empty, the exception is caught and
                    // printed.
                    prodinfoUploads.get(0).setPrice(shoujia);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        et_chengbenjia.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_chengbenjia.setText(s);
                        et_chengbenjia.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String chengbenjia = et_chengbenjia.getText().toString().trim();
                try {
                    prodinfoUploads.get(0).setCostprice(chengbenjia);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Stock goes through the same two-decimal trimming as the prices.
        et_store.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_store.setText(s);
                        et_store.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String store = et_store.getText().toString().trim();
                try {
                    prodinfoUploads.get(0).setStock(store);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Builds ProductUploadData from the saved login name, the current categoryid and the given
     * entries, then serializes it with Gson. The parameter shadows the field; getListData passes
     * the field itself.
     */
    public String objectToString(ArrayList<ProductUploadData.ProdinfoUpload> prodinfoUploads) {
        String productuser = PreferencesUtils.getString(this, "loginName");
        ProductUploadData productUploadData = new ProductUploadData(productuser, categoryid, prodinfoUploads);

        Gson gson = new Gson();
        return gson.toJson(productUploadData);
    }


    /**
     * Holder stored in the row view's tag. position is rewritten on every bind, so watchers
     * attached once when the view was inflated always write to the entry currently shown.
     */
    class MyView {
        TextView tv_cancel;//移除商品
        TextView tv_pro_name;//商品名称
        TextView tv_property;//商品规格属性
        TextView tv_market_price;//市场价格
        ImageView iv_pro_mainimage;
        EditText et_shoujia;//售价
        EditText et_chengbenjia;//成本价
        EditText et_store;//库存
        TextView tv_name;
        int position;//当前显示的行，输入框的监听按它保存
    }

    public class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows data; prodinfoUploads has the same length because both lists are
            // built and trimmed together.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Row 0's fields are wired by getSetFirst to index 0, so its view is never reused for another row.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, position 0 gives type 0 and position 3 gives type 1; ListView only
            // hands back a convertView of the same type, so row 0's view never shows another
            // index.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyView myView;
            if (convertView == null) {
                // A new row view is inflated only when there is no view to reuse; otherwise its
                // holder comes from the tag.
                convertView = View.inflate(LibraryManagerActivity.this, R.layout.item_upload, null);
                myView = new MyView();
                convertView.setTag(myView);

                myView.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                myView.tv_pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
                myView.tv_property = (TextView) convertView.findViewById(R.id.tv_property);
                myView.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
                myView.iv_pro_mainimage = (ImageView) convertView.findViewById(R.id.iv_pro_mainimage);
                myView.et_shoujia = (EditText) convertView.findViewById(R.id.et_shoujia);
                myView.et_chengbenjia = (EditText) convertView.findViewById(R.id.et_chengbenjia);
                myView.et_store = (EditText) convertView.findViewById(R.id.et_store);

                // Row 0 gets no watchers here; its three fields are tagged below and wired later
                // by getSetFirst. Watchers are added only when a row view is first inflated; they
                // save to the position the row shows now.
                if (position != 0){
                    addListener(myView);
                }


            } else {
                myView = (MyView) convertView.getTag();
            }

            // Set before the fields are filled, so the watchers fired by the setText calls below
            // write the same text back into this row's own entry rather than a previous row's.
            myView.position = position;
            if (null != data) {
                //赋值
                myView.tv_pro_name.setText(data.get(position).getProductname().toString().trim());
                myView.tv_property.setText(data.get(position).getProperty().toString().trim());
                myView.tv_market_price.setText(data.get(position).getPrice().toString().trim());//市场价
                // Loads the main image into the row, with product_no_pic as the fallback drawable.
                ImageLoaderUtil.displayed(data.get(position).getMainimage(), myView.iv_pro_mainimage, R.drawable.product_no_pic);

                //输入框显示已保存的售价、成本价和库存
                myView.et_shoujia.setText(prodinfoUploads.get(position).getPrice());
                // Places the cursor after the restored text; the same is done for the other two
                // fields.
                myView.et_shoujia.setSelection(myView.et_shoujia.getText().toString().length());

                myView.et_chengbenjia.setText(prodinfoUploads.get(position).getCostprice());
                myView.et_chengbenjia.setSelection(myView.et_chengbenjia.getText().toString().length());

                myView.et_store.setText(prodinfoUploads.get(position).getStock());
                myView.et_store.setSelection(myView.et_store.getText().toString().length());

            }

            // These tags let getSetFirst find row 0's fields by searching the whole list with
            // findViewWithTag.
            if (position==0){
                myView.et_shoujia.setTag("shoujia");
                myView.et_chengbenjia.setTag("chengbenjia");
                myView.et_store.setTag("store");
            }

            // isFirst makes sure the event is posted only once, the first time the last position
            // is bound.
            if (position==data.size()-1  &&  isFirst){
                EventBus.getDefault().post("","setFirst");
                isFirst=false;
            }

            // Logs the whole upload list on every bind.
            Log.e("TAG",prodinfoUploads.toString());
            // A new listener is set on each bind and captures this bind's position, so the tap
            // removes the index the row shows now.
            myView.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index is removed from both lists to keep them aligned. Example:
                    // removing position 1 of 3 moves the former index 2 to 1; notifyDataSetChanged
                    // then rebinds the rows, and each holder's position is updated to match.
                    data.remove(position);
                    prodinfoUploads.remove(position);
                    //如果记录删完了
                    if (prodinfoUploads.size()==0){
                        // When nothing is left, the empty-state layout replaces the list and no
                        // rebind happens.
                        order_no_get_layout.setVisibility(View.VISIBLE);
                        lv_upload.setVisibility(View.GONE);
                    }else {
                        notifyDataSetChanged();
                    }

                }
            });

            return convertView;
        }

        /**
         * Attaches three watchers that use the same two-decimal trimming as getSetFirst. Each one
         * looks up myView.position at edit time, not at the time it was added, so a reused row
         * view writes to the product it currently shows.
         */
        private void addListener(final MyView myView) {
            myView.et_shoujia.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);

                    //保留小数点后两位的监听
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            myView.et_shoujia.setText(s);
                            myView.et_shoujia.setSelection(s.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed text is stored at the row's current position. Errors, such as that
                    // index no longer existing, are caught and ignored.
                    String shoujia = myView.et_shoujia.getText().toString().trim();
                    try {
                        prodinfoUploads.get(myView.position).setPrice(shoujia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            myView.et_chengbenjia.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);

                    //保留小数点后两位的监听
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            myView.et_chengbenjia.setText(s);
                            myView.et_chengbenjia.setSelection(s.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String chengbenjia = myView.et_chengbenjia.getText().toString().trim();
                    try {
                        prodinfoUploads.get(myView.position).setCostprice(chengbenjia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            myView.et_store.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);

                    //保留小数点后两位的监听
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            myView.et_store.setText(s);
                            myView.et_store.setSelection(s.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String store = myView.et_store.getText().toString().trim();
                    try {
                        prodinfoUploads.get(myView.position).setStock(store);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Sends the JSON as the form body parameter "data" in a POST to the URL that Config builds
     * from the two given names. The callback manages its own progress dialog, created in onStart
     * and dismissed on success or failure. On success, the response is parsed as BaseData: if
     * isSuccess is true, the screen closes and moves to PruductLibraryActivity; otherwise a
     * failure toast is shown and the user stays here with the edits intact.
     */
    private void uploadData(boolean isFirst, String data) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", data);
        String url = Config.getUploadProductData(this, "BatchCitePrd", "LCatBusiness");
        Log.e("TAG", url);
        Log.e("TAG", data);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // Local to the callback; it shadows the activity's dialog field, which only covers the
            // initial load.
            private ProgressDialog createProgressDialog;

            @Override
            public void onStart() {
                super.onStart();
                createProgressDialog = Tools.createProgressDialog(LibraryManagerActivity.this);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                createProgressDialog.dismiss();
                String result = responseInfo.result;
                Gson gson = new Gson();
                BaseData baseData = gson.fromJson(result, BaseData.class);
                if (baseData.isSuccess()) {
                    ToastUtils.getInstance().showSuccess(LibraryManagerActivity.this, "添加成功");
                    //关闭本页面，跳到公共库页面
                    finish();
                    BaseUtil.moveToTagActivity(LibraryManagerActivity.this, PruductLibraryActivity.class);
                } else {
                    ToastUtils.getInstance().showFaild(LibraryManagerActivity.this, "添加失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // msg is the failure message from xUtils, shown to the user as is.
                ToastUtils.getInstance().showFaild(LibraryManagerActivity.this, msg);
                createProgressDialog.dismiss();
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the ACTION_DOWN of the back key acts, so the matching ACTION_UP does not open
        // PruductLibraryActivity a second time. The event is still passed on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            Intent intent = new Intent(this, PruductLibraryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.dispatchKeyEvent(event);
    }

}
