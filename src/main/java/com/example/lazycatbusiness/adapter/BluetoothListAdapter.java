package com.example.lazycatbusiness.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;

import java.util.ArrayList;

/**
 * 蓝牙设备列表：每行显示设备名称、地址和状态(已连接/已配对/未配对)
 */
public class BluetoothListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, kept as is: PrintSettingActivity adds found devices to it and reads the
	 * clicked device from it by position.
	 */
	private ArrayList<BluetoothDevice> devices;
	private String connectAddress;// 已连接设备的地址

	public BluetoothListAdapter(Context context, ArrayList<BluetoothDevice> devices,
			String connectAddress) {
		this.context = context;
		this.devices = devices != null ? devices : new ArrayList<BluetoothDevice>();
		this.connectAddress = connectAddress;
	}

	/**
	 * 设置已连接设备的地址，调用方随后刷新列表
	 */
	public void setConnectAddress(String connectAddress) {
		this.connectAddress = connectAddress;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bluetooth_device, null);
			vh = new ViewHolder();
			vh.tv_device_name = (TextView) convertView
					.findViewById(R.id.tv_device_name);
			vh.tv_device_address = (TextView) convertView
					.findViewById(R.id.tv_device_address);
			vh.tv_device_state = (TextView) convertView
					.findViewById(R.id.tv_device_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BluetoothDevice device = devices.get(position);
		String name = device.getName();
		vh.tv_device_name.setText(TextUtils.isEmpty(name) ? "未知设备" : name);
		vh.tv_device_address.setText(device.getAddress());
		if (device.getAddress() != null
				&& device.getAddress().equals(connectAddress)) {
			vh.tv_device_state.setText("已连接");
		} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			vh.tv_device_state.setText("已配对");
		} else {
			vh.tv_device_state.setText("未配对");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_device_name;// 设备名称
		TextView tv_device_address;// 设备地址
		TextView tv_device_state;// 连接状态
	}
}
