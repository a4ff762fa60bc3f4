package com.raltazo.iweight.bleprofile;

/**
 * Events a BleManager reports to the service that owns it.
 */
public interface BleManagerCallbacks {
	void onDeviceConnected();

	void onDeviceDisconnected();

	void onIndicationSuccess();

	void onBondingRequired();

	void onBonded();

	void onError(String message, int errorCode);
}
