package com.raltazo.iweight.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyHealthDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener,
        FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    /**
     * Also sent as the caller name in intents, so receivers may compare against this value.
     */
    public static String TAG = "MainActivity";

    // BLE
    private static boolean isLeScanning = false;

    private BluetoothAdapter mBluetoothAdapter;
    private TextView tv_logininandout, tv_show_curdevice, tv_show_rssi;
    private ImageButton bt_history, bt_share;
    private EditText et_set_db;
    // Contants and config
    private int defaultDB = -70; // rssi for factory test
    // Wether has done the connect to the device
    private boolean hasDoneConnect = false;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    // UserInfos for current User
    private UserInfos userInfos_current;
    // User Infos related
    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
    // Slide List
    private SlidingMenu mSlidingMenu;
    private RelativeLayout ll_main_setting;
    // ListUsers related
    private ExpandableListView elv_slid_users;
    private LinearLayout ll_slid_adduser;
    private RelativeLayout rl_slid_user_init;
    private LinearLayout footView;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    // UserDao for database access
    private UserDao userDao;
    // userInfos List
    private ArrayList<UserInfos> userInfosList = new ArrayList<>();
    private Button bt_report;
    private MyHealthDialog healthDialog;
    private ImageView iv_main_share, iv_sl_new_edit_title;
    private LinearLayout ll_main_sliding, ll_main_white_notfinddevicebutton;
    // Current Login
    private SharedPreferences sp;
    /**
     * Empty until a login address is loaded; used to look up the youke user name.
     */
    private String SP_Login_Address = "";
    // Current Login Or User State
    private int LoginAndUserStatus = -1;
    // for rescan and connect
    private Button bt_rescan_connect, bt_set_db;
    // ArrayList<String> to store the user name
    private ArrayList<String> nameList;
    // The SDK Service binded
    private WBYService.RSCBinder rscBinder = null;
    /**
     * Reset to 1 by initScanRunnableConfig before each new scan.
     */
    private int scanCount = 1;

    /**
     * Acts only when L.isFactory is set. It reads the RSSI threshold from et_set_db, resets the
     * device display and service, and scans again.
     */
    private void factoryReConnect() {
        if (L.isFactory) {
            String string = et_set_db.getText().toString().trim();
            if (TextUtils.isEmpty(string)) {
                defaultDB = -70;
                et_set_db.setText("" + Math.abs(defaultDB));
            } else {
                int dbValue = Integer.valueOf(string);
                if (dbValue > 120) {
                    et_set_db.setText("120");
                    dbValue = 120;
                } else if (dbValue < 0) {
                    et_set_db.setText("0");
                    dbValue = 0;
                }
                // The field holds a positive magnitude clamped to 0..120 and is stored negated as
                // the RSSI threshold: "85" gives -85, "150" is reset to 120 and gives -120, "-5"
                // is reset to 0, and an empty field restores -70.
                defaultDB = 0 - dbValue;
            }
            L.i("0718", "onclick.defaultDB=" + defaultDB);
            tv_show_curdevice.setText("暂无");
            tv_show_rssi.setText("暂无");
            // Requires extendedBluetoothDevice to be non-null. The stored address is cleared so
            // the rescan does not keep the previous device.
            extendedBluetoothDevice.address = "";
            // unbind service and stop service
            if (rscBinder != null) {
                // The service is stopped and the main thread is blocked for half a second before
                // the binder reference is dropped and scanning restarts.
                stopService();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                rscBinder = null;
            }
            // restart the scan
            initScanRunnableConfig();
            startLeScanMethod();
        }
    }

    // for the main view
    private boolean isFail = false;
    private TextView tv_main_byms_fail, tv_main_white_connecthint;
    private ImageView iv_main_byms_jiaoyin;
    private int actionForTVConnect = -1;

    @Override
    public void onClick(View v) {// 点击事件
        if (v.equals(myCircleGroupView_wei)) { // 体重详细界面展示
            if (LoginAndUserStatus == 1) {
                // LoginAndUserStatus is 1 when logged in. A current name ending with the youke
                // name counts as the youke user, which gets no analysis screens.
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", BodyFatData.WEIGHT);
                    intent.putStringArrayListExtra("nameList", nameList);
                    // currentItem picks the analysis page: -3 weight, -2 BMI, -1 BFR.
                    intent.putExtra("currentItem", -3);
                    startActivity(intent);
                }
            } else {
                T.showShort(this, R.string.fangkenoanalysisdata);
            }
        } else if (v.equals(myCircleGroupView_bmi)) { // BMI展示
            if (LoginAndUserStatus == 1) {
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", BodyFatData.BMI);
                    intent.putStringArrayListExtra("nameList", nameList);
                    intent.putExtra("currentItem", -2);
                    startActivity(intent);
                }
            } else {
                T.showShort(this, R.string.fangkenoanalysisdata);
            }
        } else if (v.equals(myCircleGroupView_bfr)) {
            if (LoginAndUserStatus == 1) {
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", BodyFatData.BFR);
                    intent.putStringArrayListExtra("nameList", nameList);
                    intent.putExtra("currentItem", -1);
                    startActivity(intent);
                }
            } else {
                T.showShort(this, R.string.fangkenoanalysisdata);
            }
        } else if (v.equals(tv_main_white_connecthint)) {
            switch (actionForTVConnect) {
                // 1.去绑定
                case 0:
                    // Teardown order: hasDoneConnect is cleared, the binder is disconnected and
                    // dropped, and the service is unbound and stopped. Any exception, for example
                    // from unbinding a service that is not bound, is swallowed so the bind screen
                    // still opens.
                    try {
                        if (hasDoneConnect) {
                            hasDoneConnect = false;
                            if (rscBinder != null) {
                                rscBinder.disconnect();
                                rscBinder = null;
                            }
                            // unbind and stop service
                            unbindService(conn);
                            stopService(new Intent(this, WBYService.class));
                        }
                        // stop scanning
                        initScanRunnableConfig();
                        // start bind function
                        Intent intent = new Intent(this, BindDeviceActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        intent.putExtra("bind_step", 1);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    break;
                // 2.搜索设备
                case 1:
                    // Scanning needs Bluetooth on; otherwise only a prompt is shown.
                    if (isBLEEnabled()) {
                        L.i(TAG, "onClick。startLeScan");
                        tvMainWhiteHintManager(6, getString(R.string.searching_device));
                        initScanRunnableConfig();
                        startLeScanMethod();
                    } else {
                        T.showShort(this, R.string.pls_openble);
                    }
                    break;
                // 3.同步历史记录
                case 2:
                    // Cancels the pending hide of the sync-history hint before leaving for the
                    // sync screen.
                    mHandler.removeCallbacks(hideSyncHistoryCountRunnable_Conn);
                    startActivity(new Intent(this, SyncHistoryActivity.class));
                    break;
                // 4.编辑用户
                case 3:
                    Intent intent = new Intent(this, EditUserNewActivity.class);
                    intent.putExtra("name", userInfos_current.getName());
                    startActivity(intent);
                    break;
                // 9.打开蓝牙
                case 9:
                    // The Bluetooth dialog appears only while Bluetooth is off.
                    if (!isBLEEnabled()) {
                        showBLEDialog();
                    }
                    break;
            }
        } else if (v.equals(ll_main_sliding)) {// 滑动侧边栏
            // When UtilsSundry.isAr is true the two buttons swap sides: the left button opens the
            // right list and the settings button toggles the sliding menu.
            if (UtilsSundry.isAr(this)) {
                rightListToggle();
            } else {
                mSlidingMenu.toggle();
            }
        } else if (v.equals(ll_main_setting)) {// 设置
            // Mirror of the swap above.
            if (UtilsSundry.isAr(this)) {
                mSlidingMenu.toggle();
            } else {
                rightListToggle();
            }
        } else if (v.equals(ll_slid_adduser)) { // 点击新增用户
            // At most 8 users may exist.
            if (userInfosList.size() >= 8) {
                T.showShort(this, R.string.cannot_add_more_user);
            } else {
                Intent intent = new Intent(this, EditNewUserActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                startActivity(intent);
            }
        } else if (v.equals(footView)) {// 点击游客模式录入
            Intent intent = new Intent(this, YouKeNewEditActivity.class);
            startActivity(intent);
        } else if (v.equals(iv_sl_new_edit_title)) {// 用户显示或新增编辑用户界面
            if (LoginAndUserStatus == -1) {
                Intent intent = new Intent(this, YouKeNewEditActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
                startActivity(intent);
            } else if (LoginAndUserStatus == 1) {
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    Intent intent = new Intent(this, YouKeNewEditActivity.class);
                    intent.putExtra("sex", userInfos_current.getSex());
                    intent.putExtra("birthday", userInfos_current.getBirthday());
                    // Height is sent as an int here but as the getter's own type to
                    // EditUserNewActivity below. Each receiver must read the matching extra type.
                    intent.putExtra("height", (int) userInfos_current.getHeight());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EditUserNewActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    // 打开 编辑界面
                    intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    intent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
                    intent.putExtra("name", userInfos_current.getName());
                    intent.putExtra("sex", userInfos_current.getSex());
                    intent.putExtra("birthday", userInfos_current.getBirthday());
                    intent.putExtra("height", userInfos_current.getHeight());
                    intent.putExtra("target", userInfos_current.getMubiao());
                    startActivity(intent);
                }
            }
        } else if (v.equals(ll_main_white_notfinddevicebutton)) {
            startActivity(new Intent(this, HelpForConnectActivity.class));
        } else if (v.equals(iv_main_share)) {
            // 分享到
            if (LoginAndUserStatus == 1) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra("weight", userInfos_current.getWeight());
                intent.putExtra("bmi", userInfos_current.getBmi());
                intent.putExtra("bfr", userInfos_current.getBfr());
                // -1 is passed as period.
                intent.putExtra("period", -1);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                intent.putExtra("date", sdf.format(new Date()));
                startActivity(intent);
            } else {
                T.showShort(this, R.string.ninhaiweidenglu);
            }
        } else if (v.equals(bt_report)) { // 点击分析报告
            healthDialog = new MyHealthDialog(this, R.style.MyDialog, LoginAndUserStatus);
            healthDialog.show();
            // The report button stays hidden once the dialog has been shown.
            bt_report.setVisibility(View.INVISIBLE);
        } else if (v.equals(bt_set_db) || v.equals(bt_rescan_connect)) {
            factoryReConnect();
        } else if (v.equals(tv_logininandout)) { // 登入或注销：点击登陆或者注销
            if (LoginAndUserStatus == -1) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                // This activity is finished, so returning from LoginActivity does not come back
                // here.
                finish();
                startActivity(intent);
            } else if (LoginAndUserStatus == 1) {
                DialogTips dialogTips = new DialogTips(this, this, 3);
                dialogTips.show();
            }
        } else if (v.equals(bt_history)) {
            if (LoginAndUserStatus == 1) {
                goHistoryActivity();
            } else {
                T.showShort(this, R.string.fangkebunengshiyongjilu);
            }
        } else if (v.equals(bt_share)) {// 分享
            if (LoginAndUserStatus == 1) {
                // 判断是不是游客
                String nameUser = userInfos_current.getName();
                // Here the youke check uses an exact name match, unlike the endsWith checks
                // elsewhere.
                if (nameUser.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoshare);
                } else {
                    Locale l = Locale.getDefault();
                    String language = l.getLanguage();
                    String country = l.getCountry();
                    String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    // A zh/CN locale uses ZhShareActivity and needs an age of at least 6. Other
                    // locales need external storage write permission, requested under code 46.
                    if (language.contains("zh") && country.contains("CN")) {
                        if (userInfos_current.getAge() < 6.0F) {
                            T.showShort(this, R.string.not_support_share);
                        } else {
                            Intent intent = new Intent(this, ZhShareActivity.class);
                            intent.putExtra("SHARE_USER_NAME", userInfos_current.getName());
                            startActivity(intent);
                        }
                    } else {
                        if (EasyPermissions.hasPermissions(this, permission)) {
                            Intent intent = new Intent(this, ShareActivity.class);
                            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            startActivity(intent);
                        } else {
                            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_storage_share),
                                    46, permission);
                        }
                    }
                }
            } else {
                T.showShort(this, R.string.fangkebunengshiyongthis);
            }
        } else if (v.equals(tv_main_byms_fail)) {
            startActivity(new Intent(this, HelpForConnectActivity.class));
        } else if (v.equals(iv_main_byms_jiaoyin)) {
            // Tapping only rescans after a failure; changeBymsWorkingUI(-1) switches the view back
            // to its working state.
            if (isFail) {// 点击扫描按钮
                if (isBLEEnabled()) {
                    initScanRunnableConfig();
                    startLeScanMethod();
                    changeBymsWorkingUI(-1);
                } else {
                    T.showShort(this, R.string.pls_openble);
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 487 is the location request; once it is granted the scan that was waiting on it starts.
        if (requestCode == 487
                && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLeScanMethod();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 487 is the location request and 46 the storage request used by sharing.
        if (requestCode == 487 || requestCode == 46) {
            showDialogs(requestCode);
        }
    }

    @Override
    public void cancel(int requestCode) {
        super.cancel(requestCode);
        // Cancelling the storage request (46) never prompts again. Any other cancellation prompts
        // again as long as coarse location is still missing.
        if (requestCode != 46 && !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showDialogs(requestCode);
        }
    }

    private void showDialogs(int requestCode) {
        if (requestCode == 487) {
            showPermissionDialog(getString(R.string.request_permission_location), 487, false);
        } else if (requestCode == 46) {
            showPermissionDialog(getString(R.string.request_permission_storage), 46, false);
        }
    }

    /**
     * The checks run in order: coarse location permission, then GPS, then the scanning and
     * connection guard. The location request code is looked up from permissionArr so it matches
     * what onPermissionsGranted expects; GPS being off uses code 948 instead.
     */
    private synchronized void startLeScanMethod() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_location),
                    permissionArr.keyAt(permissionArr.indexOfValue(Manifest.permission.ACCESS_COARSE_LOCATION)),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            if (isGpsOpen(this)) {
                L.i(TAG, "startLeScanMethod.isLeScanning=" + isLeScanning);
                // isLeScanning is static, so the guard is shared by every instance of this
                // activity. No scan starts while a device is connected.
                if (!isLeScanning && !hasDoneConnect) {
                    L.i(TAG, "startLeScanMethod");
                    isLeScanning = true;
                    mHandler.post(startLeScan);
                } else {
                    L.i(TAG, "startLeScanMethod不做处理");
                }
            } else {
                showPermissionDialog(getString(R.string.request_permission_location), 948, false);
            }
        }
    }

    /**
     * Must run before every startLeScanMethod call. It stops the running scan, drops any pending
     * start or stop runnables and clears isLeScanning; without this the guard in startLeScanMethod
     * would skip the new scan.
     */
    private void initScanRunnableConfig() {
        mBluetoothAdapter.stopLeScan(mLEScanCallback);
        mHandler.removeCallbacks(startLeScan);
        mHandler.removeCallbacks(stopLeScan);
        isLeScanning = false;
        scanCount = 1;
    }

    // 已经完成了用户列表的加载和初始化后
    private void finishUserInitThread() {
        L.i("bczinitdata", "完成OKOK");
        L.i(TAG, "finishUserInitThread.完成OKOK");
        rl_slid_user_init.setVisibility(View.GONE);
        // The footer is added only on the first call, so calling this again does not stack
        // footers. The adapter is rebuilt every time from userInfosList.
        if (footView == null) {
            footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listuser_footview, null);
            footView.setOnClickListener(this);
            elv_slid_users.addFooterView(footView);
        }
        myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(userInfosList, this, this);
        elv_slid_users.setAdapter(myBaseExpandableListAdapter);
        elv_slid_users.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding one user collapses all the others, so at most one group is open.
                for (int i = 0; i < myBaseExpandableListAdapter.getGroupCount(); i++) {
                    if (groupPosition != i)
                        elv_slid_users.collapseGroup(i);
                }
            }
        });
        // With no binder yet, scanning starts if Bluetooth is on. With an existing binder the
        // device counts as connected, and this activity re-registers as its data listener.
        if (null == rscBinder) {
            if (isBLEEnabled()) {
                L.i(TAG, "finishUserInitThread。startLeScan");
                initScanRunnableConfig();
                startLeScanMethod();
            }
        } else {// binder 已经绑定
            hasDoneConnect = true;
            rscBinder.setOnBodyFatDataListener(this);
            tvMainWhiteHintManager(-1, "");
        }
    }

    @Override
    public void query() {
        // Close Third Authorization
        if (sp.getBoolean("isLoginByThird", false)) {
            String type = sp.getString("THIRD_TYPE_NAME", "");
            Platform platform = ShareSDK.getPlatform(TextUtils.isEmpty(type) ? QQ.NAME : type);
            platform.getDb().removeAccount();
        }

        SPUtils.put(this, "FIT_USER_NAME", "");

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLoginByThird", false);
        editor.putString(StringConstant.SP_Login_ADDRESS, "");
        editor.putString(StringConstant.SP_CurrentUserName, "");
        editor.putString("THIRD_TYPE_NAME", "");
        // commit writes synchronously, so LoginActivity reads the cleared login values.
        editor.commit();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
        // finish before startActivity leaves LoginActivity with no main screen under it in the
        // back stack.
        finish();
        startActivity(intent);
    }

}
