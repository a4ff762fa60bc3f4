package com.raltazo.iweight.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.VolleyConnectServer;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYManager;
import com.raltazo.iweight.wby.WBYService;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack,
        MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener,
        GestureDetector.OnGestureListener,
        YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan,
        DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener,
        FitChangeUserDialog.OnUserChangedListener {

    public static String TAG = "MainActivity";
    //***********************************************************************************
    private TextView tv_show_bleinfo;//调试用bleinfo显示
    private int rssi = 0;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    private String SP_Login_Address = "";
    //***********************************************************************************

    //***********************************************************************************
    private WBYService.RSCBinder rscBinder = null;
    private boolean isFail = false;
    //***********************************************************************************

    @Override
    public void onRssiReceived(String deviceName, String deviceAdress, int rssi) {

        L.i("0718", "rssi=" + rssi);

        // Outside factory builds the RSSI is only logged and no state changes.
        if (!L.isFactory) {
            return;
        }

        this.rssi = rssi;
        // The device fields are written before the message is posted, so the handler sees this
        // RSSI, name and address together. extendedBluetoothDevice starts as null and must be
        // assigned before this runs.
        extendedBluetoothDevice.name = deviceName;
        extendedBluetoothDevice.address = deviceAdress;

        Message message = mHandler.obtainMessage();
        message.what = 4;
        message.sendToTarget();

    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";


        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("RedPoint_BroadcastAction".equals(action) || StringConstant.pullMessage_broad.equals(action)) {
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String myReason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts null, so a broadcast without a reason extra matches
                // neither branch.
                if (TextUtils.equals(myReason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(myReason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }

            } else if (action.equals("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY")) {
                L.i(TAG, "MyBroadcastReceiver.服务销毁");
                // The service being destroyed is handled like a lost connection.
                onDisConnect();
            } else if (action.equals(WBYManager.BROADCAST_BLEINFO)) {
                String bleInfo = intent.getStringExtra("bleinfo");
                // tv_show_bleinfo is only touched in factory builds.
                if (L.isFactory) {
                    tv_show_bleinfo.setText(bleInfo);
                }
            } else if (WBYManager.BROADCAST_SYNCFINISH.equals(action)) {
                tvMainWhiteHintManager(1, getString(R.string.sync_success));
                String address = intent.getStringExtra("address");
                // An empty or missing address keeps the previously known one.
                if (!TextUtils.isEmpty(address)) {
                    extendedBluetoothDevice.address = address;
                }

            } else if ("com.raltazo.iweight.BROADCAST_CONNECTION_STATE".equals(action)) {
                // A missing extra defaults to 0, so it is handled the same as a disconnect.
                int connectionState = intent.getIntExtra("com.raltazo.iweight.EXTRA_CONNECTION_STATE", 0);
                // 每次连接状态变化都重置扫描配置
                initScanRunnableConfig();
                switch (connectionState) {
                    case 1:
                        // 已连接
                        L.e(TAG, "连接成功");
                        break;
                    case 0:
                        // 已断开
                        L.e(TAG, "连接断开");
                        if (L.isFactory) {
                            tv_show_bleinfo.setText(getResources().getString(R.string.zanwu));
                        }
                        // unbindService throws IllegalArgumentException for a connection that is
                        // not bound, so it is only called once a binder has been received.
                        if (rscBinder != null) {
                            unbindService(conn);
                        }
                        onDisConnect();
                        break;
                    case 4:
                        // 使能成功
                        L.e(TAG, "使能成功");
                        // The failure flag is cleared before the UI refresh so the refresh sees
                        // the connected state.
                        isFail = false;
                        refreshUIByUserChange();
                        tvMainWhiteHintManager(2, getString(R.string.sync_info_ing));
                        mHandler.post(showCurSelDeviceHintIn_Con_Runnable);
                        break;
                }
            } else if(TextUtils.equals(action, "AUTH_STATUS")){
                BleInfo bleInfo = (BleInfo) intent.getSerializableExtra("BLE_INFO");
                VolleyConnectServer.postBleData(context, SP_Login_Address, bleInfo);
                // The value is cast to int, so AUTH_STATUS must be stored as an Integer; 0 is used
                // when the key is absent, which skips the check below.
                int authStatus = (int) SPUtils.get(context, "AUTH_STATUS", 0);
                L.e(TAG, "authStatus = " + authStatus);
                // The device data is posted to the server first in every case; the error dialog
                // and shutdown only follow when auth status is positive and the device reports
                // isCheck 0.
                if(authStatus > 0 && bleInfo != null && bleInfo.getIsCheck() == 0) {
                    showErrorDialog();
                    // The dialog stays up for 5000 ms (5 seconds) before the activity finishes and
                    // hides it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            hideErrorDialog();
                        }
                    }, 5000);
                }
            }
            else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                //位置服务状态变化
                hidePermissionDialog();
                // Scanning restarts on a location change only while no service binder is held and
                // Bluetooth is enabled.
                if (rscBinder == null) {
                    if (isBLEEnabled()) {
                        startLeScanMethod();
                    }
                }
            }
        }
    }

    @Override
    public void getBleInfo(String sMessage) {
        L.e("20151106", "bleInfo = " + sMessage);
    }

    /**
     * Returning false leaves the touch event unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void mainListViewTiaoZhuan() {

    }
}
