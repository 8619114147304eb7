/*
 * Bottom-anchored dialog with two linked wheels, where the day wheel decides which slot list the
 * slot wheel shows. onCreate fills the day wheel, shows the slots for day 0, then listens for day
 * changes. Confirm reads both current indices, maps them back to strings and passes them to the
 * listener before dismissing. The slot list in use is tracked in currentSmallTimes, so confirm
 * reads from the same list the wheel displays.
 */
package com.example.lazycatbusiness.time;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;

/**
 * 选择配送时间：左边滚轮选日期，右边滚轮选时间段。选中第一天(今天)且今天还有时间段时显示今天剩下的
 * 时间段，否则显示全部时间段。点击确定后把日期和时间段交给 OnAddressCListener
 */
public class SelectDeliveryTimeDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ArrayList<String> bigTimes;// 日期
	private ArrayList<String> todaySmallTimes;// 今天剩下的时间段，今天没有时间段时为null
	private ArrayList<String> allSmallTimes;// 全部时间段
	/**
	 * Starts null, so the first showSmallTimes call always installs an adapter.
	 */
	private ArrayList<String> currentSmallTimes;// 当前显示的时间段

	private WheelView wv_day;
	private WheelView wv_slot;

	private OnAddressCListener onAddressCListener;

	/**
	 * @param bigTimes 日期列表
	 * @param todaySmallTimes 今天剩下的时间段；null 表示今天已没有时间段，bigTimes 不含今天
	 * @param allSmallTimes 全部时间段
	 */
	public SelectDeliveryTimeDialog(Context context, ArrayList<String> bigTimes,
			ArrayList<String> todaySmallTimes, ArrayList<String> allSmallTimes) {
		super(context, R.style.ShopTabDialog);
		this.context = context;
		// Null lists become empty ones so adapters and getItem never see null. todaySmallTimes is
		// kept as given because null carries meaning there.
		this.bigTimes = bigTimes != null ? bigTimes : new ArrayList<String>();
		this.todaySmallTimes = todaySmallTimes;
		this.allSmallTimes = allSmallTimes != null ? allSmallTimes : new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_delivery_time);
		setCancelable(true);
		// The back key cancels, but touches outside the panel do not.
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		wv_day = (WheelView) findViewById(R.id.wv_day);
		wv_slot = (WheelView) findViewById(R.id.wv_slot);
		findViewById(R.id.tv_time_cancel).setOnClickListener(this);
		findViewById(R.id.tv_time_confirm).setOnClickListener(this);

		wv_day.setViewAdapter(new TextWheelAdapter(context, bigTimes));
		// Fills the slot wheel for the first day before any user change; the listener below only
		// covers later changes.
		showSmallTimes(0);
		wv_day.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showSmallTimes(newValue);
			}
		});
	}

	/**
	 * Shows today's remaining slots for the first day when there are any, otherwise all slots.
	 */
	private void showSmallTimes(int dayIndex) {
		ArrayList<String> smallTimes = (dayIndex == 0 && todaySmallTimes != null) ? todaySmallTimes
				: allSmallTimes;
		// Compared by identity, so the adapter is swapped only when moving between the today list
		// and the full list. This matters because setViewAdapter resets the slot wheel to item 0.
		// Moving from day 2 to day 3 therefore keeps the chosen slot.
		if (smallTimes != currentSmallTimes) {
			currentSmallTimes = smallTimes;
			wv_slot.setViewAdapter(new TextWheelAdapter(context, currentSmallTimes));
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
				String day = getItem(bigTimes, wv_day.getCurrentItem());
				// Uses currentSmallTimes, the list behind the slot wheel, so the index maps to the
				// text the user saw; an empty list yields "".
				String slot = getItem(currentSmallTimes, wv_slot.getCurrentItem());
				onAddressCListener.onClick(day, slot);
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

	/**
	 * Returns "" for a null list or an index outside it, e.g. index 0 of an empty day list.
	 */
	private static String getItem(ArrayList<String> list, int index) {
		if (list == null || index < 0 || index >= list.size()) {
			return "";
		}
		return list.get(index);
	}

	/**
	 * 选择配送时间的回调
	 */
	public interface OnAddressCListener {
		/**
		 * @param province 选中的日期
		 * @param midtime 选中的时间段
		 */
		void onClick(String province, String midtime);
	}

	/**
	 * 滚轮的文字条目
	 */
	static class TextWheelAdapter implements WheelViewAdapter {
		private Context context;
		private ArrayList<String> items;
		/**
		 * Holds the observers WheelView registers through registerDataSetObserver.
		 */
		private DataSetObservable observable = new DataSetObservable();

		TextWheelAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			// A null list shows as an empty wheel.
			this.items = items != null ? items : new ArrayList<String>();
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is already a TextView; otherwise builds a styled
			// one, so getItem and getEmptyItem rows look the same.
			TextView textView = convertView instanceof TextView ? (TextView) convertView
					: createTextView();
			textView.setText(items.get(index));
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView textView = convertView instanceof TextView ? (TextView) convertView
					: createTextView();
			// Padding rows before the first item and after the last item show blank text but keep
			// the same height as real rows.
			textView.setText("");
			return textView;
		}

		private TextView createTextView() {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.parseColor("#333333"));
			// 10dp in pixels for the current screen, e.g. 20 px at density 2; this padding is part
			// of the row height WheelView measures.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			textView.setPadding(0, padding, 0, padding);
			return textView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
