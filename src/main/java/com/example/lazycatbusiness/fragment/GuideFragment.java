/*
 * Shows one page of a three-image intro pager, chosen by the position passed to newInstance. The
 * last page, position 2, fades in its enter button the first time it becomes visible. Each page
 * reports page start and end to Umeng analytics on resume and pause.
 */
package com.example.lazycatbusiness.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.umeng.analytics.MobclickAgent;

public class GuideFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "GuideFragment";
	private int pos = 0;
	/**
	 * Indexed by pos, so positions must be 0 to 2; any other value throws when the view is built.
	 */
	private int[] images = new int[]{R.drawable.navigator_img1,
			R.drawable.navigator_img2,
			R.drawable.navigator_img3};
	private Button btComeIn;
	private ImageView iv_guide;
	private View view;
	private boolean isFirstVisible = true;
	private Context mContext;

	public static GuideFragment newInstance(int position){
		GuideFragment newFragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle bundle = getArguments();
		if(bundle!=null){
			pos=bundle.getInt("position");
		}
	}

	@Override //Fragment是否可见的回调方法
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the last page animates, and only once: the button goes from transparent to opaque
		// over 1500 ms, and isFirstVisible stops later visits from repeating it.
		if(isVisibleToUser && isFirstVisible && pos==2){
			// 最后一页淡入显示进入按钮
			btComeIn.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(1500);
			btComeIn.startAnimation(animation);
			isFirstVisible = false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_guide, null);
		iv_guide = (ImageView) view.findViewById(R.id.iv_guide1);
		iv_guide.setBackgroundResource(images[pos]);
		btComeIn = (Button) view.findViewById(R.id.bt_come_in);
		btComeIn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so each visible stretch counts as one page view.
		MobclickAgent.onPageEnd("GuideFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
