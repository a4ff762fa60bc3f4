package com.raltazo.iweight.bleprofile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * One GATT link to a device; it reports what happens on the link to its callbacks.
 */
public interface BleManager<E extends BleManagerCallbacks> {
	void setGattCallbacks(E callbacks);

	void connect(Context context, BluetoothDevice device);

	void disconnect();

	void closeBluetoothGatt();
}
