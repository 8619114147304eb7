/*
 * Builds 58 mm ESC/POS receipts and writes them to a Bluetooth printer over one static RFCOMM
 * connection, guarded by the class lock. connectDevice opens the socket and resets the printer.
 * connect() reuses the socket when the same address is still connected. write() sends a mode's
 * command bytes and then GBK text. Any write failure raises BaseApplication.LY_DaYin and tears the
 * connection down, so the next instance that knows an address reconnects. getTitle, getData and
 * getLogo only build strings and never touch the connection.
 */
package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.text.TextUtils;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.data.ProductsData;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙小票打印（ESC/POS 指令，58mm 纸，每行 32 个英文字符或 16 个汉字，文字用 GBK 编码）。
 * 全进程只有一条打印机连接（静态），所有实例都往这条连接上写：
 * new PrintDataService(ctx, address).connect() 建立连接，send(text, mode) 按模式打印文字，
 * new PrintDataService(指令) 只发送一条打印机指令。
 * 模式/指令：0 复位（恢复普通字体、左对齐），3 正文（普通字体、左对齐），
 * 5 走纸并切纸（一张小票结束），6 标题/结尾（居中、倍高倍宽）。
 * 发送失败时把 BaseApplication.LY_DaYin 置为 true，调用处据此不再继续打印。
 */
public class PrintDataService {

	/** 串口（SPP）服务的 UUID，蓝牙打印机都用它 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Text is encoded as GBK, which matches the rule in width(): one column for ASCII and two for
	 * anything else.
	 */
	private static final String CHARSET = "GBK";
	/**
	 * Thirty-two dashes plus a newline make exactly one full ruled line at normal size.
	 */
	private static final String LINE = "--------------------------------\n";

	/**
	 * Shared by every instance and changed only inside the class lock. A non-null outputStream is
	 * what write() takes to mean "connected".
	 */
	private static BluetoothSocket socket;
	private static OutputStream outputStream;
	/** 当前连接的打印机地址 */
	private static String connectedAddress;

	/** 要连接的打印机地址（首选项 "device"），只发指令的实例为 null */
	private String address;

	/**
	 * 在已建立的连接上发送一条打印机指令（0 复位，5 走纸切纸，其余见类说明）
	 */
	public PrintDataService(int command) {
		// Sends immediately. No address is stored, so this instance never reconnects; with no
		// connection it only sets LY_DaYin.
		write(command(command), null);
	}

	/**
	 * @param context
	 * @param address 打印机蓝牙地址
	 */
	public PrintDataService(Context context, String address) {
		// Only remembers the address. Nothing connects until connect() or the first send().
		this.address = address;
	}

