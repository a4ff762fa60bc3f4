/*
 * Runs as a bound Android service that owns a WBYManager connection and acts as its
 * WBYManagerCallbacks. Data the manager reports is relayed to one OnBodyFatDataListener, and its
 * user lookups are answered from cur_userInfo and userList. Clients reach it through RSCBinder,
 * whose methods forward to the *InService methods and from there to mManager. onStartCommand
 * builds the current user from intent extras, loads the sorted user list and arms three reconnect
 * attempts. A broadcast receiver reacts to disconnect requests, user changes and Bluetooth turning
 * off. Disconnects during a sync retry the connection before the service broadcasts a disconnected
 * state and stops itself.
 */
package com.raltazo.iweight.wby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.iweight.bleprofile.BleManager;
import com.raltazo.iweight.bleprofile.BleProfileService;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UserInfosNumberComparator;

import java.util.ArrayList;
import java.util.Collections;

public class WBYService extends BleProfileService implements WBYManagerCallbacks {
	private static String TAG = "WBYService";
	private SharedPreferences sp;
	private UserDao userDao;
	public final static String BROADCAST_ACTION_DISCONNECT = "com.raltazo.iweight.ACTION_DISCONNECT";
	public final static String BROADCAST_HTS_MEASUREMENT = "com.raltazo.iweight.BROADCAST_HTS_MEASUREMENT";
	public final static String EXTRA_TEMPERATURE = "com.raltazo.iweight.EXTRA_TEMPERATURE";
	public final static String EXTRA_TIME = "com.raltazo.iweight.EXTRA_TIME";

	public final static String BROADCAST_HTS_TIME = "com.raltazo.iweight.BROADCAST_HTS_TIME";
	public final static String BROADCAST_BATTERY_LEVEL = "com.raltazo.iweight.BROADCAST_BATTERY_LEVEL";
	public final static String EXTRA_BATTERY_LEVEL = "com.raltazo.iweight.EXTRA_BATTERY_LEVEL";

	public final static String BROADCAST_SERVICE_DESTROY = "com.raltazo.iweight.BROADCAST_SERVICE_DESTROY";

	/**
	 * Returned by every bind through getBinder, so all clients share one binder and therefore one
	 * listener slot.
	 */
	private final BleProfileService.LocalBinder mBinder = new RSCBinder();

	/**
	 * The single receiver of manager data; each set* callback below calls it without a null check,
	 * so a client must install it through the binder before data arrives, and a later client
	 * replaces the earlier one.
	 */
	private OnBodyFatDataListener onBodyFatDataListener;

	/**
	 * The user the manager reads through getUserInfo; onStartCommand, the user-change broadcast
	 * and setUserInfosInService each replace it with a new object rather than editing it.
	 */
	private UserInfos cur_userInfo = new UserInfos();
	/**
	 * Filled in place by initusers and then sorted with UserInfosNumberComparator; the manager
	 * reads this same list through getUserList.
	 */
	private ArrayList<UserInfos> userList = new ArrayList<UserInfos>();
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private int LoginAndUserStatus = -1;

	/**
	 * These pass-throughs and the binder methods dereference mManager, so they assume
	 * initializeManager has already created it.
	 */
	public ArrayList<BodyFatData> getHistoryListService() {
		return mManager.getHistoryList();
	}

	public void updateUserInfos2BTSevice(UserInfos userInfos) {
		mManager.updateUserInfos2BT(userInfos);
	}

	public void setOnBodyFatDataListenerInService(
			OnBodyFatDataListener onBodyFatDataListener) {
		this.onBodyFatDataListener = onBodyFatDataListener;
	}

	@Override
	protected LocalBinder getBinder() {
		return mBinder;
	}

	@Override
	protected BleManager<WBYManagerCallbacks> initializeManager() {
		if (mManager == null)
			mManager = new WBYManager();
		return mManager;
	}

	private WBYManager mManager;

