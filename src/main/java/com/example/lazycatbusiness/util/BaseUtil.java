/*
 * Static helpers for the rest of the app, grouped by task. They start GET and POST worker threads
 * that report to a Handler and sign request parameters. They also launch screens and links,
 * normalise server strings, write images to external storage, and build the day and slot lists
 * that SelectDeliveryTimeDialog shows. The methods hold no state between calls, and network
 * results arrive asynchronously through the Handler messages described on each method.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.PostDataThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 常用工具：网络请求、界面跳转、格式化、图片文件和配送时间段。
 */
public class BaseUtil {

	/** 保存图片的目录（SD卡下） */
	private static final String IMAGE_DIR = "lazycatbusiness/images";

	private BaseUtil() {
	}

	/*------------------------------ 网络请求 ------------------------------*/

	/**
	 * GET 请求，结果解析为 BaseData，不弹等待框（调用的界面发出请求后就关闭了）。
	 * handler 收到 1001（obj 为 BaseData）、1002（obj 为服务器的 m）或 2（obj 为错误文字）。
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url) {
		new GetDataThread(context, handler, url, new BaseData(), "false").start();
	}

	/**
	 * GET 请求，结果解析为 data 的类型，弹等待框。
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url,
			BaseData data) {
		new GetDataThread(context, handler, url, data, "true").start();
	}

	/**
	 * GET 请求，成功时 arg1、arg2 原样放在 1001 消息里返回，弹等待框。
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url,
			BaseData data, int arg1, int arg2) {
		new GetDataThread(context, handler, url, data, "true", arg1, arg2).start();
	}

	/**
	 * 同上；isRefresh 为 true（下拉刷新、加载更多，列表自己显示进度）时不弹等待框，
	 * false（首次加载）时弹。
	 */
	public static void startDataFromWeb(Context context, Handler handler, String url,
			BaseData data, int arg1, int arg2, boolean isRefresh) {
		new GetDataThread(context, handler, url, data, isRefresh ? "false" : "true", arg1, arg2)
				.start();
	}

	/**
	 * POST 请求（net.PostDataThread），弹等待框。消息同 GetDataThread：1001 的 arg1 为 tag，
	 * obj 为解析成 data 类型的结果；1002、2 的 obj 为错误文字。
	 */
	public static void postDatatoWeb(Context context, Handler handler, String url,
			BaseData data, int tag) {
		new PostDataThread(context, handler, url, data, "true", tag, 0).start();
	}

