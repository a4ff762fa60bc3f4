package com.raltazo.iweight.ui;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlidingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen: it handles scanning for the scale, switching and deleting users, the sliding menus,
 * the double back-press exit and Google Fit. It also receives callbacks from several dialogs and
 * adapters.
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener
		, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener
		, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener,
		GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {

	/**
	 * Kept negative. Factory mode shows its absolute value in et_set_db, so -70 appears as "70".
	 */
	private int defaultDB = -70;
	/**
	 * 当前扫描到的设备列表
	 */
	private ArrayList<String> deviceList;
	/**
	 * 是否检测蓝牙开关，用户可能拒绝开启蓝牙，只提醒一次
	 */
	private int checkBleIsEnable = 1;
	/**
	 * 是否已完成连接
	 */
	private boolean hasDoneConnect = false;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	
	private boolean isChengRenUseBaoyin = false;
	/**
	 * 当前登陆的地址
	 */
	private String SP_Login_Address = "";
	/**
	 * 登陆与用户状态。-1未登录，1正常登陆
	 */
	private int LoginAndUserStatus = -1;
	/**
	 * 用户信息列表
	 */
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	/**
	 * 子用户列表
	 */
	private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
	public static String TAG = "MainActivity";
	private boolean pauseUI = false;
	private int isStabilize = -1;
	private MyBroadcastReceiver myBroadcastReceiver;

	private int scanCount = 1;
	private EditText et_set_db;
	private SharedPreferences sp;
	private WBYService.RSCBinder rscBinder = null;
	/**
	 * 当前用户
	 */
	private UserInfos userInfos_current;
	/**
	 * 用户操作步骤，个人信息-2  握手-1   测量-0  结束1  放秤 2
	 */
	private int stepfinish = 0;
	private MyDialog myDialog;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private int deleteUserIndex = -1;
	private UserDao userDao;
	/**
	 * 推送通知过来的删除用户Intent
	 */
	private Intent DeleteUser_Intent = null;
	/**
	 * 是否已经绑定设备
	 */
    private boolean hasBinded = false;
	/**
	 * Set to 1 on the first back press and reset to 0 after 2000 ms. A second press while it is 1
	 * exits.
	 */
	private int mBackKeyPressedTimes = 0;//记录按下的次数

	private boolean isNewTest = false;

    private int statusForTVShow = -1;
	private Button bt_report;
	private GoogleFitUtils googleFitUtils;
	private RightSlidingAdapter rightSlidingAdapter;
	private RelativeLayout rl_slid_user_init;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, TAG + ".onDestroy");

		// The receiver must have been registered earlier in this activity's lifecycle, or
		// unregisterReceiver throws.
		unregisterReceiver(myBroadcastReceiver);
        stopService();
        Log.e("TAG", "mainActivity onDestroy: ");
        // googleFitUtils is only set by initGoogleFit, which runs on resume outside China, so it
        // can still be null here.
        if (googleFitUtils != null) {
            googleFitUtils.disconnect();
        }
	}

    /**
     * Does nothing unless rscBinder is set. Clearing rscBinder makes a second call a no-op.
     * Resetting hasDoneConnect lets the next resume scan and connect again.
     */
    protected void stopService() {
        if (rscBinder != null) {
            rscBinder.disconnect();
            unbindService(conn);
            rscBinder = null;
            hasDoneConnect = false;
            stopService(new Intent(this,
                    WBYService.class));
        }

    }

	@Override
	protected void onPause() {
		super.onPause();
		bt_report.setVisibility(View.INVISIBLE);
		// Scanning and the animation are stopped through the handler, so they run on the handler's
		// thread after any messages already queued.
		mHandler.post(stopLeScan);
		mHandler.post(clearBoWenAnimation);
		initScanRunnableConfig();
        if(LoginAndUserStatus==1){
    		if(userInfos_current!=null){
        		// Only the user whose name matches the youke name is copied into the youke
        		// preference keys. Other users are not saved here. commit() writes synchronously
        		// before the pause finishes.
        		if(userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address,userDao))){
        			SharedPreferences.Editor editor=sp.edit();
        			editor.putString(StringConstant.youke_birthday, userInfos_current.getBirthday());
        			editor.putFloat(StringConstant.youke_height, userInfos_current.getHeight());
        			editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
        			editor.putFloat(StringConstant.youke_weight, userInfos_current.getWeight());
        			editor.putInt(StringConstant.youke_weidanwei, userInfos_current.getWeidanwei());
        			editor.putInt(StringConstant.youke_tdanwei, userInfos_current.getTdanwei());
        			editor.putFloat(StringConstant.youke_bfr, userInfos_current.getBfr());
        			editor.putFloat(StringConstant.youke_sfr, userInfos_current.getSfr());
        			editor.putFloat(StringConstant.youke_uvi, userInfos_current.getUvi());
        			editor.putFloat(StringConstant.youke_rom, userInfos_current.getRom());
        			editor.putFloat(StringConstant.youke_bmr, userInfos_current.getBmr());
        			editor.putFloat(StringConstant.youke_bm, userInfos_current.getBm());
        			editor.putFloat(StringConstant.youke_vwc, userInfos_current.getVwc());
        			editor.putFloat(StringConstant.youke_bodyage, userInfos_current.getBodyage());
        			editor.putFloat(StringConstant.youke_pp, userInfos_current.getPp());
        			editor.commit();
        		}
        	}
        }

	}

	/**
	 * 请求码1和16061不处理，487在有定位权限时重新扫描，948直接重新扫描
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.i(TAG, "onActivityResult，结果吗arg1="+resultCode+",请求吗arg0="+requestCode);
		// Request code 1 is the Bluetooth enable request sent by showBLEDialog.
		if (requestCode != 1 && requestCode != 16061) {
			if (requestCode == 487) {
				if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION")) {
					startLeScanMethod();
				}
			} else if(requestCode==948) {
	            startLeScanMethod();
	        }
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, TAG + ".onResume");
		pauseUI = false;
		rl_slid_user_init.setVisibility(View.VISIBLE);
		// The scan counter and found-device list start fresh on every resume.
		scanCount=3;
		deviceList = new ArrayList<String>();
		isNewTest = true;
		isStabilize = -1;
		isChengRenUseBaoyin = false;
		// This default is replaced in isBoundDevice when a bound address is stored and Bluetooth
		// is on.
		extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, true, 2, "");
		statusForTVShow = -1;
		initLoginAndUserStatus();
		initCurrentUserInfosWithLogin();
		initUserParamsOnResume();
		// The flag is cleared after the first check, so the dialog can show at most once while the
		// flag stays false.
		if ( ((MyApplication) getApplicationContext()).isFirst()) {
			if (userInfos_current.getAge() > StringConstant.Limit_Baoyin && !L.isFactory) {
				myDialog.show();
			}
			((MyApplication) getApplication()).setFirst(false);
		}
		//刷新左右边拉的所有界面
		refreshRightSlidingViews(userInfos_current);
        refreshLeftSlidingViews(userInfos_current);

        if (isBLEEnabled()) {
            isBoundDevice();
        } else {
            // Hint 9 is shown when Bluetooth is off; the binding check is skipped.
            tvMainWhiteHintManager(9, "");
        }
		if (LoginAndUserStatus >= 0) {
			refreshUIByUserChange();
		}
		//db转存本地缓存
		if (LoginAndUserStatus == 1) {
			userInfosSQLiteDAO.initusers(userInfosList, SP_Login_Address);
			userInfosSQLiteDAO.getAllChildUserInfos(childList, SP_Login_Address);
			finishUserInitThread();
		}

		// Not logged in. Outside factory mode, an existing binder is reused with the current user
		// instead of starting a new scan.
		if(LoginAndUserStatus==-1){
			if(L.isFactory){
				et_set_db.setText(""+Math.abs(defaultDB));
				if(isBLEEnabled()){
					L.i(TAG, "onResume。startLeScan");	
					initScanRunnableConfig();
					startLeScanMethod();
				}
			}else {
				if(rscBinder!=null){
					hasDoneConnect = true;
					rscBinder.setOnBodyFatDataListener(this);
					rscBinder.setInfo(userInfos_current);
					tvMainWhiteHintManager(-1, "");
				}else {
					if(isBLEEnabled()){
						L.i(TAG, "onResume。startLeScan");	
						initScanRunnableConfig();
						startLeScanMethod();
					}
					
				}
			}
			
		}
		
		// Asks to enable Bluetooth only once per activity instance. The return skips the
		// delete-user push dialog and Google Fit setup on this resume. They run on a later resume.
		if (!isBLEEnabled() && checkBleIsEnable == 1) {
			L.i(TAG, TAG + ".onResume.showBLEDialog");
			showBLEDialog();
			checkBleIsEnable = 0;
			return;
		}
		L.i(TAG, "收到删除用户推送0");
		if (LoginAndUserStatus == 1) {
			L.i(TAG, "收到删除用户推送1");
			if (DeleteUser_Intent != null) {
				L.i(TAG, "收到删除用户推送2");
				showDelUserByPushDialog(DeleteUser_Intent);
				// Cleared so the pushed delete dialog is shown only once per intent.
				DeleteUser_Intent = null; 
			}
		}
        final boolean inChina = UtilsSundry.isInChina(this);
		if (!inChina) {
            initGoogleFit();
        }
	}

    /**
     * A stored Fit user name takes precedence over the current user's name. The client is built
     * only when a name is stored and not yet connected.
     */
    private void initGoogleFit() {
        String fitName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
        googleFitUtils = GoogleFitUtils.getInstance(TextUtils.isEmpty(fitName) ? userInfos_current.getName() : fitName, this);
        if (!TextUtils.isEmpty(fitName)) {
            if (!googleFitUtils.isConnected()) {
                googleFitUtils.buildConfigClient(this);
            }
            rightSlidingAdapter.setFitUserName(fitName);
        }
    }

    /**
     * A device with no Bluetooth adapter counts as disabled.
     */
    private boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		if(mBluetoothAdapter!=null&&mBluetoothAdapter.isEnabled()){
			return true;
		}		
		return false;
	}

	private void showBLEDialog() {
		L.i("bczbleonoff", TAG + "showBLEDialog");
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, 1);
	}

	/**
	 * An empty stored address means not bound (hint 3). Device type defaults to 2. Types 0 and 1
	 * clear hasDoneConnect so a new connection is made.
	 */
	private void isBoundDevice() {
		if (TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))) {
			hasBinded = false;
			tvMainWhiteHintManager(3, getString(R.string.not_bind_click_to_bind));
		} else {
			hasBinded = true;
			String maddress = sp.getString(StringConstant.SP_BindDevice_Address, "");
			int mDeviceType = sp.getInt(StringConstant.SP_BindDevice_DeviceType, 2);
			extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, false,
					mDeviceType, maddress);
			if (mDeviceType == 1 || mDeviceType == 0) {
				hasDoneConnect = false;
			}
		}
	}

	/**
	 * Only "success" runs the local delete. Any unrecognised result shows the delete-failed
	 * message. The dialog is dismissed in every case.
	 */
	@Override
	public void deleteResult(String result, NewLoadingDialog d) {
		if ("success".equals(result)) {
			if (deleteAction(deleteUserIndex)) {
				com.raltazo.iweight.utils.T.showShort(this, R.string.shanchuchenggong);
			} else {
				com.raltazo.iweight.utils.T.showShort(this, R.string.shanchushibai);
			}
		} else if ("timeout".equals(result)) {
			com.raltazo.iweight.utils.T.showShort(this, R.string.time_out);
		} else if ("error".equals(result)) {
			com.raltazo.iweight.utils.T.showShort(this, R.string.server_error);
		} else if ("disconnect".equals(result)) {
			com.raltazo.iweight.utils.T.showShort(this, R.string.network_disconnect);
		} else {
			com.raltazo.iweight.utils.T.showShort(this, R.string.shanchushibai);
		}
		d.dismiss();

	}

	/**
	 * Only name, birthday, height and sex are stored here. The remaining youke fields are written
	 * in onPause.
	 */
	@Override
	public void returnYoukeEditCallBack(UserInfos userInfos_current) {
		this.userInfos_current = userInfos_current;
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName, this.userInfos_current.getName());
		editor.putString(StringConstant.youke_birthday, this.userInfos_current.getBirthday());
		editor.putFloat(StringConstant.youke_height, this.userInfos_current.getHeight());
		editor.putInt(StringConstant.youke_sex, this.userInfos_current.getSex());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	/**
	 * Acts only at step 2 (放秤), and only when isChengRenUseBaoyin is set or the age is below
	 * Limit_Baoyin. It then posts what=-1, arg1=1 and consumes the tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
			if (stepfinish == 2) {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				message.arg1 = 1;
				message.sendToTarget();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

    /**
     * Exit needs two back presses within 2000 ms. For example, a press at 0 s shows the hint and a
     * press at 1.5 s exits. A press at 2.5 s shows the hint again. InfosUpAndDownService is
     * started before finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackKeyPressedTimes == 0) {
                com.raltazo.iweight.utils.T.showShort(this, R.string.hint_back_to_home);
                mBackKeyPressedTimes = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackKeyPressedTimes = 0;
                    }
                }, 2000);
            } else {
                startService(new Intent(this, InfosUpAndDownService.class));
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * index must be valid in userInfosList. The sliding menu is toggled shut before the UI
	 * refreshes for the new user.
	 */
	@Override
	public void changeUser(int index) {
		userInfos_current = userInfosList.get(index);
		pauseUI = false;
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		mSlidingMenu.toggle();
		refreshUIByUserChange();
		onCurrentUserChange();
	}
	

	@Override
	public void deleteUser(int index) {
		showDeleteDialog(index);

	}

	@Override
	public void modifyUser(int index) {
		Intent intent = new Intent(MainActivity.this, EditUserNewActivity.class);
		intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
		intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
		intent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
		intent.putExtra("name", userInfosList.get(index).getName());
		startActivity(intent);
	}

	@Override
	public void insertToCurUser(BodyFatData bodyFatData) {
		shujuInsertToCurUser(bodyFatData);
	}

	/**
	 * userName must match an entry in userInfosList, because its name is read after the loop. The
	 * first entry with that name receives the data and becomes the current user.
	 */
	@Override
	public void insertToLastChooserUser(String userName, BodyFatData bodyFatData) {
		L.i("0612", "insertToLastChooserUser");
		UserInfos targetUser = null;
		for (int i = 0; i < userInfosList.size(); i++) {
			if (userName.equals(userInfosList.get(i).getName())) {
				targetUser = userInfosList.get(i);
				break;
			}
		}
		insertDataToTable(bodyFatData, targetUser);
		userInfos_current = targetUser;
		pauseUI = false;
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();

	}
	private GestureDetector mGestureDetector;
    private SlidingMenu mSlidingMenu;
}
