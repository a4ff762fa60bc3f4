/*
 * Ties one BleManager to the service life cycle. onCreate builds the manager through the subclass
 * and registers this service as its callbacks. Each start command connects to the address in the
 * intent, and onDestroy closes the GATT link. Events from the manager come back through the
 * BleManagerCallbacks methods, which keep a connected flag and broadcast the connection and
 * indication states. Clients bind through the subclass's LocalBinder to disconnect or to read the
 * address.
 */
package com.raltazo.iweight.bleprofile;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * A service that keeps one BleManager connected to the device named by EXTRA_DEVICE_ADDRESS and
 * broadcasts the link state: 1 connected, 4 indications enabled (the subclass sends 0).
 */
public abstract class BleProfileService extends Service implements BleManagerCallbacks {
	private static final String TAG = "BleProfileService";

	public static final String BROADCAST_CONNECTION_STATE = "com.raltazo.iweight.BROADCAST_CONNECTION_STATE";
	public static final String EXTRA_CONNECTION_STATE = "com.raltazo.iweight.EXTRA_CONNECTION_STATE";
	public static final String EXTRA_DEVICE_ADDRESS = "com.raltazo.iweight.EXTRA_DEVICE_ADDRESS";
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_INDICATION_ENABLED = 4;

	/**
	 * Declared as a raw type so that setGattCallbacks(this) compiles whatever callback type the
	 * subclass's manager declares.
	 */
	@SuppressWarnings("rawtypes")
	private BleManager mBleManager;
	protected String mDeviceAddress;
	private boolean mConnected;

	public class LocalBinder extends Binder {
		/**
		 * Tears down only the link; it does not stop the service itself.
		 */
		public void disconnect() {
			mBleManager.disconnect();
		}

		public String getDeviceAddress() {
			return mDeviceAddress;
		}
	}

	protected abstract LocalBinder getBinder();

	protected abstract BleManager<? extends BleManagerCallbacks> initializeManager();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate() {
		super.onCreate();
		mBleManager = initializeManager();
		mBleManager.setGattCallbacks(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent must carry an address in a valid format, because getRemoteDevice rejects a
		// malformed one.
		mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBleManager.connect(this, bluetoothManager.getAdapter().getRemoteDevice(mDeviceAddress));
		// If the process is killed, the system restarts the service with this same intent, so the
		// address is read again and the connection is retried.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getBinder();
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// true: a later bind gets onRebind
		return true;
	}

	@Override
	public void onDestroy() {
		mBleManager.closeBluetoothGatt();
		super.onDestroy();
	}

	public boolean isConnected() {
		// Starts false, is set by onDeviceConnected and is cleared by onDeviceDisconnected.
		return mConnected;
	}

	private void sendConnectionState(int state) {
		Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, state);
		// Any receiver registered for this action gets the state as an int extra.
		sendBroadcast(broadcast);
	}

	@Override
	public void onDeviceConnected() {
		mConnected = true;
		sendConnectionState(STATE_CONNECTED);
	}

	@Override
	public void onIndicationSuccess() {
		sendConnectionState(STATE_INDICATION_ENABLED);
	}

	@Override
	public void onDeviceDisconnected() {
		// Only the flag changes here, and no state is broadcast from this class.
		mConnected = false;
	}

	@Override
	public void onBondingRequired() {
		// Bonding events are only logged.
		Log.i(TAG, "bonding required: " + mDeviceAddress);
	}

	@Override
	public void onBonded() {
		Log.i(TAG, "bonded: " + mDeviceAddress);
	}

	@Override
	public void onError(String message, int errorCode) {
		Log.e(TAG, message + " (" + errorCode + ")");
	}
}
