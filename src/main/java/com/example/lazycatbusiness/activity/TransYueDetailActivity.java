/*
 * Shows one balance transaction from the "data" extra. The title, the order-number row and the
 * balance row all depend on the record's own fields. onCreate injects the views and init fills
 * them once; the back button closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.TransInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TransYueDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView head_title;

    @ViewInject(R.id.tv_trans_count)
    private TextView tv_trans_count;//交易数额
    @ViewInject(R.id.tv_trans_type)
    private TextView tv_trans_type;//交易类型
    @ViewInject(R.id.tv_trans_from)
    private TextView tv_trans_from;//交易渠道
    @ViewInject(R.id.tv_trans_time)
    private TextView tv_trans_time;//交易时间
    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;//订单编号
    @ViewInject(R.id.tv_yu_e)
    private TextView tv_yu_e;//余额

    @ViewInject(R.id.ll_yu_e)
    private LinearLayout ll_yu_e;//余额
    @ViewInject(R.id.ll_standard_order)
    private LinearLayout ll_standard_order;//标准订单编号

    @ViewInject(R.id.tv_trans_number)
    private TextView tv_trans_number;//交易流水号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_yue_detail);
        ViewUtils.inject(this);
        init();
    }

    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void init(){



        TransInfo transInfo = (TransInfo)getIntent().getSerializableExtra("data");
        // Unlike the points and withdrawal screens, the sign is kept here, so "-30" displays as
        // "¥-30".
        String transMoney = transInfo.getTransMoney();

        tv_trans_count.setText("¥"+transMoney);
        tv_trans_type.setText(transInfo.getTradeTypeDec());

        tv_trans_from.setText(transInfo.getPayType());
        tv_trans_time.setText(transInfo.getTransDate());
        tv_trans_number.setText(transInfo.getTransFlowNo());

        Log.e("TAG", transInfo.getTradeType() +"transInfo.getTradeType()");
        // TradeType 2 gets the consumption title and a visible order-number row. Any other value
        // gets the recharge title, the row is hidden and tv_order_number is never set.
        if(transInfo.getTradeType() == 2){//消费
            tv_order_number.setText(transInfo.getTransOrder());
            head_title.setText("消费详情");
            ll_standard_order.setVisibility(View.VISIBLE);
        }else {//充值
            ll_standard_order.setVisibility(View.GONE);
            head_title.setText("充值详情");
        }



        String balance = transInfo.getBalance();

        // Same balance rule as the points screen: shown for any non-empty value except the exact
        // "0", and prefixed with "¥".
        if (!TextUtils.isEmpty(balance)  && !TextUtils.equals(balance,"0")){
            ll_yu_e.setVisibility(View.VISIBLE);
            tv_yu_e.setText("¥"+balance);
        }else {
            ll_yu_e.setVisibility(View.GONE);
        }



    }

}
