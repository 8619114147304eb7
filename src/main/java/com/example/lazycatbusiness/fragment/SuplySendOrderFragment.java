/*
 * Hosts the supply-order screen: four SuplyOrderSonFragment pages for statuses -1, 0, 1 and 2
 * inside a ViewPager, with a fixed-mode TabLayout linked to the pager. init builds the fragment
 * list and the title list in matching order and hands both to Find_tab_Adapter, and the inflated
 * view is cached so this setup runs only once per instance.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.Find_tab_Adapter;
import com.example.lazycatbusiness.util.BaseUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直供订单界面
 */
public class SuplySendOrderFragment extends Fragment {
    private View view;
    private FragmentActivity context;

    @ViewInject(R.id.tab_suply_order_title)
    private TabLayout tab_suply_order_title;
    @ViewInject(R.id.vp_suply_order)
    private ViewPager vp_suply_order;

    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter scorePagerAdapter;

    public static SuplySendOrderFragment newInstance() {
        return new SuplySendOrderFragment();
    }

    public SuplySendOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the four child pages and their loaded lists from being
        // rebuilt each time this fragment's view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_suply_send_order, container, false);
            ViewUtils.inject(this, view);
            context = getActivity();
            init();

        }
        return view;
    }

    private void init() {
        list_fragment = new ArrayList<Fragment>();
        // The argument is each page's delivery-status filter, and list position must line up with
        // list_title: index 0 is "all" (-1), then pending (0), shipped (1) and completed (2).
        list_fragment.add(SuplyOrderSonFragment.newInstance(-1));
        list_fragment.add(SuplyOrderSonFragment.newInstance(0));
        list_fragment.add(SuplyOrderSonFragment.newInstance(1));
        list_fragment.add(SuplyOrderSonFragment.newInstance(2));

        list_title = new ArrayList<String>();
        list_title.add("所有");
        list_title.add("待发货");
        list_title.add("已发货");
        list_title.add("已完成");

        // MODE_FIXED spreads the four tabs evenly across the width instead of letting them scroll.
        tab_suply_order_title.setTabMode(TabLayout.MODE_FIXED);
        tab_suply_order_title.addTab(tab_suply_order_title.newTab().setText(list_title.get(0)));
        tab_suply_order_title.addTab(tab_suply_order_title.newTab().setText(list_title.get(1)));
        tab_suply_order_title.addTab(tab_suply_order_title.newTab().setText(list_title.get(2)));
        tab_suply_order_title.addTab(tab_suply_order_title.newTab().setText(list_title.get(3)));
        // The child fragment manager makes the four pages children of this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        scorePagerAdapter = new Find_tab_Adapter(getChildFragmentManager(), list_fragment, list_title);
        vp_suply_order.setAdapter(scorePagerAdapter);
        // After the adapter is set, setupWithViewPager links tab taps to pager pages and pager
        // swipes to the selected tab.
        tab_suply_order_title.setupWithViewPager(vp_suply_order);

        // 设置tab指示器间距
        BaseUtil.setIndicator(tab_suply_order_title, 25, 25);
    }
}
