/*
 * One screen serves two modes picked by the "type_reason" intent extra: "1" cancels an order and
 * "0" delays its shipment. Tapping a preset reason highlights it and posts message 1021 to
 * mHandler, which fills the detail box from a string resource. Clearing the box removes the
 * highlight again. In delay mode, the delivery-time dialog must set bigTime and smallTime before
 * submit packs them into a DelayData. Submit starts the web request and calls finish() at once, so
 * mHandler (cancel) or mDelayHandler (delay) handles the reply after the screen is closing, only
 * toasting and posting EventBus events.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.listener.DefindTextviewListener;
import com.example.lazycatbusiness.time.SelectDeliveryTimeDialog;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CancelOrderActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView head_left;
    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.orderNo)
    private TextView orderNo;
    @ViewInject(R.id.cancel_order_reason_first)
    private TextView cancel_order_reason_first;
    @ViewInject(R.id.cancel_order_reason_second)
    private TextView cancel_order_reason_second;
    @ViewInject(R.id.cancel_order_reason_third)
    private TextView cancel_order_reason_third;
    @ViewInject(R.id.reason_detail)
    private EditText reason_detail;
    @ViewInject(R.id.bt_cancel)
    private Button bt_cancel;
    @ViewInject(R.id.send_date)
    private TextView send_date;
    @ViewInject(R.id.send_endtime)
    private TextView send_endtime;
    @ViewInject(R.id.send_starttime)
    private TextView send_starttime;
    @ViewInject(R.id.cancel_reason_tv)
    private TextView cancel_reason_tv;
    @ViewInject(R.id.reason_send_time)
    private LinearLayout reason_send_time;
    /**
     * Hour labels rebuilt by getCurrentTime; title holds the start hours and title_final the end
     * hours of each one-hour slot.
     */
    private List<String> title = new ArrayList<String>();
    private List<String> title_final = new ArrayList<String>();
    /**
     * Date part and time-range part picked in the delivery dialog; both stay null until a pick is
     * made, and delay submit refuses to proceed unless both are non-empty.
     */
    private String bigTime;
    private String smallTime;
    private String orderno;
    /**
     * If the extra is missing or holds another value, neither mode is set up in initView and the
     * submit button does nothing.
     */
    private String typeMethod;
    /**
     * Rebuilt on every valid delay submit and read by delayOrder to build the request URL.
     */
    private DelayData delayData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelorder);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurrentTime();
    }

    private void initView() {
        typeMethod = getIntent().getStringExtra("type_reason");//0  延迟发货 1取消订单
        if ("1".equals(typeMethod)) {
            head_title.setText("取消订单");
            orderno = getIntent().getStringExtra(Constants.ORDERNO_SEND);
            orderNo.setText("订单号:" + orderno);
            reason_send_time.setVisibility(View.GONE);
            bt_cancel.setText("确  定");
        } else if ("0".equals(typeMethod)) {
            head_title.setText("延时发货");
            orderNo.setText("发货日期:");
            cancel_reason_tv.setText("延时原因");
            orderno = getIntent().getStringExtra(Constants.ORDERNO_SEND);
            cancel_order_reason_second.setVisibility(View.GONE);
            cancel_order_reason_third.setVisibility(View.GONE);
            bt_cancel.setText("延时发货");
        }

        // Consumes hardware Enter key events so they do not reach the edit box; a soft-keyboard
        // action arriving with a null event returns false and keeps its default handling.
        reason_detail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;

            }
        });
        // When the text becomes empty, all reason buttons revert to unselected. The cursor is
        // moved to the end, which also covers text replaced by getDetail.
        reason_detail.addTextChangedListener(new DefindTextviewListener() {
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    changeView(null);

                reason_detail.setSelection(s.length());
            }
        });
    }

    @OnClick({R.id.reason_send_time, R.id.cancel_order_reason_first, R.id.cancel_order_reason_second, R.id.cancel_order_reason_third, R.id.bt_cancel, R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reason_send_time:
                showSelectTimeDialog();
                break;
            case R.id.cancel_order_reason_first:
                changeView(cancel_order_reason_first);
                // The preset text is not set here but through message 1021 with "1", "2" or "3",
                // so getDetail runs on a later main-loop pass after the highlight has already been
                // applied.
                mHandler.obtainMessage(1021, "1").sendToTarget();
                break;
            case R.id.cancel_order_reason_second:
                changeView(cancel_order_reason_second);
                mHandler.obtainMessage(1021, "2").sendToTarget();
                break;
            case R.id.cancel_order_reason_third:
                changeView(cancel_order_reason_third);
                mHandler.obtainMessage(1021, "3").sendToTarget();
                break;
            case R.id.bt_cancel:

                // Cancel mode needs a non-blank trimmed reason; a blank one shows a toast and
                // keeps the screen open.
                if ("1".equals(typeMethod)) {
                    String detail = reason_detail.getText().toString().trim();
                    if (TextUtils.isEmpty(detail)) {
                        ToastUtils.getInstance().showFaild(this, "请填写取消订单的理由");
                    } else {
                        cancelOrder(orderno, detail);
                        finish();
                    }
                } else if ("0".equals(typeMethod)) {
                    delayData = new DelayData();
                    delayData.detail = reason_detail.getText().toString().trim();
                    delayData.orderno = orderno;
                    // The time check runs before the reason check, so with neither filled in only
                    // the missing-time toast appears.
                    if (!TextUtils.isEmpty(bigTime) && !TextUtils.isEmpty(smallTime)) {
                        delayData.sendtime = bigTime;
                        delayData.sendtimerang = smallTime;
                        if (TextUtils.isEmpty(delayData.detail)) {
                            ToastUtils.getInstance().showFaild(this, "请填写延时发货的理由");
                        } else {
                            // The user name comes from the "loginName" preference; cancelOrder
                            // reads the same key.
                            delayData.username = PreferencesUtils.getString(this, "loginName");
                            delayOrder();
                            finish();
                        }
                    } else {
                        ToastUtils.getInstance().showFaild(this, "请选择发货时间");
                    }

                }


                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }


    private void showSelectTimeDialog() {
        boolean others = true;
        // Both slot lists are built from the shop's opening start and end in
        // BaseApplication.loginData, so login data must already be loaded. A null list for today
        // turns others to false before it is passed to getBigTime.
        ArrayList<String> todaySmallTime = BaseUtil.getTodaySmallTime(BaseApplication.loginData.getShopinfo().getOpeningstart(), BaseApplication.loginData.getShopinfo().getOpeningend());
        if (todaySmallTime == null) {
            others = false;
        }
        SelectDeliveryTimeDialog mChangeAddressDialog = new SelectDeliveryTimeDialog(this, BaseUtil.getBigTime(others), todaySmallTime, BaseUtil.getAllSmallTime(BaseApplication.loginData.getShopinfo().getOpeningstart(), BaseApplication.loginData.getShopinfo().getOpeningend()));
        mChangeAddressDialog.show();
        // The listener is attached after show(). Each pick overwrites bigTime and smallTime and
        // shows them joined by a space, for example "date range".
        mChangeAddressDialog.setAddresskListener(new SelectDeliveryTimeDialog.OnAddressCListener() {

            @Override
            public void onClick(String province, String midtime) {
                send_date.setText(province + " " + midtime);
                Log.e("TAG", province + "---" + midtime);
                bigTime = province;
                smallTime = midtime;
            }
        });

    }

    /**
     * Builds zero-padded two-digit labels for 24 slots. For example, i = 9 adds "09" to title and
     * "10" to title_final, and i = 23 adds "23" and "24". Each call appends to the lists without
     * clearing them.
     */
    private void getCurrentTime() {
        for (int i = 0; i <= 23; i++) {
            int final_time = i + 1;
            String titles = i + "";
            String time = final_time + "";
            if (titles.length() < 2) {
                title.add("0" + titles);
            } else {
                title.add(titles);
            }
            if (time.length() < 2) {
                title_final.add("0" + time);
            } else {
                title_final.add(time);
            }
        }
    }

    /**
     * Resets all three reason buttons to the unselected style, including hidden ones, then
     * highlights tv; passing null leaves none selected.
     */
    private void changeView(TextView tv) {
        cancel_order_reason_second.setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_second.setTextColor(getResources().getColor(R.color.color_3));
        cancel_order_reason_third.setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_third.setTextColor(getResources().getColor(R.color.color_3));
        cancel_order_reason_first.setBackgroundResource(R.drawable.shape_cancel_order_button);
        cancel_order_reason_first.setTextColor(getResources().getColor(R.color.color_3));
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.font_white));
            tv.setBackgroundResource(R.drawable.shape_cancel_real_order_button);
        }
    }

    /**
     * The trimmed reason is encoded by Config.encode and appended as the remark parameter after
     * the URL built from the order number and user name; the reply goes to mHandler.
     */
    private void cancelOrder(String orderno, String detail) {
        String username = PreferencesUtils.getString(this, "loginName");
        String url = Config.cancelOrder(this, orderno, username);
        url = url + "&remark=" + Config.encode(detail);
        BaseUtil.startDataFromWeb(this, mHandler, url);
    }

    /**
     * Maps reason code "1", "2" or "3" to its preset text; any other code leaves the box
     * unchanged.
     */
    private void getDetail(String type) {
        if ("1".equals(type)) {
            reason_detail.setText(getResources().getString(R.string.cancel_order_nostore));
        } else if ("2".equals(type)) {
            reason_detail.setText(getResources().getString(R.string.cancel_order_sofar));

        } else if ("3".equals(type)) {
            reason_detail.setText(getResources().getString(R.string.cancel_order_weather));

        }

    }

    /**
     * Handles cancel replies: 1001 is success, while 2 and 1002 carry an optional error message in
     * obj. It also handles the internal 1021 reason message sent from onClick.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtils.getInstance().showSuccess(CancelOrderActivity.this, "取消订单成功");
                    // On success, other screens are told to refresh and to finish; the cancel path
                    // posts "" to event_finish.
                    EventBus.getDefault().post("", "event_change_scroll");
                    EventBus.getDefault().post("", "event_finish");
                    break;
                case 1021:
                    String type = (String) msg.obj;
                    getDetail(type);
                    break;

                case 2:
                case 1002:
                    String massege = (String) msg.obj;
                    if (!TextUtils.isEmpty(massege)) {
                        ToastUtils.getInstance().showFaild(CancelOrderActivity.this, massege);
                    } else {
                        ToastUtils.getInstance().showFaild(CancelOrderActivity.this, "网络不给力");

                    }
                    break;

            }
        }

    };
    /**
     * Handles replies to the delay request with the same codes as mHandler, but posts "1" to
     * event_finish so subscribers can tell a delay from a cancel.
     */
    private Handler mDelayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtils.getInstance().showSuccess(CancelOrderActivity.this, "延迟发货成功");
                    EventBus.getDefault().post("", "event_change_scroll");
                    EventBus.getDefault().post("1", "event_finish");
                    break;
                case 2:
                case 1002:
                    String massege = (String) msg.obj;
                    ToastUtils.getInstance().showFaild(CancelOrderActivity.this, TextUtils.isEmpty(massege) ? "网络不给力" : massege);
                    break;
            }
        }

    };

    /**
     * delayData is assigned in onClick just before this call, so the null check only matters if
     * another caller is added.
     */
    private void delayOrder() {
        if (delayData != null) {
            String url = Config.getDelaySendResult(delayData, this);
            BaseUtil.startDataFromWeb(this, mDelayHandler, url);
        }

    }


    /**
     * Request payload for a delay, filled in onClick and turned into a URL by
     * Config.getDelaySendResult.
     */
    public class DelayData {
        public String orderno;
        public String username;
        public String detail;
        public String sendtime;
        public String sendtimerang;

    }

    /**
     * Any EventBus post with this tag closes the screen, whatever string it carries.
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String tag) {
        finish();
    }
}
