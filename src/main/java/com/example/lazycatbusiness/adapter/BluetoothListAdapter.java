/*
 * Binds Bluetooth devices into list rows through SimpleListAdapter's bind hook, showing name,
 * address and a state label. The connected address is kept here and compared with each row's
 * device address. setConnectAddress only stores the new address.
 */
package com.example.lazycatbusiness.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;

/**
 * 蓝牙设备列表：每行显示设备名称、地址和状态(已连接/已配对/未配对)
 */
public class BluetoothListAdapter extends SimpleListAdapter<BluetoothDevice> {
	/**
	 * May be null, and then no row shows as connected.
	 */
	private String connectAddress;// 已连接设备的地址

	/**
	 * The caller's list is kept as is: PrintSettingActivity adds found devices to it and reads the
	 * clicked device from it by position.
	 */
	public BluetoothListAdapter(Context context, ArrayList<BluetoothDevice> devices,
			String connectAddress) {
		super(context, devices, R.layout.item_bluetooth_device);
		this.connectAddress = connectAddress;
	}

	/**
	 * 设置已连接设备的地址，调用方随后刷新列表
	 */
	public void setConnectAddress(String connectAddress) {
		this.connectAddress = connectAddress;
	}

	@Override
	protected void bind(View row, BluetoothDevice device, int position) {
		// A device with no reported name shows a placeholder label.
		String name = device.getName();
		((TextView) row.findViewById(R.id.tv_device_name)).setText(TextUtils.isEmpty(name) ? "未知设备" : name);
		((TextView) row.findViewById(R.id.tv_device_address)).setText(device.getAddress());
		TextView tv_device_state = (TextView) row.findViewById(R.id.tv_device_state);
		// Connected wins over bonded, so a paired device at connectAddress shows as connected; the
		// match is an exact, case-sensitive string comparison.
		if (device.getAddress() != null
				&& device.getAddress().equals(connectAddress)) {
			tv_device_state.setText("已连接");
		} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			tv_device_state.setText("已配对");
		} else {
			tv_device_state.setText("未配对");
		}
	}
}