	/**
	 * 连接打印机；已经连着这台打印机时直接返回 true。连接会阻塞，要在后台线程调用。
	 * 
	 * @throws IllegalStateException 蓝牙不可用或没打开，或连接失败
	 * @throws IllegalArgumentException 地址不是蓝牙地址（没有选择过打印机）
	 */
	public boolean connect() {
		synchronized (PrintDataService.class) {
			// The same printer is still connected, so the blocking reconnect is skipped. Addresses
			// are compared case-insensitively.
			if (isConnectedTo(address)) {
				return true;
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				throw new IllegalStateException("该设备不支持蓝牙");
			}
			if (!adapter.isEnabled()) {
				throw new IllegalStateException("蓝牙未打开");
			}
			// A null or malformed address means no printer has been chosen.
			if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
				throw new IllegalArgumentException("没有选择蓝牙打印机:" + address);
			}
			try {
				// The IOException from the socket connect is rewrapped, so a caller only has to
				// catch runtime exceptions from this method.
				connectDevice(adapter.getRemoteDevice(address));
			} catch (IOException e) {
				throw new IllegalStateException("连接蓝牙打印机失败", e);
			}
			return true;
		}
	}

	/**
	 * 按模式打印一段文字（模式见类说明）。连接断了时先按本实例的地址重连一次。
	 */
	public void send(String text, int mode) {
		// Reconnects only when there is no stream and this instance knows an address. A failed
		// connect is logged, and write() below then flags LY_DaYin.
		if (outputStream == null && address != null) {
			try {
				connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The command goes first and the text second, so the alignment and size set by the mode
		// apply to this text.
		write(command(mode), text);
	}

	/**
	 * 小票标题：店铺名称
	 */
	public static String getTitle(Context context) {
		// The "Shopname" preference wins. The login's shop info is used only when the preference
		// is empty, and text() turns a null name into "".
		String shopname = PreferencesUtils.getString(context, "Shopname");
		if (TextUtils.isEmpty(shopname) && BaseApplication.loginData != null
				&& BaseApplication.loginData.getShopinfo() != null) {
			shopname = BaseApplication.loginData.getShopinfo().getShopname();
		}
		return text(shopname);
	}

	/**
	 * 小票正文：订单信息、商品明细、金额和收货人
	 */
	public static String getData(List<OrdersData> orders, int position,
			Context context) {
		// A null list or out-of-range position yields an empty string instead of throwing.
		OrdersData order = getOrder(orders, position);
		if (order == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("订单编号：").append(text(order.getOrderno())).append("\n");
		sb.append("下单时间：").append(text(order.getCreatetime())).append("\n");
		// Optional fields are skipped when empty. Required fields pass through text(), so a null
		// prints as nothing rather than "null".
		if (!TextUtils.isEmpty(order.getSendtime())) {
			sb.append("送达时间：").append(order.getSendtime()).append(" ")
					.append(text(order.getSendtimerang())).append("\n");
		}
		if (!TextUtils.isEmpty(order.getSendmethod())) {
			sb.append("配送方式：").append(order.getSendmethod()).append("\n");
		}
		sb.append(LINE);
		// Header example: "商品" is 4 columns and "数量    单价" is 4+4+4=12, so 16 spaces go between
		// them and the row fills all 32 columns.
		sb.append(line("商品", "数量    单价")).append("\n");
		List<ProductsData> products = order.getProducts();
		if (products != null) {
			for (ProductsData product : products) {
				// Each product takes two lines: the full name, then quantity and price
				// right-aligned under the header.
				sb.append(text(product.getProductname())).append("\n");
				sb.append(line("", "x" + text(product.getNumbuy()) + "    ￥"
						+ text(product.getPrice()))).append("\n");
			}
		}
		sb.append(LINE);
		sb.append("商品总数：").append(text(order.getItemsnum())).append("件\n");
		if (!TextUtils.isEmpty(order.getTotalproductamount())) {
			sb.append("商品金额：￥").append(order.getTotalproductamount()).append("\n");
		}
		if (!TextUtils.isEmpty(order.getAddservicefee())) {
			sb.append("配送费：￥").append(order.getAddservicefee()).append("\n");
		}
		// The discount appears only when it is non-empty and not zero. "0.00" parses to 0 and is
		// hidden, while a non-numeric value is still printed.
		if (!TextUtils.isEmpty(order.getYouhui()) && !isZero(order.getYouhui())) {
			sb.append("优惠：-￥").append(order.getYouhui()).append("\n");
		}
		sb.append("实付金额：￥").append(text(order.getActualpay())).append("\n");
		if (!TextUtils.isEmpty(order.getPaytypestr())) {
			sb.append("支付方式：").append(order.getPaytypestr()).append("\n");
		}
		sb.append(LINE);
		sb.append("收货人：").append(text(order.getLinkman())).append("\n");
		sb.append("联系电话：").append(text(order.getMobile())).append("\n");
		sb.append("收货地址：").append(text(order.getAddress())).append("\n");
		if (!TextUtils.isEmpty(order.getRemark())) {
			sb.append("备注：").append(order.getRemark()).append("\n");
		}
		sb.append(LINE);
		String shopMobile = PreferencesUtils.getString(context, "Mobile");
		if (!TextUtils.isEmpty(shopMobile)) {
			sb.append("商家电话：").append(shopMobile).append("\n");
		}
		return sb.toString();
	}

	/**
	 * 小票结尾：实付金额和致谢语（用大字居中打印）
	 */
	public static String getLogo(List<OrdersData> orders, int position) {
		OrdersData order = getOrder(orders, position);
		if (order == null) {
			return "";
		}
		// Under mode 6 (double height and width) each line holds half the normal columns, so this
		// ending is split into short lines.
		return "实付 ￥" + text(order.getActualpay()) + "\n谢谢惠顾\n欢迎再次光临\n";
	}

	/**
	 * 断开打印机连接
	 */
	static void disconnect() {
		synchronized (PrintDataService.class) {
			// A close error is only logged. The fields are cleared anyway, so isConnectedTo and
			// write() both see no connection.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			socket = null;
			outputStream = null;
			connectedAddress = null;
		}
	}

	/**
	 * 连接打印机并把它设为共享连接，连上后先发复位指令
	 */
	static void connectDevice(BluetoothDevice device) throws IOException {
		synchronized (PrintDataService.class) {
			// Drops any previous connection first. If the connect below fails, the shared state
			// stays empty instead of still naming the old printer.
			disconnect();
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null && adapter.isDiscovering()) {
				// 搜索会拖慢甚至打断连接
				adapter.cancelDiscovery();
			}
			BluetoothSocket btSocket = device
					.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until connected or throws. The shared fields are assigned only after success.
			btSocket.connect();
			socket = btSocket;
			outputStream = btSocket.getOutputStream();
			connectedAddress = device.getAddress();
			// Sends ESC @ right after connecting, so alignment or size left on the printer by an
			// earlier job does not carry over.
			outputStream.write(command(0));
			outputStream.flush();
		}
	}

	private static boolean isConnectedTo(String address) {
		// Every part must hold. A null address never matches because equalsIgnoreCase(null) is
		// false.
		return socket != null && outputStream != null && socket.isConnected()
				&& connectedAddress != null && connectedAddress.equalsIgnoreCase(address);
	}

	/**
	 * 写指令和文字，失败（没有连接或写出错）时置 LY_DaYin 并断开连接
	 */
	private static void write(byte[] command, String text) {
		synchronized (PrintDataService.class) {
			// With no connection nothing is sent; only the failure flag is set.
			if (outputStream == null) {
				BaseApplication.LY_DaYin = true;
				return;
			}
			try {
				outputStream.write(command);
				if (text != null) {
					// getBytes with a named charset can throw UnsupportedEncodingException. That
					// is an IOException, so it takes the same failure path as a broken socket.
					outputStream.write(text.getBytes(CHARSET));
				}
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				BaseApplication.LY_DaYin = true;
				// Clearing the broken socket makes the next send() with an address reconnect.
				disconnect();
			}
		}
	}

	/**
	 * 模式对应的 ESC/POS 指令
	 */
	private static byte[] command(int mode) {
		// Any other mode returns an empty array, so write() then sends only the text in whatever
		// format the printer currently has.
		switch (mode) {
		case 0: // ESC @ 初始化打印机
			return new byte[] { 0x1B, 0x40 };
		case 3: // ESC a 0 左对齐，GS ! 0 普通字体
			return new byte[] { 0x1B, 0x61, 0x00, 0x1D, 0x21, 0x00 };
		case 5: // ESC d 4 走纸 4 行，GS V 66 0 走到切刀位置并切纸
			return new byte[] { 0x1B, 0x64, 0x04, 0x1D, 0x56, 0x42, 0x00 };
		case 6: // ESC a 1 居中，GS ! 0x11 倍高倍宽
			return new byte[] { 0x1B, 0x61, 0x01, 0x1D, 0x21, 0x11 };
		default:
			return new byte[0];
		}
	}

	private static OrdersData getOrder(List<OrdersData> orders, int position) {
		if (orders == null || position < 0 || position >= orders.size()) {
			return null;
		}
		return orders.get(position);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static boolean isZero(String s) {
		try {
			return Double.parseDouble(s) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 左边文字靠左、右边文字靠右排成一行（汉字占两个字符宽）
	 */
	private static String line(String left, String right) {
		// Example: line("", "x2    ￥5.00"). The right side is 2+4+2+4=12 columns, so 20 spaces put
		// its end at column 32. At least one space is always added, so overlong texts stay
		// separated.
		int spaces = 32 - width(left) - width(right);
		StringBuilder sb = new StringBuilder(left);
		for (int i = 0; i < Math.max(1, spaces); i++) {
			sb.append(' ');
		}
		return sb.append(right).toString();
	}

	private static int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			// Anything at or above 0x80 counts as two columns, including the full-width "￥".
			w += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return w;
	}
}
