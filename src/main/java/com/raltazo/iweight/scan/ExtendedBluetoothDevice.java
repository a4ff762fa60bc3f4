package com.raltazo.iweight.scan;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * A scanned device with what its advertisement told: name, signal, scale type and address.
 * Two of them are equal when their addresses are.
 */
public class ExtendedBluetoothDevice {
	public BluetoothDevice device;
	public String name;
	public int rssi;
	public boolean isBonded;
	public int deviceType;
	public String address;

	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi, boolean isBonded, int deviceType,
			String address) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
		this.isBonded = isBonded;
		this.deviceType = deviceType;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDeviceType() {
		return deviceType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ExtendedBluetoothDevice && TextUtils.equals(address, ((ExtendedBluetoothDevice) o).address);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

	/**
	 * Finds a device by address in a list (list.indexOf(comparator)).
	 */
	public static class AddressComparator {
		public String address;

		@Override
		public boolean equals(Object o) {
			return o instanceof ExtendedBluetoothDevice && TextUtils.equals(address, ((ExtendedBluetoothDevice) o).address);
		}

		@Override
		public int hashCode() {
			return address == null ? 0 : address.hashCode();
		}
	}
}
