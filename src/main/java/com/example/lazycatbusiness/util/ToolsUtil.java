package com.example.lazycatbusiness.util;

import android.content.Context;
import android.text.TextUtils;

import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;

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
	 * 打印订单小票：店名、订单信息、商品、金额、收货信息。
	 */
	public static void printNormal(Context context, Printer printer, OrdersData order) {
		String shopName = PreferencesUtils.getString(context, "Shopname");
		if (!TextUtils.isEmpty(shopName)) {
			printer.printText(shopName + "\n", Printer.FontFamily.SONG, Printer.FontSize.LARGE,
					Printer.FontStyle.BOLD, Printer.Gravity.CENTER);
		}

		StringBuilder sb = new StringBuilder();
		sb.append(LINE);
		sb.append("订单编号：").append(text(order.getOrderno())).append("\n");
		sb.append("下单时间：").append(text(order.getCreatetime())).append("\n");
		sb.append(LINE);
		sb.append("商品名称        数量    单价\n");
		List<ProductsData> products = order.getProducts();
		if (products != null) {
			for (ProductsData product : products) {
				sb.append(text(product.getProductname())).append("\n");
				sb.append("                x").append(text(product.getNumbuy())).append("    ¥")
						.append(text(product.getPrice())).append("\n");
			}
		}
		sb.append(LINE);
		appendIfPresent(sb, "商品总额：¥", order.getTotalproductamount());
		appendIfPresent(sb, "配送费：¥", order.getAddservicefee());
		appendIfPresent(sb, "优惠：¥", order.getYouhui());
		sb.append("实付金额：¥").append(text(order.getActualpay())).append("\n");
		appendIfPresent(sb, "支付方式：", order.getPaytypestr());
		appendIfPresent(sb, "配送方式：", order.getSendmethod());
		sb.append(LINE);
		sb.append("收货人：").append(text(order.getLinkman())).append("\n");
		sb.append("联系电话：").append(text(order.getMobile())).append("\n");
		sb.append("收货地址：").append(text(order.getAddress())).append("\n");
		if (!TextUtils.isEmpty(order.getSendtime()) || !TextUtils.isEmpty(order.getSendtimerang())) {
			sb.append("送达时间：").append(text(order.getSendtime())).append(" ")
					.append(text(order.getSendtimerang())).append("\n");
		}
		appendIfPresent(sb, "备注：", order.getRemark());
		sb.append(LINE);
		printer.printText(sb.toString(), Printer.FontFamily.SONG, Printer.FontSize.MEDIUM,
				Printer.FontStyle.NORMAL, Printer.Gravity.LEFT);
		printer.printText("谢谢惠顾，欢迎再次光临！\n\n\n\n", Printer.FontFamily.SONG,
				Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL, Printer.Gravity.CENTER);
	}

	/**
	 * 打印测试页
	 */
	public static void printNormal(Printer printer) {
		printer.printText("打印测试\n", Printer.FontFamily.SONG, Printer.FontSize.LARGE,
				Printer.FontStyle.BOLD, Printer.Gravity.CENTER);
		printer.printText(LINE + "打印机工作正常\n" + "打印时间："
				+ TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss") + "\n" + LINE + "\n\n\n",
				Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,
				Printer.Gravity.LEFT);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static void appendIfPresent(StringBuilder sb, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			sb.append(label).append(value).append("\n");
		}
	}
}
