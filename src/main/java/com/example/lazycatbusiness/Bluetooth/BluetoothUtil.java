/*
 * Lazily created singleton that wraps the default Bluetooth adapter. It switches the radio, scans
 * for devices and hands a chosen printer to PrintDataService, which owns the one shared printer
 * connection. Every method checks the adapter first, so on a device without Bluetooth each call
 * does nothing.
 */
package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙开关、搜索与连接打印机（单例），包装 BluetoothAdapter.getDefaultAdapter()。
 * 设备没有蓝牙时 adapter 为 null：isOpen/isDiscovering 返回 false，其余操作什么也不做。
 */
public class BluetoothUtil {

	private static BluetoothUtil instance;
	private BluetoothAdapter adapter;

	private BluetoothUtil() {
		// Read once here. When it is null, every later call takes its "no adapter" branch.
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static synchronized BluetoothUtil getInstance() {
		if (instance == null) {
			instance = new BluetoothUtil();
		}
		return instance;
	}

	/**
	 * 蓝牙是否已打开
	 */
	public boolean isOpen() {
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 打开蓝牙（异步，打开后 isOpen() 才返回 true）
	 */
	public void open() {
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
		}
	}

	/**
	 * 关闭蓝牙，同时断开打印机连接
	 */
	public void close() {
		if (adapter != null) {
			// Stops the scan and closes the shared printer socket before switching the radio off,
			// so the connection is cleared rather than left on a dead link.
			cancelDiscovering();
			PrintDataService.disconnect();
			adapter.disable();
		}
	}

	/**
	 * 开始搜索设备；找到的设备由系统广播 BluetoothDevice.ACTION_FOUND 送出，
	 * 搜索结束时广播 BluetoothAdapter.ACTION_DISCOVERY_FINISHED
	 */
	public void searchDevice() {
		if (adapter != null) {
			// An ongoing scan is cancelled first, so each call starts a fresh discovery.
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
			adapter.startDiscovery();
		}
	}

	public boolean isDiscovering() {
		return adapter != null && adapter.isDiscovering();
	}

	public void cancelDiscovering() {
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	/**
	 * 连接已配对的打印机。连接会阻塞，所以在后台线程里进行；连上后即为打印用的共享连接
	 * （见 PrintDataService），失败时什么也不做，打印时会再连一次。
	 */
	public void connect(final BluetoothDevice device) {
		if (device == null) {
			return;
		}
		// Stops discovery on the calling thread before the background connect begins, because
		// scanning slows the RFCOMM connect.
		cancelDiscovering();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed connect is only logged. connectDevice has already cleared the shared
				// connection, so the next send() with an address tries again.
				try {
					PrintDataService.connectDevice(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
