/*
 * Static helpers that format millisecond times and current dates with SimpleDateFormat, build
 * hourly slot labels for a time range, and compare two yyyy-MM-dd dates. The formatting overloads
 * all funnel into getTime(long, SimpleDateFormat), with DEFAULT_DATE_FORMAT used when no format is
 * given.
 */
package com.example.lazycatbusiness.time;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private TimeUtils() {
        throw new AssertionError();
    }

    /**
     * long time to string
     *
     * @param timeInMillis
     * @param dateFormat
     * @return
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
     *
     * @param timeInMillis
     * @return
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    /**
     * get current time in milliseconds
     *
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * get current time in milliseconds, format is {@link #DEFAULT_DATE_FORMAT}
     *
     * @return
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * get current time in milliseconds
     *
     * @return
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    /**
     * @return 描述：获取系统当前日期
     */
    public static String getCurrentDate(String pattern) {
        // A new formatter is built on each call from the pattern, and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date());
    }

    /**
     * 返回默认的小时条目列表。
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 一个大小值的范围
     */
    public static String[] calTime(String start, String end) {
        // Only the first two characters of each "HH:mm" string are read as the hour, so minutes
        // are ignored. When start sorts after end, as "22:00" after "06:00", end becomes "24:00"
        // so the slots run up to hour 24.
        if (start.compareTo(end) > 0) {
            end = "24:00";

        }
        String[] times = null;
        // Example: start "08:00" and end "11:00" give hours 8 to 11 inclusive, four labels
        // "08:00-09:00", "09:00-10:00", "10:00-11:00", "11:00-12:00"; the slot starting at the end
        // hour is included.
        if (start.startsWith("0")) {
            int sTime = Integer.parseInt(start.substring(1, 2));
            int eTime = 0;
            if (end.startsWith("0")) {
                eTime = Integer.parseInt(end.substring(1, 2));
            } else {
                eTime = Integer.parseInt(end.substring(0, 2));
            }
            times = new String[eTime - sTime + 1];
            for (int i = sTime; i <= eTime; i++) {
                if (i < 10) {
                    // Hour 9 pads only its start, since the next hour, 10, already has two digits.
                    if (i != 9) {
                        times[i - sTime] = "0" + i + ":00-0" + (i + 1) + ":00";
                    } else {
                        times[i - sTime] = "0" + i + ":00-" + (i + 1) + ":00";
                    }
                    Log.e("TAG", times[i - sTime]);
                } else {
                    times[i - sTime] = i + ":00-" + (i + 1) + ":00";
                    Log.e("TAG", times[i - sTime]);
                }
            }
        } else {
            // Here start is at least "10" and end is not below start, so neither hour needs a
            // leading zero.
            int sTime = Integer.parseInt(start.substring(0, 2));
            int eTime = Integer.parseInt(end.substring(0, 2));
            times = new String[eTime - sTime + 1];
            for (int i = sTime; i <= eTime; i++) {
                times[i - sTime] = i + ":00-" + (i + 1) + ":00";
                Log.e("TAG", times[i - sTime]);
            }
        }
        return times;

    }

    /**
     * 描述：判断输入的时间的大小关系
     * date1小于或等于date2输出true
     * date1大于date2或解析失败输出false
     */
    public static boolean judgeDate(String date1, String date2) {
        // Returns true when date1 is on or before date2, and false when date1 is later (for
        // example one day after date2) or when either string fails to parse.
        boolean result = true;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd" );
        try {
            Date fomatDate1 = sdf.parse(date1);
            Date fomatDate2 = sdf.parse(date2);
            int n = fomatDate2.compareTo(fomatDate1);
            if (n == 0) {
                System.out.println("两个时间相等");
            } else if (n < 0) {
                System.out.println("date1大于date2");
                result = false;
            } else {
                System.out.println("date1小于date2");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
