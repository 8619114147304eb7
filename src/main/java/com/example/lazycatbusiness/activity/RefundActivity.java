package com.example.lazycatbusiness.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.Fragment_Refund;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 退货管理界面
 */
public class RefundActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView head_left;
    @ViewInject(R.id.tv_title)
    private TextView head_title;
    @ViewInject(R.id.order_tv_daifahuo)
    private TextView order_tv_daifahuo;
    @ViewInject(R.id.order_tv_peisongzhong)
    private TextView order_tv_peisongzhong;
    @ViewInject(R.id.order_tv_yipeisong)
    private TextView order_tv_yipeisong;
    @ViewInject(R.id.order_tv_yiwancheng)
    private TextView order_tv_yiwancheng;
    @ViewInject(R.id.order_tv_WanCHengTuiHuo)
    private TextView order_tv_WanCHengTuiHuo;

    @ViewInject(R.id.order_contain_layout)
    private LinearLayout order_contain_layout;
    @ViewInject(R.id.rl_nodata_root)
    private RelativeLayout order_no_get_layout;

    @ViewInject(R.id.scroll_fragment_view)
    private ViewPager scroll_fragment_view;

    private int id;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        head_title.setText("退货管理");
        changeTextViewPress(order_tv_daifahuo);
        // 绑定监听事件
        scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // 页卡切换
                switch (i) {
                    case 0:
                        changeTextViewPress(order_tv_daifahuo);
                        break;
                    case 1:
                        changeTextViewPress(order_tv_peisongzhong);
                        break;
                    case 2:
                        changeTextViewPress(order_tv_WanCHengTuiHuo);
                        break;
                    case 3:
                        changeTextViewPress(order_tv_yipeisong);
                        break;
                    case 4:
                        changeTextViewPress(order_tv_yiwancheng);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        List<Fragment> fragments = setFragments();
        scroll_fragment_view.setOffscreenPageLimit(1);
        final ChangePagerAdapter adapter = new ChangePagerAdapter(getSupportFragmentManager(), fragments);
        scroll_fragment_view.setAdapter(adapter);
    }

    /**
     * 页面的所有点击事件
     */
    @OnClick({R.id.iv_left, R.id.order_tv_daifahuo, R.id.order_tv_peisongzhong,
            R.id.order_tv_yipeisong, R.id.order_tv_yiwancheng, R.id.order_tv_WanCHengTuiHuo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:// 左上角返回
                finish();
                break;
            case R.id.order_tv_daifahuo:
                changeTextViewPress(order_tv_daifahuo);
                scroll_fragment_view.setCurrentItem(0);
                break;
            case R.id.order_tv_peisongzhong:
                changeTextViewPress(order_tv_peisongzhong);
                scroll_fragment_view.setCurrentItem(1);
                break;
            case R.id.order_tv_yipeisong:
                changeTextViewPress(order_tv_yipeisong);
                scroll_fragment_view.setCurrentItem(3);
                break;
            case R.id.order_tv_yiwancheng:
                changeTextViewPress(order_tv_yiwancheng);
                scroll_fragment_view.setCurrentItem(4);
                break;
            case R.id.order_tv_WanCHengTuiHuo:
                changeTextViewPress(order_tv_WanCHengTuiHuo);
                scroll_fragment_view.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * 控制选中标签的背景色和文字颜色
     */
    private void changeTextViewPress(TextView textView) {
        order_tv_daifahuo.setBackgroundColor(Color.TRANSPARENT);
        order_tv_peisongzhong.setBackgroundColor(Color.TRANSPARENT);
        order_tv_yipeisong.setBackgroundColor(Color.TRANSPARENT);
        order_tv_yiwancheng.setBackgroundColor(Color.TRANSPARENT);
        order_tv_WanCHengTuiHuo.setBackgroundColor(Color.TRANSPARENT);
        order_tv_daifahuo.setTextColor(getResources().getColor(R.color.font_black));
        order_tv_peisongzhong.setTextColor(getResources().getColor(R.color.font_black));
        order_tv_yipeisong.setTextColor(getResources().getColor(R.color.font_black));
        order_tv_yiwancheng.setTextColor(getResources().getColor(R.color.font_black));
        order_tv_WanCHengTuiHuo.setTextColor(getResources().getColor(R.color.font_black));
        textView.setBackgroundResource(R.drawable.layer_choose);
        textView.setTextColor(getResources().getColor(R.color.xitongdai));
    }


    private List<Fragment> setFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // 创建各个Fragment
        Fragment_Refund daifahuoFragment = Fragment_Refund.newInstance("0");
        Fragment_Refund peisongzhongFragment = Fragment_Refund.newInstance("1");
        Fragment_Refund TonYiTuiHuoFragment = Fragment_Refund.newInstance("3");
        Fragment_Refund yipeisongFragment = Fragment_Refund.newInstance("6");
        Fragment_Refund yiwanchengFragment = Fragment_Refund.newInstance("");
        // 将Fragment加入到ArrayList中
        fragments.add(daifahuoFragment);
        fragments.add(peisongzhongFragment);
        fragments.add(TonYiTuiHuoFragment);
        fragments.add(yipeisongFragment);
        fragments.add(yiwanchengFragment);
        scroll_fragment_view.setOffscreenPageLimit(3);
        return fragments;
    }


    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String arg) {
        finish();
    }
}
