package com.raltazo.iweight.ui;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlidingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyHealthDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    public static String TAG = "MainActivity";

    /**
     * Scan window in milliseconds for unbound devices and types 0 and 1. Types 2 and 3 use 12 s
     * instead.
     */
    private static final int BLESCAN_TIME = 2000;// 扫描设备时间
    public static final String BROADCAST_USERCHANGE = "com.raltazo.iweight.BROADCAST_USERCHANGE";

    private int rssi = 0;
    private int defaultDB = -70;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
    private MyCircleGroupMainView myCircleGroupView_wei;// 体重圆圈
    private Toolbar toolbar;
    private CircleImageView civ_slid_userheadimg;//侧滑用户头像
    private LinearLayout footView;
    private TextView tv_body_index;
    private TextView tv_show_bleinfo, tv_show_weiinfo, tv_show_curdevice, tv_show_rssi;
    private Button bt_set_db, bt_rescan_connect;
    private EditText et_set_db;
    private Intent EditACT_Intent = null;
    private Intent DeleteUser_Intent = null;
    private Animation loadingAnimation = null;// 加载动画
    private ArrayList<String> deviceList, nameList, PreMainList;
    private int checkBleIsEnable = 1;
    private int isStabilize = -1;
    private boolean isBindDevice = false;
    private boolean isBymsAniCanRun = true;
    private boolean hasDoneConnect = false;
    private boolean pauseUI = false;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    private boolean isChengRenUseBaoyin = false;
    private String SP_Login_Address = "", SP_User_name = "";
    private int LoginAndUserStatus = -1;
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
    private UserInfos userInfos_current;
    private float weightValue_calculate = 0;
    private int sex_User = 1;
    private float height_User = 170;
    private String birthday_User = "1990-5-1";
    private int tdanwei_User = 0;
    private int weidanwei_User = 0;
    private String temp_User = "--.--";
    private String[] xianshiweiKedu_team = null;
    private String[] jiliangweiKedu_team = null;
    /**
     * 60 / 2 gives a 30 px minimum horizontal swipe distance.
     */
    private int verticalMinDistance = 60 / 2;// 右左滑动的距离
    private int minVelocity = 0;// 右左滑动的速度
    private MainListViewAdapter myMainListViewAdapter;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private ExpandableListView elv_slid_users;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    private RightSlidingAdapter rightSlidingAdapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private MyDialog myDialog;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    private UserDao userDao;
    private WBYService.RSCBinder rscBinder = null;
    private boolean hasBinded = false;
    private AnimationSet byms_try_agin_aniSet, byms_try_agin_aniSet2;
    private float wei_childAndParent_stepone = 0;
    private float wei_childAndParent_steptwo = 0;
    private float wei_child = 0;
    private Float subWeight;//需要减除的重量
    private int stepfinish = 0;
    private int deleteUserIndex = -1;//当前要删除的用户，在数组中的索引

    /**
     * Each 12-second scan for device types 2 and 3 uses one count. At 1, a single scan is made
     * before the not-found hint appears, unless the count is set again.
     */
    private int scanCount = 1;//剩余的扫描次数

    /**
     * These codes share one handler switch and must stay distinct. -1 is also passed as a
     * changeBymsWorkingUI state, next to the literal -2 and -3 used by the footprint animation
     * listener.
     */
    private static final int Msg_BaoYin_FuOne = -1;
    private static final int Msg_BaoYin_One = 1;
    private static final int Msg_BaoYin_Two = 2;
    private static final int Msg_BaoYin_BoWen = 3;
    private static final int FACTORY_show = 4;
    private static final int Msg_HandleFatData = -5;
    private static final int Msg_ConnectToFatDevice = -6;
    private static final int Msg_ShowCurSelDeviceHintIn_Uncon = -7;
    private static final int Msg_REFRESH_UI_BYSYNC_HISTORY = -8;
    /**
     * Static, so the scanning mark is shared by every instance of this activity.
     */
    private static boolean isLeScanning = false;
    private GestureDetector mGestureDetector;
    private SharedPreferences sp;
    private CoordinatorLayout root_main;
    private View rootView;
    private SlidingMenu mSlidingMenu;
    private RelativeLayout ll_main_setting, rl_main_white_notfinddevice, rl_slid_user_init;
    private LinearLayout ll_main_sliding, main_white_new_layout, fr_main_white_layout_inner, ll_main_white_notfinddevicebutton, main_ll_chengren_root, ll_slid_adduser;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private AppBarLayout app_bar_layout;
    private FrameLayout main_fl_baoyin_root, fl_main_blue_layout, fr_main_white_layout, fl_main_byms_agin, fl_main_byms_jiaoyin;
    private ListView lv_rs;
    private ImageButton bt_history, bt_share;
    private TextView tv_weight_title, tv_main_wendu, tv_logininandout, tv_main_white_connecthint, tv_rs_head_loginaddress, tv_slid_username, tv_slid_sex, tv_slid_user_init, tv_main_username, tv_main_byms_agin, tv_main_byms_fail, tv_main_byms_step, tv_main_byms_step_document;
    private ImageView iv_main_share, iv_slid_user_init, iv_sl_new_edit_title, iv_main_byms_jiaoyin, iv_main_byms_jiaoyin_bg,  iv_main_byms_agin_one, iv_main_byms_agin_er, iv_main_byms_agin_san;
    private LinearLayout il_factory;
    private Button bt_report;
    private LayoutTransition mTransitioner_blue, mTransitioner_white;
    private Animation anim_share_main;
    private Vibrator mVibrator;
    private int screenW, screenH;
    private Dialog errorDialog;
    private RecyclerView myMainListView;
    //Google Fit 相关
    private GoogleFitUtils googleFitUtils;
    private MyHealthDialog healthDialog;
    public static final String BROADCAST_USERCHANGE_STATE = "com.raltazo.iweight.BROADCAST_USERCHANGE_STATE";
    public static final String BROADCAST_ACTION_CUR_USER_CHANGED = "com.raltazo.iweight.BROADCAST_ACTION_CUR_USER_CHANGED";
    public static final int USERCHANGE_STATE_CURUSERCHANGE = 1;
    public static final int USERCHANGE_STATE_CURUSERCHANGE_TOTAL = 2;


    /**
     * Keeps rscBinder and hasDoneConnect in step with the service binding, so hasDoneConnect is
     * true only while a binder is held.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            rscBinder = null;
            hasDoneConnect = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "onServiceConnected");
            // The cast assumes the bound service returns a WBYService.RSCBinder. Body-fat data
            // reaches this activity only after the listener is registered here.
            rscBinder = (WBYService.RSCBinder) service;
            hasDoneConnect = true;
            rscBinder.setOnBodyFatDataListener(MainActivity.this);
        }
    };

    /**
     * 处理界面消息事件
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case Msg_REFRESH_UI_BYSYNC_HISTORY://收到历史记录后，刷新界面
                    L.i(TAG, "收到历史记录后，刷新界面");
                    // The current user is reloaded from the database and the views refresh even
                    // when it comes back null. Only the left user list is skipped for null.
                    userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
                    refreshViewsConcernedToUserInfo(userInfos_current);
                    if(userInfos_current!=null){
                        refreshLeftListView(userInfos_current);
                    }
                    break;
                case Msg_ShowCurSelDeviceHintIn_Uncon:
                    // The hint runnable goes to the back of the queue, so the baby-mode reset
                    // below runs first when the user's UI id is 0 or 1.
                    mHandler.post(showCurSelDeviceHintIn_Uncon_Runnable);
                    int id = switchUIinChildOrAdult(userInfos_current);
                    if (id == 0 || id == 1) {
                        changeBymsWorkingUI(Msg_BaoYin_FuOne);
                    }
                    break;

                case Msg_BaoYin_FuOne:
                    changeBymsWorkingUI(msg.what);
                    break;
                case Msg_BaoYin_One:
                case Msg_BaoYin_Two:
                    runAnimaiton();
                    break;
                case Msg_BaoYin_BoWen:
                    iv_main_byms_agin_er.startAnimation(byms_try_agin_aniSet2);
                    // Together with startBoWenAnimation this forms a loop: the first ring starts,
                    // the second follows 500 ms later, and the cycle restarts 2000 ms after that,
                    // about every 2.5 s.
                    mHandler.postDelayed(startBoWenAnimation, 2000);
                    break;
                case Msg_HandleFatData:
                    handleFatMsg(msg);
                    break;
                case Msg_ConnectToFatDevice:
                    // Expects extendedBluetoothDevice to be set before this message is sent. An
                    // empty address sends no connect request.
                    if (!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
                        refreshUIandBeginConnect(extendedBluetoothDevice.getAddress());
                    }
                    break;

                case FACTORY_show:
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                    // Shows the magnitude only, so an rssi of -65 reads "65".
                    tv_show_rssi.setText(Math.abs(rssi) + "");
                    break;

                default:
                    break;
            }
        }

    };
    private Animation.AnimationListener byms_jiaoyin_animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Clears the flag before any next UI step, so a new footprint animation can start from
            // inside changeBymsWorkingUI.
            isBymsAniCanRun = true;

            // stepfinish moves 0 to 1 on the first end, and 1 to 2 only when the two weighings
            // differ. With equal weights it stays at 1 and UI state -3 is never shown.
            if (stepfinish == 0) {
                stepfinish = 1;
                changeBymsWorkingUI(-2);
            } else if (stepfinish == 1) {
                if (wei_childAndParent_stepone != wei_childAndParent_steptwo) {
                    stepfinish = 2;
                    changeBymsWorkingUI(-3);
                }
            }
        }
    };
    private Runnable startBoWenAnimation = new Runnable() {

        @Override
        public void run() {
            // Drops any pending copy first, so only one restart of the ring loop is queued at a
            // time.
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.VISIBLE);
            fl_main_byms_agin.setVisibility(View.VISIBLE);
            iv_main_byms_agin_one.startAnimation(byms_try_agin_aniSet);
            mHandler.sendEmptyMessageDelayed(Msg_BaoYin_BoWen, 500);
        }
    };
    private Runnable clearBoWenAnimation = new Runnable() {

        @Override
        public void run() {
            // Removes the queued restart before hiding and stopping both ring views.
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.INVISIBLE);
            fl_main_byms_agin.setVisibility(View.INVISIBLE);
            iv_main_byms_agin_one.clearAnimation();
            iv_main_byms_agin_er.clearAnimation();
        }
    };

    /**
     * 开始扫描设备，按绑定设备的类型决定扫描时长
     */
    private Runnable startLeScan = new Runnable() {
        @Override
        public void run() {
            // The searching picture and animation are shown unless the reading is already stable
            // (isStabilize == 1).
            if (isStabilize != 1) {
                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_search);
                myCircleGroupView_wei.startAnimation();//开始动画
            }
            if (hasBinded) {
                // Relies on extendedBluetoothDevice being set whenever hasBinded is true.
                int deviceType = (extendedBluetoothDevice.getDeviceType());
                switch (deviceType) {
                    // Types -1 and 4 to 8 start no scan and post no stop. Any other type falls
                    // through the switch and does nothing.
                    case -1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    case 0:
                    // Types 0 and 1 scan in 2-second windows. stopLeScan starts the next window,
                    // so scanning repeats with no limit.
                    case 1:
                        rl_main_white_notfinddevice.setVisibility(View.GONE);
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.startLeScan(mLEScanCallback);
                        }
                        mHandler.postDelayed(stopLeScan, BLESCAN_TIME);//2秒后结束扫描
                        break;
                    case 2:
                    case 3:
                        // Types 2 and 3 scan only with a known address. Each 12-second window uses
                        // up one scanCount, and when none are left isLeScanning is cleared so
                        // stopLeScan does nothing.
                        if (!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
                            if (scanCount > 0) {
                                rl_main_white_notfinddevice.setVisibility(View.GONE);
                                tvMainWhiteHintManager(6, getString(R.string.searching_device));
                                scanCount--;
                                if (mBluetoothAdapter != null) {
                                    mBluetoothAdapter.startLeScan(mLEScanCallback);
                                }
                                mHandler.postDelayed(stopLeScan, 12 * 1000);//12秒后结束扫描,
                            } else {
                                isLeScanning = false;
                            }
                        }
                        break;
                }
            } else {
                // With no bound device, scanning repeats in 2-second windows, the same as types 0
                // and 1.
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.startLeScan(mLEScanCallback);
                }
                mHandler.postDelayed(stopLeScan, BLESCAN_TIME);//2秒后结束扫描
            }
        }
    };
    private Runnable stopLeScan = new Runnable() {
        @Override
        public void run() {
            // Acts only while a scan is marked running, and clears the mark before restarting. A
            // stale or repeated stop post therefore does nothing.
            if (isLeScanning) {
                isLeScanning = false;
                if (mBluetoothAdapter != null && mLEScanCallback != null) {
                    try {
                        // Any exception from stopping the scan is discarded, so the restart or
                        // not-found handling below still runs.
                        mBluetoothAdapter.stopLeScan(mLEScanCallback);
                    } catch (Exception e) {
                    }
                }
                if (hasBinded) {
                    int deviceType = (extendedBluetoothDevice.getDeviceType());
                    switch (deviceType) {
                        case -1:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        case 0:
                        case 1:
                            L.i(TAG, "stopLeScan。startLeScan");
                            startLeScanMethod();
                            break;

                        case 2:
                        case 3:
                            if (scanCount > 0) {
                                L.i(TAG, "stopScanRunnable.马上重启扫描");
                                L.i(TAG, "stopLeScan。startLeScan");
                                startLeScanMethod();
                            } else {
                                L.i(TAG, "stopScanRunnable.没有发现设备，停止扫描,刷新界面");
                                // Reached for types 2 and 3 once scanCount is spent. It shows the
                                // reconnect hint, and for UI ids 0 and 1 it also puts the
                                // baby-mode screen into its failed state.
                                rl_main_white_notfinddevice.setVisibility(View.VISIBLE);
                                tvMainWhiteHintManager(5, getString(R.string.not_find_click_reconnect));
                                int id = switchUIinChildOrAdult(userInfos_current);
                                if (id == 0 || id == 1) {
                                    isFail = true;
                                    tv_main_byms_fail.setVisibility(View.VISIBLE);
                                    iv_main_byms_jiaoyin.setImageResource(R.mipmap.icon_bd_scale_light);
                                    iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.icon_bd_scale_no_light);
                                    fl_main_byms_agin.setVisibility(View.INVISIBLE);
                                    tv_main_byms_step.setText(R.string.connection_fail);
                                    tv_main_byms_step_document.setVisibility(View.INVISIBLE);
                                    tv_main_byms_fail.setText(Html.fromHtml("<u>" + getString(R.string.notfindhelp) + "</u>"));
                                    iv_main_byms_jiaoyin.clearAnimation();
                                }
                            }
                            break;
                    }
                } else {
                    startLeScanMethod();
                }
            }
        }

    };
    /**
     * Set when the baby-mode screen enters the not-found failure state in stopLeScan.
     */
    private boolean isFail = false;

}
