/*
 * Wraps a DatePickerDialog that reads its starting day from a TextView and writes the chosen day
 * back into the same view, plus a pass-through for formatting the current time.
 */
package com.example.lazycatbusiness.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具（日期格式 yyyy-MM-dd）。通用的时间方法在 {@link com.example.lazycatbusiness.time.TimeUtils}。
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * 按 pattern 格式化的当前时间，同 time.TimeUtils.getCurrentDate。
	 */
	public static String getCurrentDate(String pattern) {
		return com.example.lazycatbusiness.time.TimeUtils.getCurrentDate(pattern);
	}

	/**
	 * 弹出日期选择框，选中的日期以 yyyy-MM-dd 写入 target。target 中已有这种格式的日期时以它为初始值，
	 * 否则以今天为初始值。
	 */
	public static void showDateChooseDialog(Context context, final TextView target) {
		Calendar calendar = Calendar.getInstance();
		CharSequence current = target.getText();
		if (current != null && current.length() > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Strict parsing rejects out-of-range fields, such as a day past the month's end,
			// instead of rolling them into the next month.
			format.setLenient(false);
			try {
				// Trimming lets text with spaces around it still parse.
				calendar.setTime(format.parse(current.toString().trim()));
			} catch (ParseException e) {
				// 不是日期（如 "未设置"），用今天
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// DatePicker months start at 0, hence the +1, so the first month prints as
						// "01"; Locale.US keeps the digits ASCII whatever the device language.
						target.setText(String.format(Locale.US, "%04d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
