/*
 * Shows one points transaction, received in the "data" extra as a Serializable TransInfo. onCreate
 * injects the views and init fills them once; the back button closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.TransInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TransJifenDetailActivity extends BaseActivity {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_jifen_detail);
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
        head_title.setText("积分详情");

        // The launching intent must carry the record under "data", because every following line
        // dereferences it.
        TransInfo transInfo = (TransInfo)getIntent().getSerializableExtra("data");

        // Plus and minus signs are stripped so the amount always shows unsigned: both "-20" and
        // "+20" display as "20".
        String transMoney = transInfo.getTransMoney().replace("-","").replace("+","");

        tv_trans_count.setText(transMoney.substring(0));
        tv_trans_type.setText(transInfo.getTradeTypeDec());
        tv_trans_from.setText(transInfo.getPayType());
        tv_trans_time.setText(transInfo.getTransDate());
        tv_order_number.setText(transInfo.getTransOrder());

        String balance = transInfo.getBalance();

        // The balance row appears only for a non-empty value other than the exact string "0", so
        // "0.00" would still be shown.
        if (!TextUtils.isEmpty(balance)  && !TextUtils.equals(balance,"0")){
            ll_yu_e.setVisibility(View.VISIBLE);
            tv_yu_e.setText(balance);
        }else {
            ll_yu_e.setVisibility(View.GONE);
        }



    }

}
