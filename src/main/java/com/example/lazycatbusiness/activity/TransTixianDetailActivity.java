/*
 * Shows one withdrawal record from the "data" extra as a three-step progress display. init first
 * sets the amount, fee and channel. The status switch then decides which result-step views to
 * reveal and what text they carry. Finally the apply time fills the remaining time fields. The
 * back button closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.data.TransInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TransTixianDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView head_title;

    //第一个标签
    @ViewInject(R.id.tv_trans_count)
    private TextView tv_trans_count;//交易数额
    @ViewInject(R.id.tv_trans_to)
    private TextView tv_trans_to;//交易渠道
    // 第三个标签（如果提现没有到第三个标签就不显示）
    @ViewInject(R.id.tv_fail_reason)
    private TextView tv_fail_reason;//失败原因
    @ViewInject(R.id.tv_pro_result_time)
    private TextView tv_pro_result_time;//时间
    @ViewInject(R.id.tv_pro_result)
    private TextView tv_pro_result;//结果
    //进度说明
    @ViewInject(R.id.view_pro2)
    private View view_pro2;
    @ViewInject(R.id.iv_pro3)
    private ImageView iv_pro3;//第三个小标签图片

    @ViewInject(R.id.tv_trans_state)
    private TextView tv_trans_state;//交易状态
    @ViewInject(R.id.tv_trans_fee)
    private TextView tv_trans_fee;//交易服务费

    @ViewInject(R.id.tv_apply_time)
    private TextView tv_apply_time;//申请时间
    @ViewInject(R.id.tv_bank_name)
    private TextView tv_bank_name;//银行卡名称

    @ViewInject(R.id.tv_pro_apply_time)
    private TextView tv_pro_apply_time;//申请时间
    @ViewInject(R.id.tv_pro_deal_time)
    private TextView tv_pro_deal_time;//处理时间






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_tixian_detail);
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
        head_title.setText("提现详情");

        TransInfo transInfo = (TransInfo)getIntent().getSerializableExtra("data");

        // Signs are stripped and "¥" is prefixed, so "-100" displays as "¥100".
        String transMoney = transInfo.getTransMoney().replace("-","").replace("+","");

        tv_trans_count.setText("¥" +transMoney );
        tv_trans_fee.setText("¥" + transInfo.getFee());
        tv_trans_to.setText(transInfo.getPayType());







        // The default branch is written first but still runs only when no case matches. Statuses 2
        // and 4 both count as rejected and 3 as succeeded. Any other status shows only the
        // processing text and leaves the result-step views at their layout visibility.
        switch (transInfo.getTransStatus()){
            default:
                tv_trans_state.setText("提现处理中");
                break;
            case 2:
            case 4:
                tv_trans_state.setText("提现拒绝");
                tv_pro_result.setText("提现拒绝");
                tv_fail_reason.setText("原因:("+transInfo.getRemark()+")");
                tv_pro_result_time.setVisibility(View.VISIBLE);
                tv_fail_reason.setVisibility(View.VISIBLE);

                tv_pro_result.setVisibility(View.VISIBLE);
                view_pro2.setVisibility(View.VISIBLE);
                iv_pro3.setVisibility(View.VISIBLE);
                // Only a rejection swaps in the red icon; a success keeps the layout's image.
                iv_pro3.setImageResource(R.drawable.dui_red_icon);
                tv_pro_result_time.setText(transInfo.getFinishDate());

                break;
            case 3:
                tv_trans_state.setText("提现成功");
                tv_pro_result.setText("提现成功");
                tv_pro_result_time.setVisibility(View.VISIBLE);

                tv_pro_result.setVisibility(View.VISIBLE);
                iv_pro3.setVisibility(View.VISIBLE);

                view_pro2.setVisibility(View.VISIBLE);
                tv_pro_result_time.setText(transInfo.getFinishDate());
                break;

        }

        // Apply time and both the first and second step times all use TransDate; only the result
        // step uses FinishDate.
        tv_apply_time.setText(transInfo.getTransDate());
        tv_pro_apply_time.setText(transInfo.getTransDate());
        tv_pro_deal_time.setText(transInfo.getTransDate());

    }
}
