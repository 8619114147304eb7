/*
 * Renders order rows from a list of OrdersData. Each row shows the order number, item count,
 * creation time, total and service fee, delivery method, pay type and status, plus a horizontal
 * strip of product images fed by a nested adapter. Tapping a row opens OrderWebActivity with the
 * order. Other buttons open CancelOrderActivity, start a confirmed request through BaseUtil whose
 * result goes to thisHandler, or dial the buyer after a confirmation. The print button hands the
 * row position to mHandler as message 1000. Two string flags from the server, "1" or "0", decide
 * which buttons are shown.
 */
package com.example.lazycatbusiness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.activity.OrderWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.HorizontalListView;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter {

    private int cancelType = 1;
    /**
     * Passed as the type argument of sendToFaHuo, and from there to BaseUtil.startDataFromWeb
     * together with the row position.
     */
    private int sendType = 0;
    private Context context;
    private List<OrdersData> orders;
    /**
     * mHandler receives the print message; thisHandler receives the result of the request started
     * by sendToFaHuo.
     */
    private Handler mHandler;
    private Handler thisHandler;

    public OrderManagerAdapter(Context context, List<OrdersData> orders, Handler mHandler, Handler thisHandler) {
        super();
        this.context = context;
        this.orders = orders;
        this.mHandler = mHandler;
        this.thisHandler = thisHandler;
    }

    /**
     * A null list is ignored, so the previous orders stay on screen.
     */
    public void updateList(List<OrdersData> orders) {


        if (orders != null) {

            this.orders = orders;

            notifyDataSetChanged();

        }

    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {

        // Assumes orders is non-null, unlike getCount.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;   //定义view
        // Read once per bind. The click listeners below capture this final reference, so they act
        // on the order shown at bind time.
        final OrdersData ordersData = orders.get(position);  //每次绘制此位置上的view的时候OrderData也是对应的数据也跟着改变
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_manager, null);
            holder.order_daifahuo = (TextView) convertView.findViewById(R.id.order_daifahuo); // 待发货
            holder.order_dayinxiaopiao = (TextView) convertView.findViewById(R.id.order_dayinxiaopiao); // 打印小票
            holder.order_lianximaijia = (TextView) convertView.findViewById(R.id.order_lianximaijia); // 联系买家
            holder.order_no = (TextView) convertView.findViewById(R.id.order_no); // 单号
            holder.order_pro_numbuy = (TextView) convertView.findViewById(R.id.order_pro_numbuy); // 购买数量
            holder.order_pro_sale_count = (TextView) convertView.findViewById(R.id.order_pro_sale_count); // 单个产品数量
            holder.order_pro_sale_price = (TextView) convertView.findViewById(R.id.order_pro_sale_price); // 价格
            holder.order_pro_total_pay = (TextView) convertView.findViewById(R.id.order_pro_total_pay); // 产品总付款
            holder.order_pro_yunfei = (TextView) convertView.findViewById(R.id.order_pro_yunfei); // 产品运费
            holder.order_product_label = (TextView) convertView.findViewById(R.id.order_product_label); // 产品标签信息
            holder.changeLayout = (ViewGroup) convertView.findViewById(R.id.change_showView); // 产品图片和隐藏底部button的外布局(准备)

            holder.peisong_time = (TextView) convertView.findViewById(R.id.peisong_time); // 配送时间
            holder.iscod = (TextView) convertView.findViewById(R.id.iscod);
            holder.orderstatus = (TextView) convertView.findViewById(R.id.orderstatus);

            holder.hx_listview = (HorizontalListView) convertView.findViewById(R.id.hx_listview); // 横向listview
            holder.ordercreatetime = (TextView) convertView.findViewById(R.id.order_create_time); // 创建产品的时间
            holder.order_tuihuo = (TextView) convertView.findViewById(R.id.order_tuihuo);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Fills in the text fields and attaches the return, ship and contact listeners before the
        // button visibility is set below.
        initView(holder, ordersData, position);

        /**
         * isdisplayfahuobutton:是否显示发货按钮 0 不显示 1 显示
         *
         * isdisplaycancelorderbutton:是否显示确认订单取消按钮 0 不显示 1 显示
         */
        if ("1".equals(ordersData.getIsdisplayfahuobutton())) {

            holder.order_daifahuo.setVisibility(View.VISIBLE); //待发货按钮

        } else if ("0".equals(ordersData.getIsdisplayfahuobutton())) {
            holder.order_daifahuo.setVisibility(View.GONE);
        }

        // A flag that is neither "1" nor "0", null included, leaves visibility untouched, so the
        // view keeps the state from its last bind.
        if ("1".equals(ordersData.getIsdisplaycancelorderbutton())) {
            holder.order_tuihuo.setVisibility(View.VISIBLE);

        } else if ("0".equals(ordersData.getIsdisplaycancelorderbutton())) {

            holder.order_tuihuo.setVisibility(View.GONE); //退货按钮

        }

        // A new nested adapter is built on every bind from this order's product list, so the image
        // strip always matches the current row.
        changPingAdatpet changPingAdatpet = new changPingAdatpet(context, orders.get(position).getProducts());
        holder.hx_listview.setAdapter(changPingAdatpet); //设置横向listviewadapter

        /**
         * 注册点击事件
         */
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Besides the two button flags, the order number and the position, the whole
                // OrdersData goes in as an extra, so OrdersData must be Serializable or
                // Parcelable.
                String orderno = ordersData.getOrderno();
                Intent intent = new Intent(context, OrderWebActivity.class);
                intent.putExtra("faHuoButtonType", ordersData.getIsdisplayfahuobutton());
                intent.putExtra("quxiaoButtonType", ordersData.getIsdisplaycancelorderbutton());
                intent.putExtra(Constants.ORDERNO_SEND, orderno);
                intent.putExtra("position", position);
                intent.putExtra("orderData", ordersData);
                context.startActivity(intent);
            }
        });

        /**
         * 打印小票点击事件
         */
        holder.order_dayinxiaopiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // handleMessage is called directly, not through sendMessage, so mHandler runs it
                // at once on the click thread. obj carries the boxed row position.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = position;// 传入此时adapter position
                Log.e("TAG", position + "位置");
                mHandler.handleMessage(msg);

            }
        });

        return convertView;
    }

    private void initView(ViewHolder holder, final OrdersData ordersData, final int position) {

        String addservicefee = ordersData.getAddservicefee();
        String itemsnum = ordersData.getItemsnum(); // itemsnum 购买数量
        final String orderno = ordersData.getOrderno();
        ordersData.getProducts();
        String productsnum = ordersData.getProductsnum();

        ordersData.getSendtime();
        ordersData.getSendtimerang();

        String actualpay = ordersData.getActualpay();  //实付款
        final String shopuser = ordersData.getSupplieruser();
        final String createtime = ordersData.getCreatetime();
        final String linkman = ordersData.getLinkman();

        // The parsed value is discarded. A null or non-integer itemsnum throws
        // NumberFormatException here and stops the bind.
        Integer.parseInt(itemsnum);
        holder.order_no.setText("订单号:" + orderno);
        holder.order_pro_numbuy.setText("共" + productsnum + "件商品"); //购买商品的数量
        // An empty or null time clears the field, so a recycled row does not show the previous
        // order's time.
        if (TextUtils.isEmpty(createtime)) {
            holder.ordercreatetime.setText("");
        } else {
            holder.ordercreatetime.setText("下单时间:" + createtime);
        }
        holder.order_pro_total_pay.setText("合计" + context.getResources().getString(R.string.rmb) + actualpay);
        // The fee is shown only when it is non-empty and not exactly the string "0.00". For
        // example, "5.00" is shown, and so is "0", because only "0.00" is compared.
        if (!TextUtils.isEmpty(addservicefee) && !TextUtils.equals(addservicefee, "0.00")) {
            holder.order_pro_yunfei.setText("(含运费" + context.getResources().getString(R.string.rmb) + addservicefee + ")");
            holder.order_pro_yunfei.setVisibility(View.VISIBLE);
        } else {
            holder.order_pro_yunfei.setVisibility(View.GONE);
            holder.order_pro_yunfei.setText((String) null);
        }
        holder.peisong_time.setText("配送方式:" + ordersData.getSendmethod());
        // The outer layout is tagged with the order number.
        holder.changeLayout.setTag(ordersData.getOrderno());

        /**
         * 退货
         */
        holder.order_tuihuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The order number goes under Constants.ORDERNO_SEND, and type_reason "1" marks
                // the request as a return.
                Intent intent = new Intent(context, CancelOrderActivity.class);
                intent.putExtra(Constants.ORDERNO_SEND, orderno);
                intent.putExtra("type_reason", "1");  //传值退货
                context.startActivity(intent);

            }
        });


        /**
         * 待发货
         */
        holder.order_daifahuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Nothing is sent until the positive button is pressed; the negative button only
                // dismisses the dialog.
                Tools.commonDialogTwoBtn(context, "", "是否发货", "是", "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Passes the supplier user, the order number, the row position and
                                // sendType, so the result arriving at thisHandler can be matched
                                // to its row.
                                sendToFaHuo(shopuser, orderno, position, sendType);
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });

        /**
         * 联系买家
         */
        holder.order_lianximaijia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The dialog shows the linkman and mobile from this order; only the positive
                // button goes on to dial.
                Tools.commonDialogTwoBtn(context, "", "买家姓名：" + linkman + "\n" + "联系电话：" + ordersData.getMobile() + "\n" + "是否通话?", "是", "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:

                                // POS_TAG为1的设备不支持拨打电话
                                if (PreferencesUtils.getString(context, "POS_TAG").equals("1")) {
                                    // Devices whose stored POS_TAG equals "1" get a toast instead
                                    // of a call, and the early return skips the dial.
                                    ToastUtils.getInstance().showMsg(context, "该设备，不支持拨打电话！");
                                    dialog.dismiss();
                                    return;
                                }
                                // The mobile number gets a "tel:" prefix to form the URI that
                                // Tools.cellPhone uses.
                                Tools.cellPhone("tel:" + ordersData.getMobile(), context);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        holder.iscod.setText(ordersData.getPaytype());

        // An empty status makes the label INVISIBLE, so the row keeps its layout height.
        if (TextUtils.isEmpty(ordersData.getOrderstatustext())) {
            holder.orderstatus.setVisibility(View.INVISIBLE);
        } else {
            holder.orderstatus.setVisibility(View.VISIBLE);
            holder.orderstatus.setText(ordersData.getOrderstatustext());
        }

    }

    /**
     * 待发货接口:
     *
     * @param shopuser
     * @param orderno
     * @param position
     */
    private void sendToFaHuo(String shopuser, String orderno, int position, int type) {
        // The request URL is built from the order number and the supplier user.
        String url = Config.getfahuoUri(context, orderno, shopuser);

        BaseData mData = new BaseData();

        // The result of the request goes to thisHandler along with the row position and the type.
        BaseUtil.startDataFromWeb(context, thisHandler, url, mData, position, type);

    }

    /**
     * 横向ListView适配器
     */
    class changPingAdatpet extends BaseAdapter {

        private Context mcContext;
        private List<ProductsData> products;

        public changPingAdatpet(Context context, List<ProductsData> products) {
            mcContext = context;
            this.products = products;
        }

        @Override
        public int getCount() {
            // Assumes the order's product list is non-null.
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mcContext).inflate(R.layout.itme_imageciew, null);
                viewHolder.order_product_img = (ImageView) convertView.findViewById(R.id.order_product_img);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The view is tagged with the image URL and reset to the placeholder before loading,
            // so a recycled view does not show the previous product's image while the new one
            // loads.
            viewHolder.order_product_img.setTag(products.get(position).getImg()); //产品图片和产品位置绑定
            viewHolder.order_product_img.setImageResource(R.drawable.product_no_pic);

            // The image is loaded only when the tag still equals this product's URL; a null URL
            // skips the load and leaves the placeholder.
            if (viewHolder.order_product_img.getTag() != null && viewHolder.order_product_img.getTag().equals(products.get(position).getImg())) {

                ImageLoaderUtil.display(products.get(position).getImg(), viewHolder.order_product_img);

            }

            return convertView;
        }

        class ViewHolder {

            ImageView order_product_img;

        }

    }

    /**
     * Holds the row views found at inflate time, so a recycled row skips the findViewById calls.
     */
    class ViewHolder {

        HorizontalListView hx_listview; // 横向listview
        TextView order_daifahuo; // 待发货
        TextView order_peisongzhong; // 配送中
        TextView order_dayinxiaopiao; // 打印小票
        TextView order_lianximaijia; // 联系买家
        TextView order_no; // 单号
        TextView order_pro_numbuy; // 购买数量
        TextView order_pro_sale_count; // 单个产品数量
        TextView order_pro_sale_price; // 价格
        TextView order_pro_total_pay; // 产品总付款
        TextView order_pro_yunfei; // 产品运费
        TextView peisong_time; // 配送时间
        TextView order_product_label; // 产品标签信息
        ViewGroup changeLayout; // 产品图片和隐藏底部button的外布局(准备)

        TextView iscod;
        TextView orderstatus;
        TextView ordercreatetime;
        TextView order_tuihuo;

    }
}
