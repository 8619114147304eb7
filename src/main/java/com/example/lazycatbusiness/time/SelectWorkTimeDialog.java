/*
 * Bottom-anchored dialog with two independent wheels for the opening and closing hours. onCreate
 * gives each wheel a text adapter, then moves it to the option matching the shop's current time
 * through findTime. Confirm maps both indices back to strings, hands them to the listener and
 * dismisses.
 */
package com.example.lazycatbusiness.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;

/**
 * 选择营业时间：左边滚轮选上班时间，右边滚轮选下班时间，打开时选中店铺现在的营业时间。
 * 点击确定后把两个时间交给 OnAddressCListener
 */
public class SelectWorkTimeDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ArrayList<String> startTimes;// 上班时间选项
	private ArrayList<String> endTimes;// 下班时间选项
	private String openingstart;
	private String openingend;

	private WheelView wv_start_time;
	private WheelView wv_end_time;

	private OnAddressCListener onAddressCListener;

	/**
	 * @param startTimes 上班时间选项，如 "00:00".."23:00"
	 * @param endTimes 下班时间选项
	 * @param openingstart 现在的上班时间，选中对应的选项
	 * @param openingend 现在的下班时间
	 */
	public SelectWorkTimeDialog(Context context, ArrayList<String> startTimes,
			ArrayList<String> endTimes, String openingstart, String openingend) {
		super(context, R.style.ShopTabDialog);
		this.context = context;
		// Null lists become empty ones, so findTime and getItem can use them without null checks.
		this.startTimes = startTimes != null ? startTimes : new ArrayList<String>();
		this.endTimes = endTimes != null ? endTimes : new ArrayList<String>();
		this.openingstart = openingstart;
		this.openingend = openingend;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_work_time);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		wv_start_time = (WheelView) findViewById(R.id.wv_start_time);
		wv_end_time = (WheelView) findViewById(R.id.wv_end_time);
		findViewById(R.id.tv_time_cancel).setOnClickListener(this);
		findViewById(R.id.tv_time_confirm).setOnClickListener(this);

		wv_start_time.setViewAdapter(new SelectDeliveryTimeDialog.TextWheelAdapter(
				context, startTimes));
		wv_end_time.setViewAdapter(new SelectDeliveryTimeDialog.TextWheelAdapter(
				context, endTimes));
		// Must come after setViewAdapter, which resets the wheel to item 0. No change listener is
		// registered yet, so nothing fires.
		wv_start_time.setCurrentItem(findTime(startTimes, openingstart));
		wv_end_time.setCurrentItem(findTime(endTimes, openingend));
	}

	/**
	 * Finds the option equal to time, or else the one with the same hour ("8:00" matches
	 * "08:00"); 0 when nothing matches.
	 */
	private static int findTime(ArrayList<String> times, String time) {
		// A null or empty time selects the first option.
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		int index = times.indexOf(time);
		if (index >= 0) {
			return index;
		}
		// Falls back to matching by hour. For example, "8:30" is not in the list but has hour 8,
		// so it selects "08:00"; the first option with that hour wins.
		int hour = getHour(time);
		if (hour >= 0) {
			for (int i = 0; i < times.size(); i++) {
				if (getHour(times.get(i)) == hour) {
					return i;
				}
			}
		}
		return 0;
	}

	private static int getHour(String time) {
		try {
			// Takes the text before the first colon, so "08:00" and " 8" both give 8. Anything
			// unparsable, such as "abc" or a null list entry, gives -1 and never matches.
			return Integer.parseInt(time.split(":")[0].trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_confirm:
			if (onAddressCListener != null) {
				onAddressCListener.onClick(getItem(startTimes, wv_start_time.getCurrentItem()),
						getItem(endTimes, wv_end_time.getCurrentItem()));
			}
			dismiss();
			break;
		case R.id.tv_time_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private static String getItem(ArrayList<String> list, int index) {
		// The lists are non-null by construction, so only the range is checked; an empty list
		// gives "".
		if (index < 0 || index >= list.size()) {
			return "";
		}
		return list.get(index);
	}

	/**
	 * 选择营业时间的回调
	 */
	public interface OnAddressCListener {
		/**
		 * @param openingstart 上班时间
		 * @param openingend 下班时间
		 */
		void onClick(String openingstart, String openingend);
	}
}