	/**
	 * 接口 POST 参数的签名：参数按键名排序（不含 sign 和值为 null 的），拼成
	 * key1=value1&key2=value2 后取 MD5（32 位小写）。
	 */
	public static String getSign(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// TreeMap orders keys by String.compareTo, which is case-sensitive, so "B" sorts
			// before "a". Null keys are dropped first because a TreeMap cannot hold them.
			TreeMap<String, String> sorted = new TreeMap<String, String>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null
						&& !"sign".equals(entry.getKey())) {
					sorted.put(entry.getKey(), entry.getValue());
				}
			}
			// Example: {b=2, a=1, sign=x} becomes "a=1&b=2" before hashing, while a null or empty
			// map hashes an empty string.
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return MD5.Md5(sb.toString());
	}

	/**
	 * 终端信息（接口参数 Terminal）：系统版本和机型，已做 URL 编码，如 "android8.1_Pixel+2"。
	 */
	public static String getSystemInfo() {
		return Config.encode("android" + Build.VERSION.RELEASE + "_" + Build.MODEL);
	}

	/*------------------------------ 界面跳转 ------------------------------*/

	/**
	 * 打开 cls 界面
	 */
	public static void moveToTagActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(context, intent);
	}

	/**
	 * 打开搜索界面，searchType 放在 "search_type" 中。
	 */
	public static void moveToSearchActivity(Context context, String searchType) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(Constants.SERARCH_TYPE, searchType);
		startActivity(context, intent);
	}

	/**
	 * 打开网页界面 WebActivity。
	 * 
	 * @param url 网页地址
	 * @param title 标题
	 * @param sousou 右上角搜索按钮：null 不显示，"0" 搜索客户，"1" 快递管理
	 * @param webClose 非空时显示底部的"关闭"按钮
	 */
	public static void moveToWebView(String url, String title, Context context, String sousou,
			String webClose) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(Constants.WEBURL, url);
		intent.putExtra(Constants.WEBTITLE, title);
		intent.putExtra(Constants.WEBSOUSONG, sousou);
		intent.putExtra(Constants.WEB_CLOSE, webClose);
		startActivity(context, intent);
	}

	/**
	 * 网页里点开的链接：与页面同一站点（http 或 https，同一主机）的在本 WebView 中打开，那里有给脚本用的
	 * lanmao_android；其他链接交给系统浏览器。
	 */
	public static void followLink(Context context, WebView view, String pageHost, String url) {
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		// http and https both count as the same site, and hosts compare case-insensitively; ports
		// and paths are not checked. A link without a host, such as mailto:, always goes to the
		// system.
		if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
			view.loadUrl(url);
			return;
		}
		try {
			startActivity(context, new Intent(Intent.ACTION_VIEW, target));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void startActivity(Context context, Intent intent) {
		// Starting an activity from a non-Activity context, such as the application context,
		// throws unless the intent opens a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/*------------------------------ 格式化 ------------------------------*/

	/**
	 * 把服务器的图片名列表整理成 "a.png|b.png"：去掉 [ ] 和引号、空白，逗号换成 |。
	 */
	public static String formatArray(String s) {
		if (s == null) {
			return "";
		}
		// Example: ["a.png", "b.png",,] loses its brackets, quotes and spaces to give
		// a.png,b.png,, and then a.png|b.png||. The loop and trims below turn that into
		// a.png|b.png.
		String result = s.replaceAll("[\\[\\]\"'\\s]", "").replace(",", "|");
		while (result.contains("||")) {
			result = result.replace("||", "|");
		}
		if (result.startsWith("|")) {
			result = result.substring(1);
		}
		if (result.endsWith("|")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 合成商品的图片名列表（以 | 分隔）。map 为已有图片在列表中的位置和图片名；
	 * uploaded 为刚上传的新图片名（formatArray 的结果），依次填到 map 中没有图片名的位置上，
	 * 剩下的接在最后。
	 */
	public static String getStringByMap(String uploaded, HashMap<Integer, String> map) {
		ArrayList<String> newNames = new ArrayList<String>();
		if (!TextUtils.isEmpty(uploaded)) {
			// New names may be separated by |, & or a comma; empty pieces are dropped.
			for (String name : uploaded.split("[|&,]")) {
				if (!TextUtils.isEmpty(name)) {
					newNames.add(name);
				}
			}
		}
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
		if (map != null) {
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				// Entries with an empty name are dropped, so their position counts as free and can
				// take a new name.
				if (entry.getKey() != null && !TextUtils.isEmpty(entry.getValue())) {
					sorted.put(entry.getKey(), entry.getValue());
				}
			}
		}
		ArrayList<String> names = new ArrayList<String>();
		int next = 0;
		int position = 0;
		// Walks positions 0 up to the highest key. A known name stays in place, a free position
		// takes the next new name, and a free position with no names left is skipped, so the list
		// closes up. Keys below 0 are never reached. Example: {0=a, 2=c} with x|y|z gives
		// a|x|c|y|z.
		while (!sorted.isEmpty() && position <= sorted.lastKey()) {
			String name = sorted.get(position);
			if (name != null) {
				names.add(name);
			} else if (next < newNames.size()) {
				names.add(newNames.get(next++));
			}
			position++;
		}
		while (next < newNames.size()) {
			names.add(newNames.get(next++));
		}
		return TextUtils.join("|", names);
	}

	/**
	 * 金额显示为 "¥" 加两位小数，如 "12.5" 显示 "¥12.50"；不是数字时原样加 "¥"。
	 */
	public static String formatPrice(String s) {
		if (TextUtils.isEmpty(s)) {
			return "¥0.00";
		}
		try {
			// HALF_UP rounds 12.345 to 12.35, and toPlainString avoids exponent form, so 1E+3
			// shows as ¥1000.00. Surrounding spaces are trimmed before parsing.
			return "¥" + new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP)
					.toPlainString();
		} catch (NumberFormatException e) {
			return "¥" + s;
		}
	}

	/**
	 * 时间显示为 yyyy-MM-dd HH:mm:ss，服务器给的就是这种格式；空时为空串。
	 */
	public static String formatTime(String s) {
		return TextUtils.isEmpty(s) ? "" : s.trim();
	}

	/**
	 * 是否全是数字（条码），空串为 false。
	 */
	public static boolean isNumer(String s) {
		// Here \d matches only ASCII 0-9, and + requires at least one digit.
		return s != null && s.matches("\\d+");
	}

	/*------------------------------ 图片文件 ------------------------------*/

	private static File getImageDir() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
		// mkdirs creates every missing parent; if that fails, the caller gets an IOException
		// instead of a file in a folder that does not exist.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		return dir;
	}

	/**
	 * 把图片保存到 SD 卡的图片目录，文件名以 .jpg 结尾时存为 JPEG，否则为 PNG。
	 */
	public static File saveFile(Bitmap bitmap, String fileName) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null");
		}
		File file = new File(getImageDir(), fileName);
		// The extension check ignores case, so .JPG and .jpeg also give JPEG; the quality of 90
		// below matters only for JPEG.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".jpg")
				|| fileName.toLowerCase().endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG;
		// An existing file with the same name is overwritten, and the stream is closed in finally
		// even if compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 读取 path 的图片，长边缩到 1024 像素以内，存为 fileName（见 saveFile）。
	 */
	public static File getCompressImage(String path, String fileName) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles the power-of-two sample size while the result would still be at least 1024 px on
		// the long side. For example, 3000 px gives sample 2 and about 1500 px, while anything
		// under 2048 px keeps sample 1.
		while (longSide / (sampleSize * 2) >= 1024) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A path that is missing or not an image decodes to null and becomes an IOException.
		if (bitmap == null) {
			throw new IOException("无法读取图片 " + path);
		}
		try {
			return saveFile(bitmap, fileName);
		} finally {
			// The pixel memory is released once the file is written or the write has failed; the
			// bitmap itself is not returned.
			bitmap.recycle();
		}
	}

	/*------------------------------ 配送时间 ------------------------------*/

	/**
	 * 可选的日期（yyyy-MM-dd），共 7 天：includeToday 为 true 时从今天开始，否则从明天开始。
	 */
	public static ArrayList<String> getBigTime(boolean includeToday) {
		ArrayList<String> days = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		if (!includeToday) {
			// Calendar.add rolls over month and year ends, e.g. 31 January plus one day is 1
			// February.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (int i = 0; i < 7; i++) {
			days.add(com.example.lazycatbusiness.time.TimeUtils.getTime(calendar.getTimeInMillis(),
					com.example.lazycatbusiness.time.TimeUtils.DATE_FORMAT_DATE));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/**
	 * 今天还能选的时间段：营业时间内（time.TimeUtils.calTime）开始钟点晚于现在钟点的，
	 * 如 "15:00-16:00"。一个都没有或营业时间无效时返回 null。
	 */
	public static ArrayList<String> getTodaySmallTime(String start, String end) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ArrayList<String> slots = new ArrayList<String>();
		for (String slot : getAllSmallTime(start, end)) {
			try {
				// Compares the first two characters as the start hour: at 14:20, "15:00-16:00" is
				// kept and "14:00-15:00" is not. A slot like "8:00-9:00" fails to parse and is
				// skipped.
				if (Integer.parseInt(slot.substring(0, 2)) > hour) {
					slots.add(slot);
				}
			} catch (RuntimeException e) {
				// 格式不对的时间段跳过
			}
		}
		// Returns null rather than an empty list, because SelectDeliveryTimeDialog reads null as
		// "no slots today" and then shows the full list.
		return slots.isEmpty() ? null : slots;
	}

	/**
	 * 营业时间内的全部时间段（time.TimeUtils.calTime），如 start "08:00"、end "10:00" 得
	 * "08:00-09:00"、"09:00-10:00"、"10:00-11:00"。营业时间无效时为空列表。
	 */
	public static ArrayList<String> getAllSmallTime(String start, String end) {
		ArrayList<String> slots = new ArrayList<String>();
		// If either bound is missing, the result is an empty list and calTime is never called.
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			return slots;
		}
		try {
			String[] times = com.example.lazycatbusiness.time.TimeUtils.calTime(start, end);
			if (times != null) {
				for (String time : times) {
					slots.add(time);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return slots;
	}

	/*------------------------------ 其它 ------------------------------*/

	/**
	 * 缩短 TabLayout 的指示条：给每个标签左右留出 leftDip、rightDip 的边距
	 * （指示条和标签一样宽）。
	 */
	public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		// Relies on the tab strip being TabLayout's first child; any other structure leaves the
		// tabs untouched.
		if (tabs == null || tabs.getChildCount() == 0
				|| !(tabs.getChildAt(0) instanceof LinearLayout)) {
			return;
		}
		LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
		int left = DensityUtils.dp2px(tabs.getContext(), leftDip);
		int right = DensityUtils.dp2px(tabs.getContext(), rightDip);
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View tabView = tabStrip.getChildAt(i);
			tabView.setPadding(0, 0, 0, 0);
			// A width of 0 with weight 1 gives every tab an equal share of the strip. The margins
			// then narrow each tab and the indicator drawn beneath it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			tabView.setLayoutParams(params);
			tabView.invalidate();
		}
	}
}
