/*
 * Drives a BLE body-fat scale over one GATT service. connect() opens the link, and the GATT
 * callback then discovers the write and notify characteristics and enables indications. It next
 * queries device info and, unless an address and version check passes, runs a random-bytes
 * challenge with a 500 ms timeout. The first auth result, real or timed out, starts a sync chain
 * advanced by device replies parsed in returnBodyFatData and by write confirmations matched in
 * onCharacteristicWrite: optional history download, user list, user id and info, date, time, unit,
 * then a finish broadcast. Measurements and status strings go to WBYManagerCallbacks; sync
 * completion, device info and auth status go out as broadcasts on the stored Context.
 */
package com.raltazo.iweight.wby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.iweight.bleprofile.BleManager;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.SyncHistoryRecordListComparator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WBYManager implements BleManager<WBYManagerCallbacks> {
	private final static String TAG = "WBYManager";

	/**
	 * The scale's service and its two characteristics; writeValue sends on the write one, and only
	 * changes on the notify one reach handleAicareData.
	 */
	public final static UUID
	AICARE_SERVICE_UUID = UUID
			.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
	AICARE_NOTIFY_CHARACTERISTIC_UUID = UUID
			.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
	AICARE_WRITE_CHARACTERISTIC_UUID = UUID
			.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");

	/**
	 * Standard Client Characteristic Configuration descriptor; enableAicareIndication writes the
	 * indication-enable value to it.
	 */
	private final static UUID DESCR_TWO = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static String BROADCAST_SYNCFINISH = "BROADCAST_SYNCFINISH",
			BROADCAST_BLEINFO = "BROADCAST_BLEINFO";

	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private static final String ERROR_AUTH_ERROR_WHILE_BONDED = "Phone has lost bonding information";
	private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";
	private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";

	private WBYManagerCallbacks mCallbacks;

	private BluetoothDevice mDevice;
	private BluetoothGatt mBluetoothGatt;
	private Context mContext;

	/**
	 * Lazily created single instance, so every caller of getWBYManager shares the connection and
	 * sync state below.
	 */
	private static WBYManager managerInstance = null;
	private BluetoothGattCharacteristic mAicareWCharacteristic;
	private BluetoothGattCharacteristic mAicareNCharacteristic;

	/**
	 * True from connect() until sentSyncFinishBroadCast(); while set, the set_userlistsuccess,
	 * set_user_success and set_time_success replies advance the sync chain instead of only being
	 * reported.
	 */
	public boolean isInConnSyncProcess = false;
	public int retryConnectCount = 3;
	/**
	 * 标记上一次收到是否是历史记录。
	 */
	public boolean isLastDataInHistroyFormat = false;
	
	private ArrayList<UserInfos> userList = new ArrayList<UserInfos>();
	private BodyFatData bfData = new BodyFatData();
	/**
	 * Twelve-character timestamp built from two replies: mcu_date replaces the first six
	 * characters and mcu_time the last six, and the result becomes the record sequence. Example:
	 * date "12-34-56" then time "07:08:09" gives "123456070809".
	 */
	private String time = "000000000000";
	/**
	 * 1 when a non-blank login address is stored in preferences at connect time, else -1;
	 * startSync downloads history first only when it is 1.
	 */
	private int LoginAndUserStatus = -1;
	private UserInfos user;
	/**
	 * Full user list captured in connect(); beginHandleList matches history records against it to
	 * fill in names, so it must be non-null before a sync finishes.
	 */
	private ArrayList<UserInfos> userlist_all;

	// 记录当前的设备类型。
	private int deviceType_int = 2;

	// 上次接收数据的时间点，默认为-1。
	private long last_get_data_time = -1;

	static {
		// Loads the native library once per class load; a missing library is only logged and class
		// loading continues.
		try {
			System.loadLibrary("aicare-lib");
			L.e(TAG, "load libs!");
		} catch (UnsatisfiedLinkError e) {
			L.e(TAG, "not found libs!");
		}
	}

	/**
	 * Records collected during a history download; cleared by getAicareHistoryData, then named,
	 * filtered and sorted by beginHandleList, and returned as the same live list by
	 * getHistoryList.
	 */
	private ArrayList<BodyFatData> historyList = new ArrayList<BodyFatData>();

	/**
	 * Per-user packets sent strictly in order; the static index marks the packet currently
	 * awaiting its write confirmation.
	 */
	private List<byte[]> usersByte = new ArrayList<byte[]>();

	/**
	 * Expected challenge reply computed in auth() and compared with the device's reply packet in
	 * handleAicareData.
	 */
	private byte[] encryptBytes;
	private byte[] userIdByte;
	private byte[] userInfoByte;
	private byte[] dateByte;
	/**
	 * Static, so shared by all instances; reset to 0 by connect() and after the last user packet
	 * is confirmed.
	 */
	private static int index = 0;

	public static final String ACTION_AUTH_STATUS = "AUTH_STATUS";
	public static final String EXTRA_BLE_INFO = "BLE_INFO";

	/**
	 * Built with the no-argument constructor, so the auth timeout runs on the looper of the thread
	 * that created the singleton.
	 */
	private Handler mHandler = new Handler() {
	};
	/**
	 * Registered only when a descriptor write fails for insufficient authentication on an unbonded
	 * device; once that device is bonded it retries enabling indications, unregisters itself and
	 * reports onBonded.
	 */
	private BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final BluetoothDevice bluetoothDevice = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final int bondState = intent.getIntExtra(
					BluetoothDevice.EXTRA_BOND_STATE, -1);
			final int previousBondState = intent.getIntExtra(
					BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

			L.d(TAG, "Bond state changed for: "
					+ bluetoothDevice.getAddress() + " new state: " + bondState
					+ " previous: " + previousBondState);

			// skip other devices
			if (!bluetoothDevice.getAddress().equals(
					mBluetoothGatt.getDevice().getAddress()))
				return;

			if (bondState == BluetoothDevice.BOND_BONDED) {
				// the device has been bonded, enable the service so that we
				// will receive the data
				if (mAicareWCharacteristic != null) {
					enableAicareIndication();
				}

				mContext.unregisterReceiver(this);

				mCallbacks.onBonded();
			}
		}
	};

	/**
	 * Entry into the sync chain, run only for the first auth result of a connection; it does
	 * nothing if the write characteristic was not found. With a stored login it asks for history
	 * first, whose end reply triggers the user-list step; otherwise it goes straight to sending
	 * the current user's id.
	 */
	private void startSync() {
		this.user = mCallbacks.getUserInfo();
		if (this.mAicareWCharacteristic != null) {
			L.i(TAG, "mAicareWCharacteristic != null");
			if (LoginAndUserStatus == 1) {

				getAicareHistoryData();

			} else {
				syncInfo(this.user);
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized WBYManager getWBYManager() {
		if (managerInstance == null) {
			managerInstance = new WBYManager();
		}
		return managerInstance;
	}

	/**
	 * 用户列表发送结束
	 */
	private void sendFinishUserlist() {
		L.e(TAG, "用户列表发送完成");
		// Sent by onCharacteristicWrite once the last user packet is confirmed; command type 6
		// with no user closes the user-list step.
		writeValue(AicareBleConfig.initByteArray(
				6, null, 0,
				(byte) deviceType_int));
	}

	/**
	 * 同步用户信息，一次只传送一组信息。
	 */
	public void syncUserList() {
		// Writes only the packet at the current index; each later one is written from
		// onCharacteristicWrite after the previous write is confirmed. An empty list sends
		// nothing, so the chain stops here.
		userList = mCallbacks.getUserList();
		L.e(TAG, "syncUserList开始同步用户列表");
		usersByte = AicareBleConfig.initUserListByte(userList);
		if (usersByte.size() != 0) {
			writeValue(usersByte.get(index));
		}
	}

	public void syncInfo(UserInfos user) {
		L.i(TAG, "user.id=" + user.getId() + ",user.sex="
				+ user.getSex() + ",user.age=" + user.getAge()
				+ ",user.height=" + user.getHeight());
		this.user = user;
		// Builds both packets now but writes only the id; onCharacteristicWrite sends the info
		// packet once it sees userIdByte confirmed.
		userIdByte = AicareBleConfig.initByteArray(
				0, user, -1,
				(byte) deviceType_int);
		userInfoByte = AicareBleConfig.initByteArray(
				1, user, -1,
				(byte) deviceType_int);
		syncUserId();
	}

	@Override
	public void setGattCallbacks(WBYManagerCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void connect(Context context, BluetoothDevice device) {
		L.i(TAG, "WBYManager.connect.mBluetoothGatt.1="
				+ mBluetoothGatt + ",device.address=" + device.getAddress());
		// 清空
		closeBluetoothGatt();
		this.bleInfo = new BleInfo();
		L.i(TAG, "WBYManager.connect.0");
		// 再连接
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
		L.i(TAG, "WBYManager.connect.1");
		this.mDevice = device;
		this.mContext = context;
		String login_address = mContext.getSharedPreferences(
				StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).getString(
				StringConstant.SP_Login_ADDRESS, "");
		// A whitespace-only stored address counts as no login.
		LoginAndUserStatus = TextUtils.isEmpty(login_address.trim()) ? -1
				: 1;
		deviceType_int = mContext.getSharedPreferences(
				StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).getInt(
				StringConstant.SP_BindDevice_DeviceType,
				2);
		// The callbacks must be set through setGattCallbacks before connect is called.
		userlist_all = mCallbacks.getUserList();
		
		//标示开始连接与同步
		isInConnSyncProcess = true;
		//时间设置为未尝试从历史记录转为数据格式的最新数据。
		isLastDataInHistroyFormat = false;
		//重置获得数据的时间点。
		last_get_data_time = -1;
		// Reset so the first auth result of this link starts the sync again; cancelTimer drops any
		// timeout left from the previous link.
		authHandled = false;
		index = 0;
		cancelTimer();
		L.i(TAG, "WBYManager.connect.mBluetoothGatt.2="
				+ mBluetoothGatt);
	}

	/**
	 * Only reports whether the service exists; onServicesDiscovered scans again to pick up its
	 * characteristics.
	 */
	private boolean serviceHasAicareUUID(List<BluetoothGattService> services) {
		for (BluetoothGattService service : services) {
			if (service.getUuid().equals(AICARE_SERVICE_UUID)) {
				L.e(WBYManager.class, "has aicare uuid");
				return true;
			}
		}
		L.e(WBYManager.class, "no aicare uuid");
		return false;
	}

	public boolean hasAicareChara() {
		return this.mAicareWCharacteristic != null;
	}

	/**
	 * Enables local delivery and writes the indication value to the notify characteristic's
	 * descriptor; the result arrives in onDescriptorWrite, which starts queryBle. The notify
	 * characteristic and its descriptor must exist.
	 */
	private void enableAicareIndication() {
		L.i(TAG, "enableAicareIndication");

		mBluetoothGatt
				.setCharacteristicNotification(mAicareNCharacteristic, true);
		BluetoothGattDescriptor descriptor = mAicareNCharacteristic
				.getDescriptor(DESCR_TWO);
		descriptor
				.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);

		L.i(TAG, "enableAicareIndication sync.......................");

	}

	/**
	 * 连接并同步结束发送广播通知上层
	 */
	private void sentSyncFinishBroadCast() {
		// 处理recordlist
		beginHandleList();
		retryConnectCount = 0;
		// Clearing the flag stops later set_time_success replies from running the finish steps
		// again.
		isInConnSyncProcess = false;
		Intent intent = new Intent(BROADCAST_SYNCFINISH);
		intent.putExtra("address", mDevice.getAddress());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Packets passing checkData are measurement or status packets for returnBodyFatData; the rest
	 * are either the challenge reply or history-format records.
	 */
	private void handleAicareData(final byte[] b) {
		byte[] b1 = b;

		// 1.检查包的合法性以及根据类型判断使用长格式还是短格式
		// 2.如果是短格式处理==》根据数据类型（增量，测量ing......），返回数据结果。
		// 3.如果是长格式，将返回的数据转换为集合，分别回传对应的UUID和数据。

		if (AicareBleConfig.checkData(b1)) {
			// The raw type byte is stored even when it is outside 0-3, while such packets are
			// parsed as type 2.
			deviceType_int = b1[1];
			switch (b1[1]) {
			case 0:
				returnBodyFatData(0, b1);
				break;
			case 1:
				returnBodyFatData(1, b1);
				break;
			case 2:
				returnBodyFatData(2, b1);
				break;
			case 3:
				returnBodyFatData(3, b1);
				break;
			default:
				returnBodyFatData(2, b1);
				break;
			}
		} else {
			// 判断是否是认证函数

			if (b1[0] == (byte) 0xAD && b1[1] == (byte) 0x01) {
				// The reply has arrived, so the timeout must not also report a failure.
				cancelTimer();
				L.e(TAG, "b = " + ParseData.arr2Str(b1));
				L.e(TAG,
						"encryptBytes = " + ParseData.arr2Str(encryptBytes));
				boolean isAuth = AicareBleConfig.compareBytes(b1, encryptBytes);
				L.e(TAG, "isAuth = " + isAuth);

				this.onAuthStatus(isAuth);
			} else {
				// Before the history download ends, fat records are collected into historyList and
				// weight records passed on; afterwards, history-format fat records are treated as
				// new results to display.
				Map<String, Object> temp_map = AicareBleConfig
						.getHistroyData(b1);
				for (Map.Entry<String, Object> entry : temp_map.entrySet()) {
					if (isLastDataInHistroyFormat) {
						if (entry.getKey().equals("aicare_fat")) {
							long currentTime = System.currentTimeMillis();
							L.i(TAG, "收到历史数据格式的数据，当前时间="
									+ currentTime);
							L.i(TAG, "收到历史数据格式的数据，上次时间="
									+ last_get_data_time);
							// Integer seconds must exceed 3, so at least 4000 ms must separate two
							// shown results. Example: last 10000 and now 13999 gives 3 and is
							// dropped; now 14000 gives 4 and is shown.
							if (Math.abs(currentTime - last_get_data_time) / 1000 > 3) {
								last_get_data_time = currentTime;
								L.i(TAG, "this is LastData With HistoryFormat："
										+((BodyFatData) entry.getValue()).toString());
								L.i(TAG, "收到历史数据格式的需要显示的最新数据："
										+((BodyFatData) entry.getValue()).toString());
								mCallbacks.setBodyFatData(deviceType_int,
										3,
										(BodyFatData) entry.getValue());
							}
						}
					} else if (entry.getKey().equals("aicare_wei")) {
						mCallbacks.setAicareWei((AicareWei) entry.getValue());
						continue;
					} else if (entry.getKey().equals("aicare_fat")) {
						// for history
						mCallbacks.setResult("duration_sync_history_data");
						historyList.add((BodyFatData) entry.getValue());
					}

				}
			}
		}
	}

	private BodyFatData lastBFData = null;

	/**
	 * 处理所有历史数据，进行排序，过滤等处理。
	 */
	private void beginHandleList() {
		// The first pass tracks the record with the largest sequence and names each record whose
		// sex, height and age match a user; when several users match, the last one wins. The
		// second pass removes records left without a name.
		if (historyList != null && historyList.size() > 0) {
			lastBFData = historyList.get(0);
			for (int i = 0; i < historyList.size(); i++) {
				L.i("0530", "WBYManager.beginHandlerList.recordlist["
						+ i + "]=" + historyList.get(i).getName());
				BodyFatData bfdata = historyList.get(i);
				L.i("0530", "WBYManager.beginHandlerList.bfdata.adc="
						+ bfdata.getAdc());
				// Sequences are the twelve-character time strings compared as doubles, so each
				// must parse as a number.
				if (Double.parseDouble(lastBFData.getSequence()) < Double
						.parseDouble(bfdata.getSequence())) {
					lastBFData = bfdata;
				}
				for (int j = 0; j < userlist_all.size(); j++) {
					UserInfos currentUser = userlist_all.get(j);
					if (bfdata.getSex() == currentUser.getSex()
							&& bfdata.getHeight() == currentUser.getHeight()
							&& bfdata.getAge() == currentUser.getAge()) {
						bfdata.setName(currentUser.getName());
					}
				}
			}
			int size = historyList.size();
			for (int i = 0; i < size; i++) {
				BodyFatData bfdata = historyList.get(i);
				L.i("0530", "WBYManager.beginHandlerList.过滤无法辨识的名字中bfdata.name="
						+ bfdata.getName());
				if (TextUtils.isEmpty(bfdata.getName())) {
					// Removing shifts the next record into slot i, so i and size are both
					// decremented to check that slot again. Example: names [A, empty, B] removes
					// index 1, and B, now at index 1, is checked next.
					historyList.remove(i);
					i--;
					size--;
				}
			}

			if (L.isDebug) {
				for (int i = 0; i < historyList.size(); i++) {
					L.i("0530",
							"WBYManager.beginHandlerList.recordlist[" + i
									+ "]=" + historyList.get(i).getName());
				}
			}
			Collections.sort(historyList, new SyncHistoryRecordListComparator());
		}
	}

	/**
	 * Each key in the map parsed from one packet updates the shared bfData or reports a status.
	 * Live measurements reach setBodyFatData with state 1 on change, 2 when stable and 3 on the
	 * finish signal, and several replies advance the sync chain.
	 */
	private void returnBodyFatData(int deviceType, byte[] bytes) {

		Map<String, Object> map = AicareBleConfig
				.parseDataType(bytes);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getKey().equals("change")) {
				L.e(TAG, "体重变化");
				// setAllInit runs only on change packets, so a stable packet keeps the fields
				// gathered so far and only updates the weight.
				bfData.setAllInit();
				bfData.setWeight((float) entry.getValue());
				if (deviceType == 3) {
					// 设置温度。
					bfData.setTemp(ParseData.getTemp(
							4,
							5, bytes));
					L.i(
							TAG,
							"收到温度："
									+ ParseData
											.getTemp(
													4,
													5,
													bytes));
				}
				if (bfData != null) {
					mCallbacks.setBodyFatData(deviceType,
							1, bfData);
				}
			} else if (entry.getKey().equals("stable")) {
				L.e(TAG, "体重稳定");
				bfData.setWeight((float) entry.getValue());
				if (deviceType == 3) {
					bfData.setTemp(ParseData.getTemp(
							4,
							5, bytes));
					L.i(
							TAG,
							"收到温度："
									+ ParseData
											.getTemp(
													4,
													5,
													bytes));
				}
				if (bfData != null) {
					mCallbacks.setBodyFatData(deviceType,
							2, bfData);
				}
			} else if (entry.getKey().equals("adc")) {
				L.e(TAG, "获得了阻抗 ADC = " + (Float) entry.getValue());
				if (bfData != null) {
					// The raw ADC value is multiplied by 10 for both the stored record and setADC;
					// 50.0 becomes 500.0.
					bfData.setAdc((float) entry.getValue() * 10);
				}
				mCallbacks.setADC((float) entry.getValue() * 10);
			} else if (entry.getKey().equals("wei")) {
				L.e(TAG, "获得了体重 Weight = " + (Float) entry.getValue());
				bfData.setWeight((float) entry.getValue());
			} else if (entry.getKey().equals("bmi")) {
				L.e(TAG, "获得了BMI = " + (Float) entry.getValue());
				bfData.setBmi((float) entry.getValue());
			} else if (entry.getKey().equals("bfr")) {
				L.e(TAG, "获得了BFR");
				bfData.setBfr((float) entry.getValue());
			} else if (entry.getKey().equals("sfr")) {
				L.e(TAG, "获得了SFR");
				bfData.setSfr((float) entry.getValue());
			} else if (entry.getKey().equals("uvi")) {
				L.e(TAG, "获得了UVI");
				bfData.setUvi((float) entry.getValue());
			} else if (entry.getKey().equals("rom")) {
				L.e(TAG, "获得了ROM");
				bfData.setRom((float) entry.getValue());
			} else if (entry.getKey().equals("bmr")) {
				L.e(TAG, "获得了BMR");
				// Needs user to be set, which startSync or syncInfo does.
				int user_age = (int) user.getAge();
				float user_height = user.getHeight();
				float currentWeight = bfData.getWeight();
				int user_sex = user.getSex();
				float bmr_temp = (Float) entry.getValue();
				// Recomputes a value from weight, height and age and compares it with the reported
				// one; when they differ by less than 10 and sex is 2, 5895 is subtracted. Example:
				// weight 60, height 170, age 30 gives (57000000 + 31450000) / 100000 = 884.5, plus
				// 6550 is 7434.5, minus 141 is 7293.5.
				float bmr_temp1 = currentWeight * 950000.0f
						+ user_height * 185000.0f;
				bmr_temp1 = bmr_temp1 / 100000 + 6550 - user_age * 47.0f / 10;
				float bmr_temp1_temp = Math.abs(bmr_temp1 - bmr_temp);
				if (user_sex == 2 && bmr_temp1_temp < 10) {
					bmr_temp -= 5895;
				}
				bfData.setBmr(bmr_temp);
			} else if (entry.getKey().equals("bm")) {
				L.e(TAG, "获得了BM");
				bfData.setBm((float) entry.getValue());
			} else if (entry.getKey().equals("vwc")) {
				L.e(TAG, "获得了VMC");
				bfData.setVwc((float) entry.getValue());
			} else if (entry.getKey().equals("age")) {
				L.e(TAG, "获得了AGE");
				String bodyage_str = String.valueOf(entry.getValue());
				// Removes the decimal point from the value's text, so 25.0 gives "250" and 2.5
				// gives "25"; the text must contain a point.
				String age_str = bodyage_str.substring(0,
						bodyage_str.indexOf("."))
						+ bodyage_str.substring(bodyage_str.indexOf(".") + 1);
				bfData.setBodyage(Integer.valueOf(age_str));
			} else if (entry.getKey().equals("pp")) {
				L.e(TAG, "获得了PP");
				bfData.setPp((float) entry.getValue());
			} else if (entry.getKey().equals("over")
					&& entry.getValue().equals("over")) {
				L.e(TAG, "结束11项和ADC bfData = " + bfData.toString());
			} else if (entry.getKey().equals("weighing_ok")) {
				L.e(TAG, "电量足够，正常工作");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("low_voltage")) {
				L.e(TAG, "低电量");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("weighing_error")) {
				L.e(TAG, "超重");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("weighing_timeout")) {
				L.e(TAG, "测量体重超时");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("weighing_unstabale")) {
				L.e(TAG, "秤不稳定");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("change_unit_success")) {
				L.e(TAG, "设置单位成功");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("change_unit_failed")) {
				L.e(TAG, "设置单位失败");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_time_success")) {
				L.e(TAG, "设置时间成功");
				if (isInConnSyncProcess) {
					// 设置时间成功
					changeUnit(user.getWeidanwei());
					sentSyncFinishBroadCast();
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_time_failed")) {
				L.e(TAG, "设置时间失败");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_user_success")) {
				L.e(TAG, "设置用户成功");
				if (isInConnSyncProcess) {
					// During a sync, a confirmed user leads to the date, and onCharacteristicWrite
					// follows the date with the time.
					syncDate();
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_user_failed")) {
				L.e(TAG, "设置用户失败");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("data_start_send")) {
				L.e(TAG, "体脂数据开始发送");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("data_measured_ing")) {
				L.e(TAG, "体脂肪数据测量中");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("data_error")) {
				L.e(TAG, "体脂数据错误");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("adc_measured_ing")) {
				L.e(TAG, "ADC测量中 adc = " + entry.getValue());
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("adc_error")) {
				L.e(TAG, "ADC测量错误");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("no_history_data")) {
				L.e(TAG, "没有历史记录");
				// Either end of the history download marks later history-format packets as live
				// results and moves on to the user list.
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("begin_sync_history_data")) {
				L.e(TAG, "开始发送历史记录");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("end_sync_history_data")) {
				L.e(TAG, "结束发送历史距离");
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("user_id")) {
				L.e(TAG, "回传的用户id");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("mcu_date")) {
				String mu_date = ((String) entry.getValue()).replace("-", "");
				time = mu_date + time.substring(6);
				L.e(TAG, "MCU年月日time=" + time);
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("mcu_time")) {
				String mu_time = ((String) entry.getValue()).replace(":", "");
				time = time.substring(0, 6) + mu_time;
				L.e(TAG, "MCU时分秒time=" + time);
				// Only the time reply stamps bfData, so mcu_date must arrive first for the
				// sequence to carry this measurement's date.
				bfData.setSequence(time);
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_userlistsuccess")) {
				L.e(TAG, "设置用户列表成功");
				if (isInConnSyncProcess) {
					// Reuses the user taken in startSync, which sends its id and then its info.
					syncInfo(user);
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_userlistfail")) {
				L.e(TAG, "设置用户列表失败");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("update_sigle_userinfo_success")) {
				//设置用户信息成功（更新秤上的用户数据成功）
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("update_sigle_userinfo_fail")) {
				//设置用户信息失败（更新秤上的用户数据失败）
				mCallbacks.setResult((String) entry.getValue());
			} else if ("vaild_value_send_finished"
					.equals(entry.getKey())) {
				L.e(TAG, "收到结束信号");
				if (bfData != null) {
					// Recording this time makes a history-format copy of the same result arriving
					// within 4000 ms be skipped.
					last_get_data_time = System.currentTimeMillis();
					mCallbacks.setBodyFatData(deviceType,
							3, bfData);
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("low_power")) {
				L.e(TAG, "低电量");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("bleInfo")) {
				// The device-info reply cancels the queryBle timeout.
				cancelTimer();
				String versionAndMacAddress = (String) entry.getValue();
				L.e(TAG, "蓝牙版本：" + versionAndMacAddress);
				Intent intent = new Intent(BROADCAST_BLEINFO);
				intent.putExtra("bleinfo",
						versionAndMacAddress);
				mContext.sendBroadcast(intent);

				bleInfo.setVersion(versionAndMacAddress);

				// The reply text is split at '_' and both parts go to compareVersion, so it must
				// contain an underscore. A listed address with a passing version check is accepted
				// at once; anything else gets the challenge.
				boolean isInList = AicareBleConfig.compareAddress(mDevice
						.getAddress());
				if (isInList && AicareBleConfig.compareVersion(
						versionAndMacAddress.split("_")[0],
						versionAndMacAddress.split("_")[1])) {
					onAuthStatus(true);
				} else {
					auth();
				}
			} else if (entry.getKey().equals("request_disconnect")) {
				String str = (String) entry.getValue();
				L.i(TAG, "value = " + str);
				if (TextUtils.equals(str,
						"request_disconnect")) {
					// The resulting state change arrives in onConnectionStateChange as a
					// disconnect.
					disconnect();
				}
			} else {
				L.i(TAG, "解析出错");
			}
		}
	}

	@Override
	public void closeBluetoothGatt() {
		L.e(TAG, "closeBluetoothGatt");
		try {
			// unregisterReceiver throws when the receiver is not registered or no context is set
			// yet; the exception is swallowed.
			mContext.unregisterReceiver(mBondingBroadcastReceiver);
		} catch (Exception e) {
		}

		this.bleInfo = null;

		if (mBluetoothGatt != null) {
			// Clearing the device's cached services before closing makes the next discovery read
			// them again.
			refresh(mBluetoothGatt);
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			// With the characteristics cleared, writeValue sends nothing until the next discovery
			// finds them.
			mAicareWCharacteristic = null;
			mAicareNCharacteristic = null;
		}
	}

	@Override
	public void disconnect() {
		L.e(TAG, "disconnect方法被调用");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void getAicareHistoryData() {
		L.i(TAG, "getAicareHistoryData");
		// Clears earlier records so one download never mixes with a previous one.
		this.historyList.clear();
		byte[] b = AicareBleConfig.initByteArray(
				5, null, -1,
				(byte) deviceType_int);
		writeValue(b);
		if (L.isDebug) {

			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "请求历史记录的请求命令；b[" + i + "] = "
						+ ((int) b[i]));
			}
		}
	}

	public void syncAicareTime() {
		syncDate();
	}

	public void syncUserId() {
		L.e("20151114", "syncUserId");
		writeValue(userIdByte);
	}

	public void syncUserInfo() {
		L.e("20151114", "syncUserInfo");
		writeValue(userInfoByte);
	}

	public void syncDate() {
		L.e("20151114", "syncDate");
		dateByte = AicareBleConfig.initByteArray(
				2, null, -1,
				(byte) deviceType_int);
		writeValue(dateByte);
	}

	public void syncTime() {
		L.e("20151114", "syncTime");
		writeValue(AicareBleConfig.initByteArray(
				3, null, -1,
				(byte) deviceType_int));
	}

	public void queryBle() {
		L.e(TAG, "queryBle");
		// Asks for device info; the bleInfo reply chooses between direct acceptance and the
		// challenge, and if no reply arrives within 500 ms the timer reports an auth failure,
		// which still starts the sync.
		byte[] b = AicareBleConfig.initByteArray(
				7, null, -1,
				(byte) deviceType_int);
		for (int i = 0; i < b.length; i++) {
			L.i(TAG, "b[" + i + "] = " + (int) b[i]);
		}
		writeValue(b);
		startTimer();
	}

	private void auth() {
		// 请求的时候计时，返回的时候取消计时
		byte[] authRandomBytes = AicareBleConfig.getRandomBytes();
		// Only bytes from index 2 onward are encrypted; for a 10-byte array, bytes 2 to 9 form
		// encryptBytes. The full array, first two bytes included, is sent.
		encryptBytes = AicareBleConfig
				.encrypt(Arrays.copyOfRange(authRandomBytes, 2,
						authRandomBytes.length));
		writeValue(authRandomBytes);
		startTimer();
	}

	public void writeValue(byte[] b) {
		// Nothing is sent when the write characteristic is missing. The sync chain depends on
		// onCharacteristicWrite returning this value so it can tell which packet was confirmed.
		if (hasAicareChara()) {
			this.mAicareWCharacteristic.setValue(b);
			this.mAicareWCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(this.mAicareWCharacteristic);
		}
	}

	public void changeUnit(int unit) {
		L.i(TAG, "changeUnit");
		byte[] b = AicareBleConfig.initByteArray(
				4, null, unit,
				(byte) deviceType_int);
		if (L.isDebug) {

			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "b[" + i + "] = " + (int) b[i]);
			}
		}
		writeValue(b);
	}

	public ArrayList<BodyFatData> getHistoryList() {
		// The live list, so later downloads and processing change what callers hold.
		return historyList;
	}

	public void updateUserInfos2BT(UserInfos temp_userinfo) {
		L.i("0530",
				"WBYManager.updateUserInfos2BT.temp_userinfo。name="
						+ temp_userinfo.getName() + "\n" + "temp_userinfo.number="
						+ temp_userinfo.getNumber() + ",temp_userinfo.getweight="
						+ temp_userinfo.getWeight() + ",temp_userinfo.getadc="
						+ temp_userinfo.getAdc());
		// 发送设置单个用户信息的命令
		byte[] bt = new byte[20];
		// Local index, separate from the static one used by the user-list chain; after four header
		// bytes, initUserListByteArray fills the rest of the 20-byte packet from offset 4.
		int index = 0;
		bt[index++] = (byte) (0xAC & 0xFF);
		bt[index++] = (byte) (deviceType_int & 0xFF);
		bt[index++] = (byte) 0xFD;
		bt[index++] = (byte) 1;
		AicareBleConfig.initUserListByteArray(bt, index, temp_userinfo);
		writeValue(bt);
	}

	private BleInfo bleInfo;

	// 本次连接是否已处理认证结果
	private volatile boolean authHandled = false;

	private void onAuthStatus(boolean isAuth) {
		L.e(TAG, "isAuth = " + isAuth);

		boolean first;
		synchronized (this) {
			// The Handler timeout and the device reply can both report a result, so the
			// check-and-set happens under a lock and only the first call starts the sync.
			first = !authHandled;
			authHandled = true;
		}
		if (first)
			startSync();

		// Later results still update bleInfo and broadcast; nothing is broadcast after
		// closeBluetoothGatt has cleared bleInfo.
		if (bleInfo == null)
			return;
		bleInfo.setIsCheck(isAuth ? 1 : 0);

		Intent intent = new Intent(ACTION_AUTH_STATUS);
		intent.putExtra(EXTRA_BLE_INFO, bleInfo);
		mContext.sendBroadcast(intent);
	}

	// 认证超时后按未认证处理
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			onAuthStatus(false);

		}
	};

	private void startTimer() {
		// Cancelling first keeps at most one timeout pending, so a restarted challenge gets a full
		// 500 ms.
		cancelTimer();

		mHandler.postDelayed(timerRunnable, 500);
	}

	private void cancelTimer() {
		mHandler.removeCallbacks(timerRunnable);
	}

	public static boolean refresh(BluetoothGatt gatt) {
		boolean success = false;
		try {
			L.e(TAG, "refresh device cache");
			// Looked up by reflection because refresh is not public BluetoothGatt API; any lookup
			// or call failure is logged and reported as false.
			Method localMethod = gatt.getClass().getMethod("refresh",
					new Class[0]);
			if (localMethod != null) {
				success = ((Boolean) localMethod.invoke(gatt, new Object[0]))
						.booleanValue();
				if (!success) {
					L.e(TAG, "refresh failed");
				}
			}
		} catch (Exception localException) {
			L.e(TAG, "An exception occurred while refreshing device cache");
		}
		return success;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					L.e("MainActivity", "WBYManager: 连接成功");
					// 需要搜索设备的服务
					mBluetoothGatt.discoverServices();
					mCallbacks.onDeviceConnected();
					bleInfo.setAddress(gatt.getDevice().getAddress());
					bleInfo.setName(gatt.getDevice().getName());
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					L.e("MainActivity", "WBYManager: 断开连接");
					mCallbacks.onDeviceDisconnected();// 连接断开
				} else {
					L.e(TAG, "连接状态未知");
					mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
				}
			} else {
				L.e(TAG, "onConnectionStateChange fail 连接状态失败");
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.e(TAG,
						"onServicesDiscovered Success: "
								+ mDevice.getAddress());
				List<BluetoothGattService> services = gatt.getServices();
				L.i(TAG, "onServicesDiscovered Success.services.size="
						+ services.size());

				// An empty service list waits 300 ms on the callback thread and asks for discovery
				// again, with no retry limit.
				if (services != null && services.size() > 0) {
					// 发现Service
					if (L.isDebug) {
						for (int ii = 0; ii < services.size(); ii++) {
							L.i(TAG, "services[" + ii + "].UUid="
									+ services.get(ii).getUuid());
							List<BluetoothGattCharacteristic> chars = services
									.get(ii).getCharacteristics();
							for (int j = 0; j < chars.size(); j++) {
								L.i(TAG,
										"services[" + ii + "].chars[j].UUid="
												+ chars.get(j).getUuid());
								List<BluetoothGattDescriptor> descrs = chars
										.get(j).getDescriptors();
								for (BluetoothGattDescriptor descriptor : descrs) {
									L
											.i(TAG,
													"descr uuid = "
															+ descriptor
																	.getUuid());
								}
							}
						}
					}

					if (serviceHasAicareUUID(services)) {
						for (BluetoothGattService service : services) {
							if (service.getUuid().equals(AICARE_SERVICE_UUID)) {
								// Both characteristics come from the matching service; the write
								// one alone decides whether indications are enabled below.
								mAicareWCharacteristic = service
										.getCharacteristic(AICARE_WRITE_CHARACTERISTIC_UUID);
								mAicareNCharacteristic = service
										.getCharacteristic(AICARE_NOTIFY_CHARACTERISTIC_UUID);
							}
						}
					}

					if (hasAicareChara()) {
						enableAicareIndication();

					} else {
						L.i(TAG, "onServicesDiscoveredy异常未发现合适的UUID");
						mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
					}
				} else {
					try {
						L.d(TAG,
								"onServicesDiscovered 没有发现服务，重新扫描");
						Thread.sleep(300);
						mBluetoothGatt.discoverServices();
					} catch (Exception e) {
					}
				}
			} else {
				L.i(TAG, "onServicesDiscoveredy异常.status=" + status);
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onCharacteristicRead Success");
			} else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
				L.i(TAG, "onCharacteristicRead失败");
				if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				L.i(TAG, "onCharacteristicRead fail.status=" + status);
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (characteristic.getUuid().equals(
						AICARE_WRITE_CHARACTERISTIC_UUID)) {
					byte[] bWRITE = characteristic.getValue();
					for (int i = 0; i < bWRITE.length; i++) {
						L.i(TAG,
								"AICARE_WRITE_CHARACTERISTIC_UUID b[" + i
										+ "] = "
										+ ParseData.binaryToHex(bWRITE[i]));
					}
					// Each confirmed user packet matching the current index sends the next; the
					// last one sends the end packet. Example with 3 packets: confirm 0 writes 1,
					// confirm 1 writes 2, confirm 2 (index equals size-1) sends the end packet and
					// resets index to 0.
					if (usersByte.size() != 0) {
						System.out.println("index = " + index);
						if (index < usersByte.size() - 1) {
							// 如果已经写入就接着写入下一条
							if (Arrays.equals(bWRITE, usersByte.get(index))) {
								index++;
								writeValue(usersByte.get(index));
							}
						} else {
							// 如果已经写入就发送发送结束包
							if (Arrays.equals(bWRITE, usersByte.get(index))) {
								sendFinishUserlist();
								index = 0;
							}
						}
					}
					// Matching the written bytes tells which step finished: the user id is
					// followed by the user info, the date by the time.
					if (Arrays.equals(bWRITE, userIdByte)) {
						syncUserInfo();
					}
					if (Arrays.equals(bWRITE, dateByte)) {
						syncTime();
					}
				}
			} else {
				L.i(TAG, "onCharacteristicWrite fail.status=" + status);
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Read the current rssi value
			gatt.readRemoteRssi();

			byte[] b1 = null;
			if (hasAicareChara()) {
				b1 = characteristic.getValue();

				// History-format packets are reduced with ParseData.getDatas before parsing, and
				// the notify-UUID check below decides whether they are handled.
				if (AicareBleConfig.isHistoryData(b1)) {
					L.i("0530", "数据属于历史记录");
					b1 = ParseData.getDatas(b1,
							3);
				}
			}
			L.e(TAG, "Changed@@@" + ParseData.arr2Str(b1));

			if (L.isDebug) {
				for (int i = 0; i < b1.length; i++) {
					L.i(TAG, "NOTIFY b1[" + i + "] = "
							+ ParseData.binaryToHex(b1[i]));
				}
			}
			if (characteristic.getUuid().equals(
					AICARE_NOTIFY_CHARACTERISTIC_UUID)) {
				handleAicareData(b1);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			mCallbacks.onRssiValueReceived(gatt.getDevice().getName(), gatt
					.getDevice().getAddress(), rssi);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onDescriptorWrite");

				// Indications are active, so the device-info query and its auth timeout start
				// here.
				queryBle();
				mCallbacks.onIndicationSuccess();
			} else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
				// An unbonded device asks the callbacks to bond and waits for the bond broadcast;
				// a bonded device that still fails means the phone lost its bonding information.
				if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
					mCallbacks.onBondingRequired();

					// Bonding procedure shall wait for link encryption.
					// Let's register a
					// BroadcastReceiver to get the
					// BluetoothDevice.ACTION_BOND_STATE_CHANGED event
					final IntentFilter bondFilter = new IntentFilter(
							BluetoothDevice.ACTION_BOND_STATE_CHANGED);
					mContext.registerReceiver(mBondingBroadcastReceiver,
							bondFilter);
				} else {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
			}
		}
	};
	

}
