package com.raltazo.iweight.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.RequestTask;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
		NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
		MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener,
		FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {

	public static String TAG = "MainActivity";

	private View rootView;
	private SharedPreferences sp;
	private UserInfos userInfos_current;
	private int rssi = 0;
	private int defaultDB = -70;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	private boolean isChengRenUseBaoyin = false;
	private String SP_Login_Address = "";
	private float weightValue_calculate = 0.0F;
	private String temp_User = "--.--";
	private WBYService.RSCBinder rscBinder = null;
	private boolean isBymsAniCanRun = true;

	private MyCircleGroupMainView myCircleGroupView_wei;

	private boolean hasBinded = false;

	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		// Decodes one scale advertisement. It reads the 8 bytes that start 4 past index and
		// updates the weight, temperature and stability fields. userInfos_current must be set
		// before any packet of type 0 or 1 arrives.
		private void jiexiData(byte[] arg3, int index) {
			byte[] bodyFatRawData = ParseData.subBytes(arg3, index + 4, 8);
			// Packets that fail the check leave every field at its last value.
			if (!AicareBleConfig.checkData(bodyFatRawData)) {
				return;
			}

			String temPrefix = "";
			int rawWeightValue = 0;
			int rawTempValue = 0;
			// Bytes 2 and 3 form the weight, high byte first, in tenths. For example, 0x02,0x58
			// gives 600, which becomes 60.0.
			for (int i = 0; i < bodyFatRawData.length; i++) {
				if (i == 2) {
					rawWeightValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i])) * 256;
				}
				if (i == 3) {
					rawWeightValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i]));
				}

				// Byte 4 supplies the high part of the temperature and also the sign prefix kept
				// in temPrefix.
				if (i == 4) {
					rawTempValue += ParseData.getGaoweiTemp(bodyFatRawData[i]) * 256;
					temPrefix = ParseData.getFuHao(bodyFatRawData[i]);
				}
				if (i == 5) {
					rawTempValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i]));
				}
			}

			weightValue_calculate = rawWeightValue / 10f;

			// 温度四舍五入到整数
			BigDecimal wapperValue_temp = new BigDecimal(Float.toString(rawTempValue / 10f));
			BigDecimal wapperValue_temUnit = new BigDecimal(Float.toString(rawTempValue / 10));
			int temp_int = (int) ((wapperValue_temp.subtract(wapperValue_temUnit).floatValue()) * 10);

			if (temp_int > 5) {
				temp_User = temPrefix + ((rawTempValue / 10) + 1);
				L.i("temp", "(temp / 10)+1=" + ((rawTempValue / 10) + 1));
			} else {
				temp_User = temPrefix + (rawTempValue / 10);
				L.i("temp", "(temp / 10)=" + (rawTempValue / 10));
			}

			if (userInfos_current.getAge() >= StringConstant.Limit_Baoyin && !isChengRenUseBaoyin) {

				// Byte 6 holds the status. "CA" means stable and "CE" means unstable. Any other
				// value sets -1.
				if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CA")) {
					// 稳定

					isStabilize = 1;
					// A stable reading above 300 is still reported as unstable.
					if (weightValue_calculate > 300) {
						isStabilize = 0;
					}
				} else if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CE")) {
					// 不稳定
					isStabilize = 0;
				} else {
					isStabilize = -1;
				}

				mHandler.post(returnData);
			} else {
				// 宝银秤逻辑
				if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CA")) {
					// 稳定
					if (weightValue_calculate > 300) {
						// In the two-step branch, an over-300 reading returns without notifying
						// the handler.
						isStabilize = 0;
						return;
					}
					isStabilize = 1;
					// Two-step weighing: stepfinish 0 captures step one (message 1) and stepfinish
					// 1 captures step two (message 2). A reading equal to the other step's value
					// is ignored. isBymsAniCanRun lets only one message through until it is set
					// back to true.
					if (stepfinish == 0 && wei_childAndParent_steptwo != weightValue_calculate) {
						if (isBymsAniCanRun) {
							isBymsAniCanRun = false;
							wei_childAndParent_stepone = weightValue_calculate;

							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					}

					if (stepfinish == 1 && wei_childAndParent_stepone != weightValue_calculate) {

						if (isBymsAniCanRun) {
							isBymsAniCanRun = false;

							wei_childAndParent_steptwo = weightValue_calculate;

							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}

					}

				} else if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CE")) {
					// 不稳定
					isStabilize = 0;
					// An unstable reading only sends message -1 while step one is still pending.
					if (stepfinish == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = -1;
						msg.arg1 = 0;
						msg.sendToTarget();
					}
				}
			}
		}

		@Override
		public void onLeScan(BluetoothDevice arg0, int arg1,
						 byte[] arg2) {
			L.i("BluetoothAdapter.LeScanCallback");
			if(arg0 != null){

				// In factory mode, only packets with a known device type and an RSSI stronger than
				// defaultDB (-70) are handled. extendedBluetoothDevice must be non-null here.
				if (L.isFactory) {
					int deviceType = ParseData.getDeviceType(arg2);
					if (deviceType < 0) {
						return;
					}
					L.i("0718", ".....arg1=" + arg1 + ",defaultDB="
							+ defaultDB + ",device=" + arg0.getAddress());
					if (arg1 > defaultDB) {
						L.i("0718", "arg1=" + arg1 + ",defaultDB="
								+ defaultDB + ",device=" + arg0.getAddress());
						switch (deviceType) {
						case 0:
						case 1:
							extendedBluetoothDevice.address = arg0.getAddress();
							extendedBluetoothDevice.name = arg0.getName();
							extendedBluetoothDevice.deviceType = deviceType;
							int index = HandleData.returnBLEdataIndex(arg2);
							// The RSSI is stored as a positive magnitude, so -55 is kept as 55.
							rssi = Math.abs(arg1);
							jiexiData(arg2, index);
							break;
						case 2:
						case 3:
							// For types 2 and 3, the first device with a non-empty address is
							// locked in. After that, only that address sends message -6.
							if (TextUtils.isEmpty(extendedBluetoothDevice
									.getAddress())) {
								if (TextUtils.isEmpty(arg0.getAddress())) {
									return;
								}
								extendedBluetoothDevice.address = arg0
										.getAddress();
								extendedBluetoothDevice.name = arg0.getName();
								extendedBluetoothDevice.deviceType = deviceType;
							}
							if (arg0.getAddress().equals(
									extendedBluetoothDevice.getAddress())) {

								Message msg = mHandler.obtainMessage();
								msg.what = -6;
								msg.sendToTarget();
							}
							break;

						default:
							break;
						}

					}
				} else {

					// While the screen is paused, advertisements are dropped without touching any
					// state.
					if (pauseUI) {// 界面暂停时不处理广播数据
						return;
					}

					if (hasBinded) {

						// Once bound, packets from any other address are ignored.
						if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {

							if (L.isDebug) {
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < arg2.length; i++) {
									String string = ParseData.binaryToHex(arg2[i]);
									if (string.length() == 1) {
										string = "0" + string;
									}
									sb.append(string);
								}
								L.i("guangbolog", "arg0.address=" + arg0.getAddress() + ",广播内容sb=" + sb);
							}

							// 如果设备名称更新，则插入网络更新并保存至内存
							if (arg0.getName() != null) {
								// A changed advertised name is saved and, when the network is up,
								// sent with RequestTask. A null name is never saved.
								if (!arg0.getName().equals(sp.getString(StringConstant.SP_DeviceName, StringConstant.Default_DeviceName))) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString(StringConstant.SP_DeviceName, arg0.getName());
									editor.commit();
									if (Network.isNetworkConnect(MainActivity.this)) {
										new RequestTask(MainActivity.this, arg0.getName()).execute();
									}
								}
							}

							// The stored device type is used here, not the one parsed from this
							// packet.
							int deviceType = extendedBluetoothDevice.getDeviceType();

							switch (deviceType) {
								case 0:
								case 1:
									int index = HandleData.returnBLEdataIndex(arg2);
									jiexiData(arg2, index);
									break;

								default:

									Message msg = mHandler.obtainMessage();
									msg.what = -6;
									msg.sendToTarget();

									break;
							}
						}

					} else {

						int deviceType = ParseData.getDeviceType(arg2);

						String deviceName = arg0.getName();

						// This write happens for every advertisement seen while unbound, before
						// the type check below.
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt(StringConstant.SP_BindDevice_DeviceType, deviceType);
						if (deviceName != null) {
							editor.putString(StringConstant.SP_DeviceName, deviceName);
							if (Network.isNetworkConnect(MainActivity.this)) {
								new RequestTask(MainActivity.this, deviceName).execute();
							}
						}
						editor.commit();

						L.i(TAG, "没有绑定时:onLeScan.deviceType=" + deviceType + ",arg0=" + arg0.getAddress());

						if (deviceType < 0){
							return;
						}

						// The first device with a non-empty address is adopted. Types 0 and 1 send
						// message -7 only at the moment of adoption.
						if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
							if (TextUtils.isEmpty(arg0.getAddress())) {
								return;
							}
							extendedBluetoothDevice.address = arg0.getAddress();
							extendedBluetoothDevice.deviceType = deviceType;

							switch (deviceType) {
								case 0:
								case 1: {
									Message msg = mHandler.obtainMessage();
									msg.what = -7;
									msg.sendToTarget();

								}
								break;

								default:
									break;
							}
						}
						if (arg0.getAddress().equals(extendedBluetoothDevice.getAddress())) {

							extendedBluetoothDevice.deviceType = deviceType;

							switch (deviceType) {
								case 0:
								case 1:

									int index = HandleData.returnBLEdataIndex(arg2);
									jiexiData(arg2, index);
									break;

								default:

									Message msg = mHandler.obtainMessage();
									msg.what = -6;
									msg.sendToTarget();
									break;
							}

						}

					}

				}

			}else{
				// A callback with no device resets stability to unknown.
				MainActivity.this.isStabilize = -1;
			}

		}

	};

	/**
	 * The value is 1 for stable, 0 for unstable or out of range, and -1 for no or unrecognised
	 * data.
	 */
	private int isStabilize = -1;
	// 第一次的体重数="字段步骤一"；表示第一次上称的值
	private float wei_childAndParent_stepone = 0.0f;
	// 第二次的体重数="字段步骤二"；表示第二次上称的值
	private float wei_childAndParent_steptwo = 0.0f;
	/**
	 * 0 while step one of two-step weighing is pending, 1 while step two is pending.
	 */
	private int stepfinish = 0;

	private boolean isNewTest = false;
	private int statusForTVShow = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		L.i(TAG, TAG + ".onCreate");

		// This broadcast goes out before any view is built.
		sendBroadcast(new Intent(StringConstant.closeLoginAndRstUI));

		initIntent(getIntent());
		initConfigs();
		// This must run before setContentView, because it is what creates rootView.
		initViewsId();
		setContentView(rootView);
		initslidingmenu();
		doOtherInit();
		alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);
	}

	/**
	 * Writes the synced history on a worker thread. Message -8 is always sent afterwards, even for
	 * a null or empty list.
	 */
	private void saveHistoryListInMainACT(final ArrayList<BodyFatData> list) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (list != null && list.size() > 0) {

					UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
					for (int i = 0; i < list.size(); i++) {

						BodyFatData recordData = list.get(i);

						// Records with an empty name are skipped.
						if(!TextUtils.isEmpty(recordData.getName())){

							String sequence = recordData.getSequence();
						// A sequence with "00" in any of its first three two-character groups is
						// skipped. A sequence shorter than 6 characters would throw here.
						if ("00".equals(sequence.substring(0, 2)) || "00".equals(sequence.substring(2, 4))
								|| "00".equals(sequence.substring(4, 6))) {
							continue;
						}

						UserInfos userInfos = dao.fillCurrentUser(recordData.getName(), SP_Login_Address);

						String dataChartName = dao.getDataChartName(recordData.getName(), SP_Login_Address);

						try {
							Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(ParseData.getTimeBySequence(sequence)[0] + " " + ParseData.getTimeBySequence(sequence)[1]);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							// Changing the zone after setTime keeps the same instant.
							calendar.setTimeZone(TimeZone.getDefault());
							// Sunday becomes 0 and Saturday becomes 6.
							int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
							int week_of_month = calendar.get(Calendar.WEEK_OF_MONTH);
							float bmi_currentData = 0;// 最新体重Bmi值
							// BMI stays 0 when the user is under Limit_Bmishow or the weight is
							// not positive.
							if (userInfos.getAge() >= StringConstant.Limit_Bmishow) {
								if (recordData.getWeight() > 0) {
									bmi_currentData = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(), recordData.getWeight());
								}
							}
							dao.addDataIntoDataTable(dataChartName, ParseData.getTimeBySequence(sequence)[0], ParseData.getTimeBySequence(sequence)[1], day_of_week, week_of_month,
									userInfos.getHeight(), recordData.getWeight(), bmi_currentData, 0, userInfos.getAge(), userInfos.getSex(),
									recordData.getBfr(), recordData.getSfr(), recordData.getUvi(), recordData.getRom(), recordData.getBmr(),
									recordData.getBm(), recordData.getVwc(), recordData.getBodyage(), recordData.getPp(), recordData.getAdc());
							L.i(TAG, "主界面插入。userInfos.name=" + userInfos.getName());
							userInfos.setWeight(recordData.getWeight());
							userInfos.setBmi(bmi_currentData);
							userInfos.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(), recordData.getWeight(), userInfos.getSex(), userInfos.getAge()));
							userInfos.setBmi_status(HandleData.returnBmiStatus(userInfos.getSex(), userInfos.getAge(), recordData.getWeight()));
							userInfos.setBfr(recordData.getBfr());
							userInfos.setSfr(recordData.getSfr());
							userInfos.setUvi(recordData.getUvi());
							userInfos.setRom(recordData.getRom());
							userInfos.setBmr(recordData.getBmr());
							userInfos.setBm(recordData.getBm());
							userInfos.setVwc(recordData.getVwc());
							userInfos.setBodyage(recordData.getBodyage());
							userInfos.setPp(recordData.getPp());
							// A non-positive ADC keeps the user's previous value.
							userInfos.setAdc(recordData.getAdc() > 0 ? recordData.getAdc() : userInfos.getAdc());
							dao.updateOneUserInfos(userInfos);

						} catch (ParseException e) {
							e.printStackTrace();
						}

						}

					}

				}
				Message msg = mHandler.obtainMessage();
				msg.what = -8;
				msg.sendToTarget();

			}
		}).start();
	}

	private int time_CurGetData = 0;

	private int actionForTVConnect = -1;
	private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {

		@Override
		public void run() {
			tvMainWhiteHintManager(-1, "");

			if (rscBinder != null) {
				ArrayList<BodyFatData> list = rscBinder.getHistoryList();
				saveHistoryListInMainACT(list);
			}
		}
	};

	private Runnable showSyncHistoryCountRunnable_Conn = new Runnable() {

		@Override
		public void run() {
			tvMainWhiteHintManager(8, "");
		}
	};

	private Animation alpha = null;

	private int mBackKeyPressedTimes = 0;
	private boolean pauseUI = false;

	/**
	 * Shows the connected device's address, then shows hint 8 after 2 s.
	 */
	private Runnable showCurSelDeviceHintIn_Con_Runnable = new Runnable() {

		@Override
		public void run() {

			L.e("test_connection_speed", "显示当前连接设备名字");
			tvMainWhiteHintManager(7, getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);
			mHandler.postDelayed(showSyncHistoryCountRunnable_Conn, 2000);
		}
	};
	/**
	 * Shows the device's address, then clears the hint after 5 s.
	 */
	private Runnable showCurSelDeviceHintIn_Uncon_Runnable = new Runnable() {

		@Override
		public void run() {
			tvMainWhiteHintManager(7, getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					tvMainWhiteHintManager(-1, "");
				}
			}, 5000);
		}
	};
}
