/*
 * Shows a list of products, each with its name, property, minimum sale price and main image. Each
 * row can import that one product with a POST request. String events on the default EventBus,
 * tagged ev_selected_all, switch a selection mode on and off. In selection mode the rows show
 * checkboxes, and the selected product ids are rebuilt before the list refreshes. The import
 * result comes back to a Handler under code 10009 and is shown as a toast. The constructor
 * registers the adapter on the bus, so free() has to be called to unregister it.
 */
package com.example.lazycatbusiness.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.IntroduceProductData;
import com.example.lazycatbusiness.data.ProductInfo;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LibraryListAdapter extends BaseAdapter {
    private Activity context;
    private ImageLoaderUtil imageLoaderUtil;
    /**
     * Replaced as a whole by updatData, which keeps the caller's list reference; getCount and
     * getItem treat null as an empty list.
     */
    public ArrayList<ProductInfo> data;
    public ProgressDialog createProgressDialog;
    /**
     * Holds product ids, not row positions. setAllSelected replaces it with a new list, and
     * getView reads it to decide each checkbox's state.
     */
    public ArrayList<String> selectedPosotion;
    /**
     * selectAll decides whether a row's checkbox may be checked at all; isShowChecked decides
     * whether the checkbox or the add button is shown.
     */
    private boolean selectAll;
    private boolean isShowChecked;
    private String categoryid;

    public LibraryListAdapter(Activity context, String categoryid) {
        super();
        this.context = context;
        imageLoaderUtil = new ImageLoaderUtil();
        this.categoryid = categoryid;
        // From here on the bus keeps a reference to this adapter and calls setAllSelected(String)
        // until free() unregisters it.
        EventBus.getDefault().register(this);
    }

    public void updatData(ArrayList<ProductInfo> prodinfo) {
        this.data = prodinfo;
        notifyDataSetChanged();
    }

    /**
     * "selected_all" sets both flags true; "exit_select" sets both false, which hides the
     * checkboxes; "cancel_select_all" keeps the checkboxes visible but unchecked. Any other string
     * leaves the flags unchanged but still rebuilds the selection.
     */
    @Subscriber(tag = "ev_selected_all")
    public void setAllSelected(String type) {
        if (TextUtils.equals(type, "selected_all")) {
            selectAll = true;
            isShowChecked = true;
        } else if (TextUtils.equals(type, "exit_select")) {
            selectAll = false;
            isShowChecked = false;
        } else if (TextUtils.equals(type, "cancel_select_all")) {
            selectAll = false;
            isShowChecked = true;
        }
        // The rebuild must come after the flags are set, because it reads selectAll.
        setAllSelected();
    }

    /**
     * 设置List为全选或取消全选
     */
    public void setAllSelected() {
        // A new list each time, so earlier ids are dropped. With selectAll, every row's id is
        // added in order; for example, three rows give three ids. This path needs data to be
        // non-null. Otherwise the list stays empty.
        selectedPosotion = new ArrayList<String>();
        if (selectAll) {
            // 全选时选中产品加入
            if (selectedPosotion != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (!selectedPosotion.contains(data.get(i).getProductid())) {
                    }
                    selectedPosotion.add(data.get(i).getProductid());
                }
            }
        } else {
            // 取消全选时清除全部选中产品
            if (selectedPosotion != null) {
                selectedPosotion.clear();
            }
        }
        // Refreshes every visible row so the checkbox states follow the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView view;
        // View-holder pattern: the views are looked up once per inflated row and reused from the
        // tag when the row is recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_library_product, null);
            view = new MyView();
            convertView.setTag(view);

            view.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);
            view.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            view.tv_pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
            view.tv_property = (TextView) convertView.findViewById(R.id.tv_property);
            view.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            view.iv_pro_mainimage = (ImageView) convertView.findViewById(R.id.iv_pro_mainimage);
        } else {
            view = (MyView) convertView.getTag();
        }

        if (data != null) {
            // Each of these getters must return non-null, because toString() is called on the
            // result.
            view.tv_pro_name.setText(data.get(position).getProductname().toString().trim());
            view.tv_property.setText(data.get(position).getProperty().toString().trim());
            view.tv_market_price.setText(data.get(position).getMinsaleprice().toString().trim());
            imageLoaderUtil.displayed(data.get(position).getMainimage(), view.iv_pro_mainimage, R.drawable.product_no_pic);
        }
        // 记录当前位置productid事件
        view.cb_choice.setTag(data.get(position).getProductid());

        // A checkbox is checked only when selectAll is on and the row's id is in selectedPosotion.
        // Every other path unchecks it, so a recycled row never keeps an old check.
        if (selectAll) {
            if (selectedPosotion != null && selectedPosotion.contains(data.get(position).getProductid())) {
                view.cb_choice.setChecked(true);
            } else {
                view.cb_choice.setChecked(false);
            }
        } else {
            view.cb_choice.setChecked(false);
        }
        // In selection mode the add button becomes INVISIBLE, so it keeps its space. Outside
        // selection mode the checkbox is GONE.
        if (isShowChecked) {
            view.cb_choice.setVisibility(View.VISIBLE);
            view.tv_add.setVisibility(View.INVISIBLE);
        } else {
            view.cb_choice.setVisibility(View.GONE);
            view.tv_add.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind, so the captured position always matches the row
        // a recycled view currently shows.
        view.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The BaseData acts as the result holder; HttpResultOld reports the outcome to
                // handler under the same code 10009 that is passed to getData.
                BaseData data = new BaseData();
                HttpResultOld httpResults = new HttpResultOld(context, handler, false, null);
                String url = "http://api.seller-shop.example/SellerAPI/SellerProduct/BatchImportProduct?" + Config.getCenterUrl(context);
                RequestParams params = new RequestParams();
                ArrayList<String> arr = new ArrayList<>();
                // The outer class is named here because the local variable data hides the list
                // field.
                arr.add(LibraryListAdapter.this.data.get(position).getProductid());
                // The body parameter "data" carries the JSON of an IntroduceProductData built from
                // a one-element id list and two nulls.
                params.addBodyParameter("data", new Gson().toJson(new IntroduceProductData(arr, null, null)));
                httpResults.getData(url, HttpRequest.HttpMethod.POST, data, params, 10009);
            }
        });
        if (selectedPosotion != null) {
            Log.e("TAG", selectedPosotion.toString());
        }
        return convertView;
    }

    class MyView {
        CheckBox cb_choice;
        ImageView iv_pro_mainimage;
        TextView tv_pro_name;
        TextView tv_name;
        TextView tv_property;
        TextView tv_market_price;
        TextView tv_add;
    }

    /**
     * Adds the row's product id to selectedPosotion when the box is checked, and removes it when
     * unchecked, skipping ids already present or absent.
     */
    private void setCheckBox(final CheckBox cb_choice, final int position) {
        cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheckd) {
                if (isCheckd) {
                    if (selectedPosotion != null && !selectedPosotion.contains(data.get(position).getProductid())) {
                        selectedPosotion.add(data.get(position).getProductid());
                    }
                    cb_choice.setChecked(true);
                } else {
                    if (selectedPosotion != null && selectedPosotion.contains(data.get(position).getProductid())) {
                        selectedPosotion.remove(data.get(position).getProductid());
                    }
                    cb_choice.setChecked(false);
                }
            }
        });

    }
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the adapter.
     * Only code 10009 is handled: it shows a success toast or the server's message from getM().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10009:
                    BaseData data = (BaseData) msg.obj;
                    if (data.isSuccess()) {
                        ToastUtils.getInstance().showMsg(context, "导入成功");
                    } else {
                        ToastUtils.getInstance().showMsg(context, data.getM());
                    }
                    break;
            }
        }
    };

    /**
     * Must be called when the adapter is no longer needed, to balance the register in the
     * constructor.
     */
    public void free() {
        EventBus.getDefault().unregister(this);
    }
}
