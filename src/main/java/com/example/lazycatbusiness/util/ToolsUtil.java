/*
 * Builds output for the POS printer SDK: it turns printer event codes into user messages and sends
 * receipts as a series of printText calls, reusing PrintDataService for the order text so it
 * matches the Bluetooth receipt.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.text.TextUtils;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.data.OrdersData;

import java.util.Collections;
import java.util.List;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;

/**
 * 旺POS（Weipos）打印小票
 */
public class ToolsUtil {

	private static final String LINE = "--------------------------------\n";

	private ToolsUtil() {
	}

	/**
	 * 打印机事件对应的提示文字；打印成功时没有要提示的，返回 null。
	 */
	public static String getPrintErrorInfo(int what, String info) {
		// Any code other than the two handled ones is shown with its number; code 5 with empty
		// info gives "打印机异常(5)".
		switch (what) {
		case IPrint.EVENT_OK:
			return null;
		case IPrint.EVENT_PRINT_FAILD:
			return "打印失败" + (TextUtils.isEmpty(info) ? "" : "：" + info);
		default:
			return "打印机异常(" + what + ")" + (TextUtils.isEmpty(info) ? "" : "：" + info);
		}
	}

	/**
	 * 打印订单小票：标题、正文和结尾与蓝牙打印的小票相同（PrintDataService）。
	 */
	public static void printNormal(Context context, Printer printer, OrdersData order) {
		// PrintDataService takes a list and an index, so the single order is wrapped in a
		// one-element list and read at index 0.
		List<OrdersData> orders = Collections.singletonList(order);
		printer.printText(PrintDataService.getTitle(context) + "\n", Printer.FontFamily.SONG, Printer.FontSize.LARGE,
				Printer.FontStyle.BOLD, Printer.Gravity.CENTER);
		printer.printText(LINE + PrintDataService.getData(orders, 0, context), Printer.FontFamily.SONG,
				Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL, Printer.Gravity.LEFT);
		// The trailing blank lines advance the paper past the last printed line.
		printer.printText(PrintDataService.getLogo(orders, 0) + "\n\n\n", Printer.FontFamily.SONG,
				Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL, Printer.Gravity.CENTER);
	}

	/**
	 * 打印测试页
	 */
	public static void printNormal(Printer printer) {
		printer.printText("打印测试\n", Printer.FontFamily.SONG, Printer.FontSize.LARGE,
				Printer.FontStyle.BOLD, Printer.Gravity.CENTER);
		// The timestamp comes from util.TimeUtils, which delegates to time.TimeUtils.
		printer.printText(LINE + "打印机工作正常\n" + "打印时间："
				+ TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss") + "\n" + LINE + "\n\n\n",
				Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,
				Printer.Gravity.LEFT);
	}
}
