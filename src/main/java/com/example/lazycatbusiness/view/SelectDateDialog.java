/*
 * Bottom filter dialog for a TransDetailListActivity, made of a grid of preset conditions plus an
 * optional start and end date chosen with two DatePickerDialogs. The chosen condition index and
 * the date strings are held in fields. They are seeded from Builder's type, dateS and dateE, then
 * updated by grid taps, picker callbacks and Reset. Confirm passes them to selectCondition, and
 * checks the range with TimeUtils.judgeDate only when both dates are set. create() must run first,
 * because the pickers, text views and adapter are built in initDialog.
 */
package com.example.lazycatbusiness.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.TransDetailListActivity;
import com.example.lazycatbusiness.adapter.SelectContionAdapter;
import com.example.lazycatbusiness.time.TimeUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.Date;

public class SelectDateDialog extends Dialog implements OnClickListener {

	private TransDetailListActivity context;
	private int currentSelectCondition;
	private SelectContionAdapter adapter;
	private Calendar calendar;
	private DatePickerDialog startDateDialog;
	private DatePickerDialog endDateDialog;
	private TextView tv_date_start;
	private TextView tv_end_date;
	/**
	 * Picker-set dates take the form year-month-day without zero padding, and null means unset.
	 * confirmCondition treats null as no date range.
	 */
	private String startDate;
	private String endDate;

	private SelectDateDialog(Context context, int type, String dateS,
			String dateE) {
		super(context, R.style.ShopTabDialog);
		this.context = (TransDetailListActivity) context;
		currentSelectCondition = type;
		startDate = dateS;
		endDate = dateE;
	}

	private void initDialog() {
		setContentView(R.layout.dialog_select_date);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_start.setOnClickListener(this);
		// An empty or null incoming date leaves the layout's default text in place.
		if(!TextUtils.isEmpty(startDate)){
			tv_date_start.setText(startDate);
		}
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_end_date.setOnClickListener(this);
		if(!TextUtils.isEmpty(endDate)){
			tv_end_date.setText(endDate);
		}
		TextView tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		GridView gv_selection_contion = (GridView) findViewById(R.id.gv_selection_contion);
		adapter = new SelectContionAdapter(context, currentSelectCondition);
		gv_selection_contion.setAdapter(adapter);
		gv_selection_contion.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.updateData(position);
				// The grid position is the condition value later sent to selectCondition.
				currentSelectCondition = position;
			}
		});
		// Both pickers open on today's date, whatever startDate or endDate already hold.
		calendar = Calendar.getInstance();
		startDateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so monthOfYear is raised by one. Month
						// index 0 with day 7 gives a string ending -1-7, with no padding.
						String date = year + "-" + (monthOfYear +1) + "-" + dayOfMonth;
						LogUtils.e(date);
						startDate = date;
						tv_date_start.setText(startDate);
						LogUtils.e("startDate="+startDate+",endDate="+endDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		
		endDateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						LogUtils.e(date);
						endDate = date;
						tv_end_date.setText(endDate);
						LogUtils.e("startDate="+startDate+",endDate="+endDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// getDatePicker and setMaxDate need API 11, so on older devices future dates stay
		// selectable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DatePicker dp = startDateDialog.getDatePicker();
			// The maximum is taken when the dialog is built, so it stays fixed for as long as the
			// dialog is kept.
			dp.setMaxDate(new Date().getTime());
			dp = endDateDialog.getDatePicker();
			dp.setMaxDate(new Date().getTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			confirmCondition();
			break;
		case R.id.tv_reset:
			// Reset returns to condition 0 and clears both dates, so a following confirm sends
			// null dates.
			currentSelectCondition = 0;
			startDate = null;
			endDate = null;
			adapter.updateData(0);
			tv_date_start.setText("yyyy-mm-dd");
			tv_end_date.setText("yyyy-mm-dd");
			break;
		case R.id.tv_date_start:
			startDateDialog.show();
			break;
		case R.id.tv_end_date:
			endDateDialog.show();
			break;

		default:
			break;
		}
	}

	private void confirmCondition() {
		// The range is checked only when both dates are set. If judgeDate returns false, a toast
		// is shown and the dialog stays open.
		if(startDate != null && endDate != null){
			if(TimeUtils.judgeDate(startDate, endDate)){
				context.selectCondition(currentSelectCondition, startDate, endDate);
				dismiss();
			}else{
				ToastUtils.getInstance().showMsg(context, "开始时间必须在结束时间之前!");
			}
		}else{
			// With one or both dates unset, both are sent as null together with the condition.
			context.selectCondition(currentSelectCondition, null, null);
			dismiss();
		}
	}

	public static class Builder {
		private SelectDateDialog dialog;

		public Builder(Context context,int type, String dateS,
				String dateE) {
			dialog = new SelectDateDialog(context,type, dateS,
					dateE);
		}

		public SelectDateDialog create() {
			dialog.initDialog();
			return dialog;
		}
	}
}