	/**
	 * Each method only delegates to the matching service method. setInfo sends a user to the
	 * device through mManager.syncInfo, whereas setUserInfos only replaces cur_userInfo without
	 * contacting the device.
	 */
	public class RSCBinder extends LocalBinder {

		public void setOnBodyFatDataListener(OnBodyFatDataListener listener) {
			setOnBodyFatDataListenerInService(listener);
		}

		public void setInfo(UserInfos userInfo) {
			setInfoInService(userInfo);
		}

		public void setUserInfos(UserInfos userInfo) {
			setUserInfosInService(userInfo);
		}

		public void changeUnit(int unit) {
			changeUnitInService(unit);
		}

		public void syncTime() {
			syncTimeInService();
		}

		public void getHistoryData() {
			getHistoryDataInService();
		}

		public ArrayList<BodyFatData> getHistoryList() {
			return getHistoryListService();
		}

		public void updateUserInfos2BT(UserInfos userInfos) {
			updateUserInfos2BTSevice(userInfos);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("HTSManager", "HTSService.onCreate");
		L.i("detection", TAG + "。onCreate");

		// Listens for the app's own disconnect and user-change actions, plus Bluetooth adapter
		// state changes.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_DISCONNECT);
		filter.addAction("com.raltazo.iweight.BROADCAST_USERCHANGE");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver the
		// custom actions; the adapter state change is a system broadcast and still arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}

		// These preferences supply the login address and current user name that onStartCommand and
		// the receiver read.
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		userDao = new UserDao(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each extra falls back to a default when missing, for example sex 1, number 1, and zero
		// for age, height, weight and adc.
		LoginAndUserStatus = intent.getIntExtra("LoginAndUserStatus", -1);

		int userinfos_id = intent.getIntExtra("userinfos_id", 0);
		String userinfos_name = intent.getStringExtra("userinfos_name");
		int userinfos_sex = intent.getIntExtra("userinfos_sex", 1);
		float userinfos_age = intent.getFloatExtra("userinfos_age", 0f);
		String userinfos_birthday = intent.getStringExtra("userinfos_birthday");
		float userinfos_height = intent.getFloatExtra("userinfos_height", 0f);
		String userinfos_dataChartName = intent.getStringExtra("userinfos_dataChartName");
		String userinfos_email = intent.getStringExtra("userinfos_email");
		int userinfos_number = intent.getIntExtra("userinfos_number", 1);
		float userinfos_adc = intent.getFloatExtra("userinfos_adc", 0f);
		int userinfos_weidanwei = intent.getIntExtra("userinfos_weidanwei", 0);

		float userinfos_weight = intent.getFloatExtra("userinfos_weight", 0f);

		// Arguments the intent does not carry are passed as zero, an empty string or null.
		cur_userInfo = new UserInfos(userinfos_id, userinfos_name, userinfos_sex, userinfos_age, userinfos_birthday, null, userinfos_height,
				userinfos_weight, 0f, 0, 0, userinfos_dataChartName, userinfos_email, "", 0f, userinfos_weidanwei, 0,

				0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, userinfos_number, userinfos_adc, null, null);

		// Reloads the users stored for the login address into userList and sorts them by number,
		// the order the manager then sees through getUserList.
		userInfosSQLiteDAO.initusers(userList, sp.getString(StringConstant.SP_Login_ADDRESS, ""));
		Collections.sort(userList, new UserInfosNumberComparator());
		if (L.isDebug)
			for (int i = 0; i < userList.size(); i++) {
				L.i(TAG, "userList.[" + i + "].number=" + userList.get(i).getNumber());
			}
		// Arms three reconnect attempts for onDeviceDisconnected; every start command resets this
		// budget to three.
		mManager.retryConnectCount = 3;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate must be unregistered here, or Android reports it as
		// leaked.
		unregisterReceiver(mBroadcastReceiver);
		final Intent broadcast = new Intent(BROADCAST_SERVICE_DESTROY);
		sendBroadcast(broadcast);// 发送广播表示service结束
		L.i("detection", TAG + ".onDestroy");
		// Runs the disconnect path. Outside a retry this broadcasts connection state 0; during a
		// sync with retries left it posts a reconnect instead.
		onDeviceDisconnected();
		super.onDestroy();
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();

			// An open link is closed through the binder; when nothing is connected the service
			// stops itself at once.
			if (BROADCAST_ACTION_DISCONNECT.equals(action)) {
				if (isConnected()) {
					getBinder().disconnect();
				} else {
					stopSelf();
				}
			} else if ("com.raltazo.iweight.BROADCAST_USERCHANGE".equals(action)) {
				// A missing state extra counts as 1. State 1 resolves the current user and pushes
				// it to the device; state 2 does the same and also resyncs the whole user list;
				// other values are ignored.
				int state = intent.getIntExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 1);
				L.i("0530", "服务收到用户改变广播state=" + state);
				if (state == 1) {
					String login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
					String cur_userName = sp.getString(StringConstant.SP_CurrentUserName, "").trim();

					// A name equal to returnYoukeName for this login picks the youke user, built
					// from the youke_* preferences with age derived from the stored birthday. Any
					// other name is loaded from the database by fillCurrentUser.
					if (cur_userName.equals(HandleData.returnYoukeName(login_address, userDao))) {
						String birthday = sp.getString(StringConstant.youke_birthday, "");
						float height = sp.getFloat(StringConstant.youke_height, 0f);
						int sex = sp.getInt(StringConstant.youke_sex, 1);
						float age = HandleData.returnUserAge(birthday);
						String datachartName = HandleData.returnYoukeName(login_address, userDao);
						cur_userInfo = new UserInfos(0, cur_userName, sex, age, birthday, null, height, 0f, 0f, 0, 0, datachartName, login_address, "",
								0f, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0f, null, null);
					} else {
						cur_userInfo = userInfosSQLiteDAO.fillCurrentUser(cur_userName, login_address);
					}
					setInfoInService(cur_userInfo);
				} else if (state == 2) {
					String login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
					String cur_userName = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
					if (cur_userName.equals(HandleData.returnYoukeName(login_address, userDao))) {
						String birthday = sp.getString(StringConstant.youke_birthday, "");
						float height = sp.getFloat(StringConstant.youke_height, 0f);
						int sex = sp.getInt(StringConstant.youke_sex, 1);
						float age = HandleData.returnUserAge(birthday);
						String datachartName = HandleData.returnYoukeName(login_address, userDao);
						cur_userInfo = new UserInfos(0, cur_userName, sex, age, birthday, null, height, 0f, 0f, 0, 0, datachartName, login_address, "",
								0f, 0, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0f, null, null);
					} else {
						cur_userInfo = userInfosSQLiteDAO.fillCurrentUser(cur_userName, login_address);
					}
					L.i(TAG, TAG + ".onReceive.USERCHANGE_STATE_CURUSERCHANGE_TOTAL.userInfo.number=" + cur_userInfo.getNumber());
					setInfoInService(cur_userInfo);
					// The user list is reloaded, resorted and sent to the device only when the
					// manager reports the Aicare characteristic.
					if (mManager.hasAicareChara()) {

						userInfosSQLiteDAO.initusers(userList, sp.getString(StringConstant.SP_Login_ADDRESS, ""));
						Collections.sort(userList, new UserInfosNumberComparator());
						mManager.syncUserList();
					}
				}
			}
			else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing state extra defaults to STATE_TURNING_OFF, so it is handled as a
				// disconnect.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
				switch (state) {
					case BluetoothAdapter.STATE_ON:
						break;
					// Turning off and off both run the disconnect path; STATE_ON does nothing, so
					// no connection is started here.
					case BluetoothAdapter.STATE_TURNING_OFF:
					case BluetoothAdapter.STATE_OFF:
						onDeviceDisconnected();
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// mBinded records whether a client is bound. Android calls onRebind instead of onBind when
		// a client returns after onUnbind returned true, so onRebind sets the flag as well.
		mBinded = true;
		return super.onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		mBinded = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mBinded = false;
		return super.onUnbind(intent);
	}

	public boolean mBinded;

	@Override
	public void onError(String message, int errorCode) {
		super.onError(message, errorCode);
		L.i("WBYManager", "message=" + message + ",errorCode=" + errorCode);
	}

	/**
	 * Created without a Looper, so it is tied to the thread that constructs the service and runs
	 * posted reconnects there; it handles no messages of its own.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};

	@Override
	public void onDeviceDisconnected() {
		L.i(TAG, TAG + ".onDeviceDisconnected");
		L.i("WBYManager", "WBYManager.onDeviceDisconnected");
		if (mManager.isInConnSyncProcess && !TextUtils.isEmpty(mDeviceAddress)) {
			L.i(TAG, "启动重连.onDeviceDisconnected.mDeviceAddress=" + mDeviceAddress);
			if (mManager.retryConnectCount > 0) {
				L.i("WBYManager", "启动重连.retryConnectCount=" + mManager.retryConnectCount);
				L.i(TAG, "启动重连.onDeviceDisconnected.retryConnectCount=" + mManager.retryConnectCount);
				mManager.retryConnectCount -= 1;
				mHandler.post(reconnectRunnable);
				return;
			}
		}
		super.onDeviceDisconnected();
		final Intent broadcast = new Intent("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		broadcast.putExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
		sendBroadcast(broadcast);
		stopSelf();
	}

	private Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			mManager.disconnect();
			L.i("WBYManager", "启动重连.mDeviceAddress=" + mDeviceAddress);
			L.i(TAG, "启动重连.mDeviceAddress=" + mDeviceAddress);
			L.i(TAG, "启动重连.retryConnectCount=" + mManager.retryConnectCount);
			try {
				Thread.sleep(300);
				if (!TextUtils.isEmpty(mDeviceAddress)) {
					final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
					final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
					final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);
					mManager.connect(WBYService.this, device);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void setBodyFatData(int result, int fatState, BodyFatData data) {
		L.i(TAG, "onBodyFatDataListener=" + onBodyFatDataListener);
		onBodyFatDataListener.getBodyFatData(result, fatState, data);
	}

	@Override
	public UserInfos getUserInfo() {
		return cur_userInfo;
	}

	@Override
	public void setADC(double adcNum) {
		onBodyFatDataListener.getADC(adcNum);
	}

	@Override
	public void setResult(String result) {
		onBodyFatDataListener.getResult(result);

	}

	@Override
	public void setAicareWei(AicareWei weiInfo) {
		onBodyFatDataListener.getAicareWei(weiInfo);

	}

	/**
	 * Sends the user to the device through mManager.syncInfo without storing it in cur_userInfo.
	 */
	public void setInfoInService(UserInfos user_Info) {
		mManager.syncInfo(user_Info);
	}

	public void setUserInfosInService(UserInfos user_Info) {
		cur_userInfo = user_Info;
	}

	/**
	 * These three only issue manager commands and return nothing to the caller.
	 */
	public void changeUnitInService(int systemId) {
		mManager.changeUnit(systemId);
	}

	public void syncTimeInService() {
		mManager.syncAicareTime();
	}

	public void getHistoryDataInService() {
		mManager.getAicareHistoryData();
	}

	@Override
	public ArrayList<UserInfos> getUserList() {
		return userList;
	}

	@Override
	public void onRssiValueReceived(String device, String RSSI, int PER) {
		onBodyFatDataListener.onRssiReceived(device, RSSI, PER);

	}

	@Override
	public void setBleInfo(String bleInfo) {
		onBodyFatDataListener.getBleInfo(bleInfo);
	}
}
