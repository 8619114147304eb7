/*
 * Shows the logged-in seller's profile page: shop name and logo from the login data, the user
 * name, and a cash balance read from preferences under Cashbalance. initView fills these views and
 * runs again whenever an EventBus event with either subscribed tag arrives, so a changed logo
 * appears without rebuilding the fragment. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroyView, so events reach it only while its views exist. Each clickable
 * row opens either a web page whose URL comes from Config or a dedicated activity.
 */
package com.example.lazycatbusiness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.QrCordActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SetUpTheActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.Shopinfo;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc  主页面我的界面
 */

public class MyFragment extends Fragment {
    //我的页面
    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;//店铺名称
    @ViewInject(R.id.tv_username)
    private TextView tv_userNames;//名称
    @ViewInject(R.id.tv_yue)
    private TextView tv_yue;//余额
    @ViewInject(R.id.iv_shop_image)
    private ImageView iv_shop_image;//店铺LOGO
    @ViewInject(R.id.bt_withdrawal)
    private Button bt_withdrawal;//提现按钮
    /**
     * Balance text exactly as stored in preferences, shown without formatting.
     */
    private String yue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my,container,false);
        ViewUtils.inject(this,view);
        // Registration is tied to the view's life because the subscribers call initView, which
        // writes to the injected views.
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The balance is read from preferences on each call, not from the login data, so it shows
        // the last value stored there.
        yue = PreferencesUtils.getString(getActivity(), "Cashbalance");
        // BaseApplication.loginData is dereferenced without a check, so it must be set before this
        // view is built.
        Shopinfo shopinfo = BaseApplication.loginData.getShopinfo();
        tv_userNames.setText(BaseApplication.getUsername());
        tv_yue.setText(yue);
        if(shopinfo!=null){
            tv_shopname.setText(shopinfo.getShopname());
            String shoplogo = shopinfo.getShoplogo();
            // With a null logo URL the image view keeps its current drawable.
            if(shoplogo!=null){
                ImageLoaderUtil.display(shoplogo,iv_shop_image);
            }
        }
    }

    /**
     * Both subscribers ignore the event payload and simply re-read everything through initView.
     */
    @Subscriber(tag = "EV_LOGOgengxingtouxiang")
    public void Logo(String tag) {
        initView();
    }

    /**
     * 更换LOGO后，传过来做的响应
     * @param tag
     */
    @Subscriber(tag = "CHAGE_LOGO")
    public void chageLogo(String tag) {
        initView();
    }

    @OnClick({R.id.bt_withdrawal,R.id.ll_pifa_order,R.id.ll_pifa_addr,R.id.ll_bank_card,
            R.id.ll_setting,R.id.ll_code})
    public void onClick(View v) {
        // Read once per click; only the bank card and QR code entries put it into their URLs.
        String username =  BaseApplication.getUsername();
        String url;
        switch (v.getId()) {
            case R.id.bt_withdrawal:
                String urls = Config.getMyIncomeinfo(getActivity());
                BaseUtil.moveToWebView(urls, "提现", getActivity(), null, "no");
                break;
            case R.id.ll_pifa_order://订单管理
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                url = Config.getPifaUrl(getActivity(), "OrderMag");
                intent.putExtra(Constants.WEBURL, url);
                intent.putExtra(Constants.WEBTITLE, "订单管理");
                // The two WebActivity entries differ only in the Config path name, the title and
                // the web_cancel value passed along.
                intent.putExtra("web_cancel", "order_manager");
                startActivity(intent);
                break;
            case R.id.ll_pifa_addr://收货地址
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WebActivity.class);
                url = Config.getPifaUrl(getActivity(), "AddrMag");
                intent1.putExtra(Constants.WEBURL, url);
                intent1.putExtra(Constants.WEBTITLE, "收货地址");
                intent1.putExtra("web_cancel", "shouhuo_dizhi");
                startActivity(intent1);
                break;
            case R.id.ll_bank_card:
                url = Config.moveInBank(getActivity(), username);
                BaseUtil.moveToWebView(url, "我的银行卡", getActivity(), null, "no");
                break;
            case R.id.ll_code://我的二维码
                // The QR code page URL is handed to QrCordActivity under the same WEBURL key that
                // WebActivity uses.
                String urll = Config.getErWeiMa(getActivity(), username);
                Intent intent3 = new Intent(getActivity(), QrCordActivity.class);
                intent3.putExtra(Constants.WEBURL, urll);
                startActivity(intent3);
                break;
            case R.id.ll_setting://设置
                Intent intent4 = new Intent(getActivity(),SetUpTheActivity.class);
                startActivity(intent4);
                break;

        }
    }


}
