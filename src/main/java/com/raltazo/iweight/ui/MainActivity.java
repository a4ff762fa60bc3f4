/*
 * Runs the scale's main screen as a loop of scan, read, show and save. Readings reach it in two
 * ways: scan advertisements go through mLEScanCallback and jiexiData into returnData, and
 * WBYService callbacks go through sendMessage into handleFatMsg. Both are funnelled through
 * mHandler, so views change only on the handler's thread. A stable reading then goes to
 * beginAutoJudge or to changeBymsWorkingUI, which picks the user, and insertDataToTable writes it
 * to the database, userInfos_current, userInfosList and the bound service. onResume resets the
 * device, user and scan state on every visit, and pauseUI keeps readings out while dialogs or
 * results are on screen.
 */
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
import android.graphics.Color;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.UtilsSundry;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.AicareBleConfig;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.RequestTask;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.SPUtils;
import pub.devrel.easypermissions.EasyPermissions;
import android.Manifest;
import android.view.LayoutInflater;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UpdateSystem;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.raltazo.iweight.ui.customview.ShowHistoryDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.animation.LayoutAnimationController;
import com.raltazo.iweight.ui.customview.DividerItemDecoration;
import android.content.IntentFilter;
import com.raltazo.iweight.wby.WBYManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.FitUser;
import com.raltazo.iweight.utils.FastShare;
import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;
import android.content.BroadcastReceiver;
import android.location.LocationManager;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.utils.VolleyConnectServer;

/**
 * Main screen: it handles scanning for the scale, switching and deleting users, the sliding menus,
 * the double back-press exit and Google Fit. It also receives callbacks from several dialogs and
 * adapters.
 *
 * Main screen. It shows either the baby weighing layout, the adult layout with the body data list,
 * or, when L.isFactory is set, a factory test panel. It also handles clicks, gestures, dialog
 * callbacks and body fat data arriving from the scale.
 *
 * Main screen. It runs the step-by-step measuring flow in changeBymsWorkingUI, the sliding menu
 * and the Google Fit user choice, and it receives readings from WBYService through
 * OnBodyFatDataListener.
 *
 * Main screen with side menus for users and settings. It starts and binds WBYService for the scale
 * connection and redraws views when the current user changes.
 *
 * 主页活动
 *
 * 主页
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    /***常见常量区****/
    public static String TAG = "MainActivity";

    /**
     * Scan window in milliseconds for unbound scanning and for bound device types 0 and 1. Types 2
     * and 3 use their own 12-second window in startLeScan instead.
     */
    private static final int BLESCAN_TIME = 2000;// 扫描设备时间
    /**
     * onCurrentUserChange builds its intent from the same action and extra key as string literals
     * rather than from these constants, so a change to the value has to be made in both places.
     */
    public static final String BROADCAST_USERCHANGE = "com.raltazo.iweight.BROADCAST_USERCHANGE";

    /**
     * Signal strength for the il_factory panel. The factory branch of onLeScan stores the absolute
     * value, onRssiReceived stores it as received, and the FACTORY_show message always prints the
     * absolute value.
     */
    private int rssi = 0;
	/**
	 * Kept negative. Factory mode shows its absolute value in et_set_db, so -70 appears as "70".
	 */
    // Contants and config
    // rssi for factory test
    private int defaultDB = -70;
    /**
     * Both are filled once in initConfigs. mBluetoothAdapter is null on a device without
     * Bluetooth, which is why every startLeScan and stopLeScan call on it is guarded by a null
     * check.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;
    // User Infos related
    private MyCircleGroupMainView myCircleGroupView_wei;// 体重圆圈
    private Toolbar toolbar;
	/** 用户头像 ,性别， */
    private CircleImageView civ_slid_userheadimg;//侧滑用户头像
    /**
     * Built lazily in finishUserInitThread and kept, so that the user list footer is added to
     * elv_slid_users only once even though that method runs on every logged-in onResume.
     */
    private LinearLayout footView;
    private TextView tv_body_index;
    // 显示设备信息，工厂测试使用
    /***View名字区****/
    //调试用bleinfo显示
    private TextView tv_show_bleinfo, tv_show_weiinfo, tv_show_curdevice, tv_show_rssi;
    // for rescan and connect
    private Button bt_set_db, bt_rescan_connect;
    private EditText et_set_db;
    /**
     * Set by initIntent when the launching sender is "EditNewUserActivity". initUserParamsOnResume
     * reads height, sex and birthday from it to build the visitor user when LoginAndUserStatus is
     * -1.
     */
    private Intent EditACT_Intent = null;
	/**
	 * 推送通知过来的删除用户Intent
	 */
    private Intent DeleteUser_Intent = null;
    /**
     * Loaded in initConfigs and attached to iv_slid_user_init in initslidingmenu, so initConfigs
     * must run first.
     */
    private Animation loadingAnimation = null;// 加载动画
	/**
	 * 当前扫描到的设备列表
	 */
    // ArrayList<String> to store the user name
    /*** 用于存储用户账号的列表 */
    private ArrayList<String> deviceList, nameList, PreMainList;
	/**
	 * 是否检测蓝牙开关，用户可能拒绝开启蓝牙，只提醒一次
	 */
    private int checkBleIsEnable = 1;
    /**
     * -1 means the last packet carried no known status byte, 0 an unsteady or over-limit weight,
     * and 1 a steady one. jiexiData writes it and returnData reads it. While it is 1, startLeScan
     * does not put the search animation back over the shown weight.
     */
    private int isStabilize = -1;
    private boolean isBindDevice = false;
    /**
     * Lets only one step animation run per step in the stepwise flow. A stable weight that starts
     * a step clears it, and it is set again in the animation's onAnimationEnd and by
     * changeBymsWorkingUI(-1).
     */
    private boolean isBymsAniCanRun = true;
	/**
	 * 是否已完成连接
	 */
    // Wether has done the connect to the device
    private boolean hasDoneConnect = false;
    /**
     * While true, onLeScan ignores advertisements and handleFatMsg drops service data. It is set
     * while the user-choice, history and push-delete dialogs are open and while a child weight
     * result is shown, and cleared by their dismiss listeners or by a reset.
     */
    private boolean pauseUI = false;
    // 最后一次扫描到的需要与之建立连接的设备
    /***变量名字区****/
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    // 是否在成人状态下使用宝印界面
    /***这个标志符用于标识，主界面是显示的婴儿数据还是成人数据*/
    /**
     * 成人使用宝印的修改
     **/
    private boolean isChengRenUseBaoyin = false;
	/**
	 * 当前登陆的地址
	 */
    private String SP_Login_Address = "", SP_User_name = "";
	/**
	 * 登陆与用户状态。-1未登录，1正常登陆
	 */
    // Current Login Or User State
    /***用于记录按钮的状态，查询，登陆，游客等*/
    private int LoginAndUserStatus = -1;
	/**
	 * 用户信息列表
	 */
    // userInfos List
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	/**
	 * 子用户列表
	 */
    // 一个属性下的孩子列表
    /*存放儿童用户*/
    private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
    // 当前用户
	/**
	 * 当前用户
	 */
    // UserInfos for current User
	/** 当前用户的信息类 */
    //保存当前匹配到的数据
    private UserInfos userInfos_current;
    // main的数据源
    private float weightValue_calculate = 0;
    /**
     * These defaults are overwritten by initUserParamsOnResume. For a visitor (LoginAndUserStatus
     * -1) they are taken from EditACT_Intent and used to build the temporary UserInfos.
     */
    private int sex_User = 1;
    private float height_User = 170;
    private String birthday_User = "1990-5-1";
    /**
     * Temperature unit of the current user. It is set to 0 for a visitor and copied from the user
     * otherwise.
     */
    private int tdanwei_User = 0;
    /**
     * Selects the weight unit branch in returnData and changeBymsWorkingUI(-3): 0 kg, 1 lb, 2 st,
     * 3 jin. Any other value falls back to kg in returnData.
     */
    private int weidanwei_User = 0;
    /**
     * Stays "--.--" until a reading arrives. jiexiData writes a sign prefix plus a rounded whole
     * number, and getBodyFatData replaces it with any non-empty temperature sent by the service.
     */
    private String temp_User = "--.--";
    private String[] xianshiweiKedu_team = null;
    private String[] jiliangweiKedu_team = null;
    private int verticalMinDistance = 60 / 2;// 右左滑动的距离
    private int minVelocity = 0;// 右左滑动的速度
    /**
     * Adapter over myMainListViewEntity. That list is cleared and refilled in place in several
     * places, and each of them must call notifyDataSetChanged afterwards.
     */
    private MainListViewAdapter myMainListViewAdapter;
    /**
     * Rows of the adult body-data list. refreshMainListView rebuilds them. returnData and
     * handleFatMsg reset them to placeholder rows when the first row still holds an old measured
     * value.
     */
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    // ListUsers related
	/** 用户详细 列表 */
    private ExpandableListView elv_slid_users;
	/** 侧边栏 适配器 */
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    /**
     * A new instance is created on each refreshRightSlidingViews. initGoogleFit and userChanged
     * push the fit user name into whichever instance is current, so they must run after that
     * refresh.
     */
    private RightSlidingAdapter rightSlidingAdapter;
    /**
     * Registered in registerBroadcast from onCreate and unregistered in onDestroy, so it stays
     * active while the activity is paused.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Created in initConfigs and shown from onResume only on the app's first launch and only for
     * users older than Limit_Baoyin.
     */
    private MyDialog myDialog;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;
    // UserDao for database access
    private UserDao userDao;
    // The SDK Service binded
    //宝印的东西
    private WBYService.RSCBinder rscBinder = null;
	/**
	 * 是否已经绑定设备
	 */
    private boolean hasBinded = false;
    /**
     * Two copies of the same wave animation set. startBoWenAnimation plays the first on
     * iv_main_byms_agin_one, and Msg_BaoYin_BoWen plays the second on iv_main_byms_agin_er 500 ms
     * later.
     */
    private AnimationSet byms_try_agin_aniSet, byms_try_agin_aniSet2;
	// 第一次的体重数="字段步骤一"；表示第一次上称的值
    /**
     * These hold the weights taken at steps one and two. Each step must see a weight different
     * from the other's before it starts.
     */
    //记录位置1
    private float wei_childAndParent_stepone = 0;
	// 第二次的体重数="字段步骤二"；表示第二次上称的值
    //记录位置2
    private float wei_childAndParent_steptwo = 0;
    /**
     * Absolute difference between the two step weights, computed in changeBymsWorkingUI(-3). A
     * value of zero means the round failed and is retried.
     */
    private float wei_child = 0;
	/** current_data = Bluetooth_data - subweight */
    private Float subWeight;//需要减除的重量
	/**
	 * 用户操作步骤，个人信息-2  握手-1   测量-0  结束1  放秤 2
	 */
    /**
     * This is 0 while waiting for the first step and 1 while waiting for the second. Stable
     * readings in stepwise mode are acted on only at these two values.
     */
    // 宝印流程步骤
    private int stepfinish = 0;
    /**
     * Set by showDeleteDialog and consumed by deleteResult. deleteAction returns false for -1.
     */
    private int deleteUserIndex = -1;//当前要删除的用户，在数组中的索引

    /**
     * Only device types 2 and 3 consume it: each 12-second scan in startLeScan uses one, and
     * stopLeScan shows the not-found hint at 0. onResume sets 3, but initScanRunnableConfig sets 1
     * before each restart. With 1, one window runs, the count drops to 0, and the next stop shows
     * the failure.
     */
    private int scanCount = 1;//剩余的扫描次数

    /**
     * what codes for mHandler. Msg_BaoYin_FuOne is also passed straight into changeBymsWorkingUI,
     * whose case -1 is the step reset, so it must stay -1. That method's -2 and -3 cases are
     * called directly and never sent as messages.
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
    // BLE
    private static boolean isLeScanning = false;
    /**
     * Created in initConfigs with this activity as listener. onTouch feeds it root_main's touches,
     * and only onSingleTapUp acts on them.
     */
    private GestureDetector mGestureDetector;
    // Current Login
    private SharedPreferences sp;
    private CoordinatorLayout root_main;
    /**
     * Inflated in initViewsId before setContentView, so every findViewById there runs on this tree
     * rather than on the activity window.
     */
    private View rootView;
    // Slide List
	// 侧边栏
    /**
     * 侧滑栏
     */
    private SlidingMenu mSlidingMenu;
	/** 等待点击的背景 */
    private RelativeLayout ll_main_setting, rl_main_white_notfinddevice, rl_slid_user_init;
    private LinearLayout ll_main_sliding, main_white_new_layout, fr_main_white_layout_inner, ll_main_white_notfinddevicebutton, main_ll_chengren_root, ll_slid_adduser;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private AppBarLayout app_bar_layout;
    private FrameLayout main_fl_baoyin_root, fl_main_blue_layout, fr_main_white_layout, fl_main_byms_agin, fl_main_byms_jiaoyin;
    private ListView lv_rs;
    private ImageButton bt_history, bt_share;
	// 右边侧边栏
	// 底部按钮
    private TextView tv_weight_title, tv_main_wendu, tv_logininandout, tv_main_white_connecthint, tv_rs_head_loginaddress, tv_slid_username, tv_slid_sex, tv_slid_user_init, tv_main_username, tv_main_byms_agin, tv_main_byms_fail, tv_main_byms_step, tv_main_byms_step_document;
	/** 等待动画 */
    private ImageView iv_main_share, iv_slid_user_init, iv_sl_new_edit_title, iv_main_byms_jiaoyin, iv_main_byms_jiaoyin_bg,  iv_main_byms_agin_one, iv_main_byms_agin_er, iv_main_byms_agin_san;
    private LinearLayout il_factory;
    private Button bt_report;
    private LayoutTransition mTransitioner_blue, mTransitioner_white;
    private Animation anim_share_main;
    /**
     * Used by runAnimaiton for the step confirmation buzz.
     */
    private Vibrator mVibrator;
    /**
     * Read by initslidingmenu to size the menu offset, so initConfigs must run before it.
     */
    private int screenW, screenH;
    /**
     * Built lazily by showErrorDialog and set back to null by hideErrorDialog, so the next show
     * builds a new dialog.
     */
    private Dialog errorDialog;
    private RecyclerView myMainListView;
    //Google Fit 相关
    private GoogleFitUtils googleFitUtils;
    private MyHealthDialog healthDialog;
    public static final String BROADCAST_USERCHANGE_STATE = "com.raltazo.iweight.BROADCAST_USERCHANGE_STATE";
    public static final String BROADCAST_ACTION_CUR_USER_CHANGED = "com.raltazo.iweight.BROADCAST_ACTION_CUR_USER_CHANGED";
    /**
     * onCurrentUserChange sends state 1, the value of USERCHANGE_STATE_CURUSERCHANGE, as a
     * literal.
     */
    public static final int USERCHANGE_STATE_CURUSERCHANGE = 1;
    public static final int USERCHANGE_STATE_CURUSERCHANGE_TOTAL = 2;


    /**
     * Binding callbacks for WBYService. A connected binder also makes startLeScanMethod refuse to
     * scan, because hasDoneConnect goes true.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields lets startLeScanMethod start scanning again after the service
            // goes away.
            rscBinder = null;
            hasDoneConnect = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "onServiceConnected");
            // The cast holds because the only bindService call in this class, in
            // refreshUIandBeginConnect, targets WBYService.
            rscBinder = (WBYService.RSCBinder) service;
            hasDoneConnect = true;
            // From here on, getBodyFatData, getADC, getResult and onRssiReceived on this activity
            // receive the service's data.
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
                // Runs after saveHistoryListInMainACT has written history rows on its worker
                // thread. The current user is reread from the database so the views show the saved
                // values.
                case Msg_REFRESH_UI_BYSYNC_HISTORY://收到历史记录后，刷新界面
                    L.i(TAG, "收到历史记录后，刷新界面");
                    // fillCurrentUser may return null. refreshViewsConcernedToUserInfo returns
                    // early on null, and the left list refresh is skipped by the check below.
                    userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
                    refreshViewsConcernedToUserInfo(userInfos_current);
                    if(userInfos_current!=null){
                        refreshLeftListView(userInfos_current);
                    }
                    break;
                // Sent by the unbound scan when a type 0 or 1 device is first latched. It shows
                // the address hint, and if a stepwise layout (id 0 or 1) is visible it restarts
                // the step flow.
                case Msg_ShowCurSelDeviceHintIn_Uncon:
                    mHandler.post(showCurSelDeviceHintIn_Uncon_Runnable);
                    // switchUIinChildOrAdult also switches which root layout is visible, so this
                    // call changes the screen as well as returning the id.
                    int id = switchUIinChildOrAdult(userInfos_current);
                    if (id == 0 || id == 1) {
                        changeBymsWorkingUI(Msg_BaoYin_FuOne);
                    }
                    break;

                // Sent with arg1 0 by an unsteady reading at step 0 and with arg1 1 by
                // onSingleTapUp at step 2. Both lead to changeBymsWorkingUI(-1).
                case Msg_BaoYin_FuOne:
                    changeBymsWorkingUI(msg.what);
                    break;
                // Both steps play the same animation. Its onAnimationEnd reads stepfinish to
                // decide whether step two or the result follows.
                case Msg_BaoYin_One:
                case Msg_BaoYin_Two:
                    runAnimaiton();
                    break;
                // Second wave of the pair. startBoWenAnimation is posted again 2000 ms later, so
                // the waves loop until clearBoWenAnimation or a step reset removes it.
                case Msg_BaoYin_BoWen:
                    iv_main_byms_agin_er.startAnimation(byms_try_agin_aniSet2);
                    mHandler.postDelayed(startBoWenAnimation, 2000);
                    break;
                // All WBYService callbacks arrive here as Bundles built by sendMessage.
                case Msg_HandleFatData:
                    handleFatMsg(msg);
                    break;
                // Sent by the scan callback when the chosen device is of a type other than 0 or 1.
                // It connects only when an address has been latched.
                case Msg_ConnectToFatDevice:
                    if (!TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
                        refreshUIandBeginConnect(extendedBluetoothDevice.getAddress());
                    }
                    break;

                // Sent by onRssiReceived, which only posts it when L.isFactory is true.
                case FACTORY_show:
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                    tv_show_rssi.setText(Math.abs(rssi) + "");
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Drives the stepwise state after each step animation ends. Step 0 moves to 1 and shows the
     * second-step prompt (-2). At step 1 the flow moves to 2 and shows the result (-3) only if the
     * two weights differ. Otherwise it stays at 1 with the gate reopened, waiting for a different
     * stable weight.
     */
    private Animation.AnimationListener byms_jiaoyin_animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Reopening the gate first lets the next stable reading start the following step.
            isBymsAniCanRun = true;

            if (stepfinish == 0) {
                stepfinish = 1;
                changeBymsWorkingUI(-2);
            } else if (stepfinish == 1) {
                // Example: step one records 70.0 and step two 73.5, so the result step computes
                // 3.5 as the child weight.
                if (wei_childAndParent_stepone != wei_childAndParent_steptwo) {
                    stepfinish = 2;
                    changeBymsWorkingUI(-3);
                }
            }
        }
    };
    /**
     * Shows the retry wave. It removes itself before starting, so a repeated post leaves only one
     * pending copy, and it queues Msg_BaoYin_BoWen for the second wave.
     */
    private Runnable startBoWenAnimation = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(startBoWenAnimation);
            tv_main_byms_agin.setVisibility(View.VISIBLE);
            fl_main_byms_agin.setVisibility(View.VISIBLE);
            iv_main_byms_agin_one.startAnimation(byms_try_agin_aniSet);
            mHandler.sendEmptyMessageDelayed(Msg_BaoYin_BoWen, 500);
        }
    };
    /**
     * Posted from onPause. It cancels the wave loop and hides its views.
     */
    private Runnable clearBoWenAnimation = new Runnable() {

        @Override
        public void run() {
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
        // Starts one scan window. Its length and whether it runs depend on the bound device type,
        // and stopLeScan decides whether another window follows.
        @Override
        public void run() {
            // A stable reading keeps its finished circle instead of the search animation.
            if (isStabilize != 1) {
                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_search);
                myCircleGroupView_wei.startAnimation();//开始动画
            }
            // A bound device's type, read from preferences in isBoundDevice, selects the scan
            // behaviour.
            if (hasBinded) {
                int deviceType = (extendedBluetoothDevice.getDeviceType());
                switch (deviceType) {
                    // These types get no scan window here, and stopLeScan does not restart them
                    // either.
                    case -1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    // Types 0 and 1 deliver their weight inside advertisements (see jiexiData), so
                    // they are scanned in short repeated windows rather than connected to.
                    case 0:
                    case 1:
                        rl_main_white_notfinddevice.setVisibility(View.GONE);
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.startLeScan(mLEScanCallback);
                        }
                        mHandler.postDelayed(stopLeScan, BLESCAN_TIME);//2秒后结束扫描
                        break;
                    // Types 2 and 3 are connected through WBYService. Each window is 12 seconds
                    // and uses one scanCount, and a matching advertisement posts
                    // Msg_ConnectToFatDevice.
                    case 2:
                    case 3:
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
                                // With no scans left, the flag is cleared without posting
                                // stopLeScan, so a later startLeScanMethod call can begin a new
                                // chain.
                                isLeScanning = false;
                            }
                        }
                        break;
                }
            } else {
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.startLeScan(mLEScanCallback);
                }
                mHandler.postDelayed(stopLeScan, BLESCAN_TIME);//2秒后结束扫描
            }
        }
    };
    /**
     * Ends a scan window and chooses the next step. It does nothing unless a window is marked as
     * running, so a stale post after initScanRunnableConfig has no effect.
     */
    private Runnable stopLeScan = new Runnable() {
        @Override
        public void run() {
            if (isLeScanning) {
                isLeScanning = false;
                if (mBluetoothAdapter != null && mLEScanCallback != null) {
                    try {
                        // Any exception from stopping the scan is swallowed so that the restart
                        // logic below still runs.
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
                        // Restarting at once gives types 0 and 1 continuous back-to-back windows
                        // while the screen is active.
                        case 0:
                        case 1:
                            L.i(TAG, "stopLeScan。startLeScan");
                            // startLeScanMethod rechecks permission, location and hasDoneConnect
                            // each time, so a chain stops on its own once a connection is marked.
                            startLeScanMethod();
                            break;

                        case 2:
                        case 3:
                            // Retries while attempts remain. scanCount was already decremented in
                            // startLeScan.
                            if (scanCount > 0) {
                                L.i(TAG, "stopScanRunnable.马上重启扫描");
                                L.i(TAG, "stopLeScan。startLeScan");
                                startLeScanMethod();
                            } else {
                                L.i(TAG, "stopScanRunnable.没有发现设备，停止扫描,刷新界面");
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
    // for the main view
    private boolean isFail = false;


    /**
     * 标记是不是第一次测量的
     ***/
    private boolean isNewTest = false;

    /**
     * Draws the latest advertisement reading that jiexiData left in weightValue_calculate,
     * temp_User and isStabilize. It is posted to mHandler so it always runs on the handler's
     * thread.
     */
    private Runnable returnData = new Runnable()
    {
        @Override
        public void run()
        {
            // The last packet had no known status byte, so nothing is redrawn.
            if(isStabilize == -1)
            {
                return;
            }

            // The factory panel shows name, address, weight and signal, with red text for a steady
            // reading, and then returns before the normal screen is touched.
            if (L.isFactory)
            {
                tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                if (isStabilize == 1)
                {
                    tv_show_weiinfo.setTextColor(Color.RED);
                }
                else
                {
                    tv_show_weiinfo.setTextColor(Color.BLACK);
                }
                tv_show_weiinfo.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
                tv_show_rssi.setText(rssi + "");
                return;
            }
            else
            {
                // 设备类型 0 和 2 不显示温度

                if (extendedBluetoothDevice.deviceType == 0 || extendedBluetoothDevice.deviceType == 2)
                {
                    // Device types 0 and 2 send no temperature, so the field is hidden.
                    tv_main_wendu.setVisibility(View.INVISIBLE);
                }
                else
                {

                    tv_main_wendu.setVisibility(View.VISIBLE);

                    String temp = getString(R.string.defaultshowshidu, temp_User, "°C");
                    tv_main_wendu.setText(temp);
                }
            }


            // Weights above MAX_SHOW_WEIGHT are not drawn. jiexiData already turns a steady
            // over-limit value into isStabilize 0.
            if (weightValue_calculate <= StringConstant.MAX_SHOW_WEIGHT)
            {
                // The unit follows weidanwei_User, which initUserParamsOnResume copies from the
                // user or sets by region for a visitor.
                switch (weidanwei_User)
                {
                    case 0:
                        myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "");
                        myCircleGroupView_wei.setUnit("kg");

                        tv_weight_title.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
                        break;
                    case 1:
                        myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(weightValue_calculate) + "");
                        myCircleGroupView_wei.setUnit("lb");

                        tv_weight_title.setText(UtilsSundry.kg2lb(weightValue_calculate) + "lb");
                        break;
                    case 2:
                        myCircleGroupView_wei.setValue((UtilsSundry.kg2st(weightValue_calculate)));
                        myCircleGroupView_wei.setUnit("st");

                        tv_weight_title.setText(UtilsSundry.kg2st(weightValue_calculate) + "st");
                        break;
                    case 3:
                        myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(weightValue_calculate) + "");
                        myCircleGroupView_wei.setUnit(getString(R.string.jin));

                        tv_weight_title.setText(UtilsSundry.kg2jin(weightValue_calculate) + getString(R.string.jin));
                        break;
                    default:
                        myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "");
                        myCircleGroupView_wei.setUnit("kg");

                        tv_weight_title.setText(UtilsSundry.baoLiuYiWei(weightValue_calculate) + "kg");
                        break;
                }
                myCircleGroupView_wei.setName(getString(R.string.weight));
            }


            // A steady reading stops the search animation, swaps in the finished circle and
            // computes BMI from the current user's age and height.
            if (isStabilize == 1)
            {
                myCircleGroupView_wei.stopAnimation();


                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);

                // 计算BMI
                float bmi = HandleData.returnBmiValue(userInfos_current.getAge(),userInfos_current.getHeight(), weightValue_calculate);

                // adc is 0 because advertisements carry none. beginAutoJudge then skips its adc
                // comparison and decides by weight alone.
                BodyFatData bodyFatData = new BodyFatData();
                bodyFatData.setWeight(weightValue_calculate);
                bodyFatData.setBmi(bmi);
                bodyFatData.setAdc(0);

                // isNewTest lets one steady reading per weighing be judged or saved. Later steady
                // packets of the same weighing only redraw. An unsteady packet, or onResume, sets
                // it back to true.
                if (isNewTest)
                {
                    isNewTest = false;

                    // Logged-in users go through beginAutoJudge, which may save the reading or ask
                    // whom it belongs to. Visitors only see BMI and status, and nothing is saved.
                    if (LoginAndUserStatus == 1)
                    {
                        beginAutoJudge(extendedBluetoothDevice.deviceType, bodyFatData);
                    }
                    else
                    {
                        String bmiString = bmi+"";

                        // A BMI of zero or below shows the zanwu placeholder rather than a number.
                        if (bmi<=0f)
                        {
                            bmiString = getString(R.string.zanwu);
                        }
                        tv_body_index.setText(HandleData.getBodyIndex(bmiString, getString(R.string.zanwu)));
                        myCircleGroupView_bmi.setValue(bmiString);
                        // The returned status indexes the bmi_hint string array, so it must stay
                        // within that array's range.
                        myCircleGroupView_bmi.setStatus(bmi<=0f ? getString(R.string.zanwu):(getResources().getStringArray(R.array.bmi_hint))[HandleData.returnBmiStatus(userInfos_current.getSex(),userInfos_current.getAge(),bmi)]);
                        myCircleGroupView_wei.setStatus(getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus( userInfos_current.getHeight(), weightValue_calculate,userInfos_current.getSex(),userInfos_current.getAge())]);
                        myCircleGroupView_wei.setDate(ParseData.getCurrentDate());
                        myCircleGroupView_wei.setTime(ParseData.getCurrentTime());
                    }
                }


            }
            else if (isStabilize == 0)
            {
                // An unsteady packet starts a new weighing: the report button is hidden, hints and
                // circle statuses are cleared, and the next steady packet is treated as new.
                bt_report.setVisibility(View.INVISIBLE);



                tvMainWhiteHintManager(-2, "");
                isNewTest = true;

                myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
                myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
                tv_body_index.setText(HandleData.getBodyIndex(getString(R.string.zanwu), getString(R.string.zanwu)));

                myCircleGroupView_wei.setDate(null);
                myCircleGroupView_wei.setTime(null);

                // 是否需要重置

                if (myMainListViewEntity != null && myMainListViewEntity.size() > 0)
                {

                    // The first row's value tells whether old measurements are still shown. When
                    // it is already zanwu the rows are left alone, so the list is not rebuilt on
                    // every packet.
                    String bfr = myMainListViewEntity.get(0).getValue();


                    if (!getString(R.string.zanwu).equals(bfr))
                    {
                        myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                        myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));

                        // Rebuilds the same fourteen placeholder rows in the same order as
                        // initViewsId.
                        myMainListViewEntity.clear();


                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));


                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));


                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));


                        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu),0));

                        myMainListViewAdapter.notifyDataSetChanged();

                    }


                }


            }


        }
    };

	/**
	 * Receives every advertisement while scanning. It routes by factory mode, pauseUI and binding
	 * state, either parsing weight from the record or asking mHandler to connect.
	 */
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		// Takes the 8 data bytes that start 4 bytes after index in the scan record. If checkData
		// rejects them, the method returns and the previous weight, temperature and status stay as
		// they were.
		private void jiexiData(byte[] scanRecord, int index) {
			byte[] bodyFatRawData = ParseData.subBytes(scanRecord, index + 4, 8);
			if (!AicareBleConfig.checkData(bodyFatRawData)) {
				return;
			}

			String temPrefix = "";
			int rawWeightValue = 0;
			int rawTempValue = 0;
			// Bytes 2 and 3 form the weight high byte first. Byte 4 gives the temperature high
			// part and its sign prefix, and byte 5 the low part.
			for (int i = 0; i < bodyFatRawData.length; i++) {
				if (i == 2) {
					rawWeightValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i])) * 256;
				}
				if (i == 3) {
					rawWeightValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i]));
				}

				if (i == 4) {
					rawTempValue += ParseData.getGaoweiTemp(bodyFatRawData[i]) * 256;
					temPrefix = ParseData.getFuHao(bodyFatRawData[i]);
				}
				if (i == 5) {
					rawTempValue += Integer.valueOf(
							ParseData.binaryToDecimal(bodyFatRawData[i]));
				}
			}

			// The raw value is in tenths of a kilogram. Example: decimal values 2 and 138 in bytes
			// 2 and 3 give 2*256+138 = 650, which is 65.0 kg.
			weightValue_calculate = rawWeightValue / 10f;

			// 温度四舍五入到整数
			BigDecimal wapperValue_temp = new BigDecimal(Float.toString(rawTempValue / 10f));
			// The whole part uses integer division, so the difference from the float value
			// isolates the tenths digit of the temperature.
			BigDecimal wapperValue_temUnit = new BigDecimal(Float.toString(rawTempValue / 10));
			int temp_int = (int) ((wapperValue_temp.subtract(wapperValue_temUnit).floatValue()) * 10);

			// The tenths digit decides rounding, and only above 5 rounds up. Example: raw 237
			// gives 23.7 minus 23.0, digit 7, shown as 24. Raw 235 gives digit 5, shown as 23.
			if (temp_int > 5) {
				temp_User = temPrefix + ((rawTempValue / 10) + 1);
				L.i("temp", "(temp / 10)+1=" + ((rawTempValue / 10) + 1));
			} else {
				temp_User = temPrefix + (rawTempValue / 10);
				L.i("temp", "(temp / 10)=" + (rawTempValue / 10));
			}

			// Users at or above Limit_Baoyin in the normal adult layout get a status for
			// returnData to draw. Younger users, or adults who switched on the stepwise mode,
			// drive the two-step flow instead.
			if (userInfos_current.getAge() >= StringConstant.Limit_Baoyin && !isChengRenUseBaoyin) {

				// Byte 6 carries the status: "CA" is steady and "CE" unsteady, as the Chinese
				// comments mark.
				if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CA")) {
					// 稳定

					isStabilize = 1;
					// A steady weight over the display limit is treated as unsteady, so it is
					// neither drawn nor saved.
					if (weightValue_calculate > StringConstant.MAX_SHOW_WEIGHT) {
						isStabilize = 0;
					}
				} else if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CE")) {
					// 不稳定
					isStabilize = 0;
				} else {
					// Any other status byte makes returnData return without drawing.
					isStabilize = -1;
				}

				// jiexiData only updates fields, and all drawing happens in returnData on
				// mHandler's thread.
				mHandler.post(returnData);
			} else {
				// 宝银秤逻辑
				if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CA")) {
					// 稳定
					if (weightValue_calculate > StringConstant.MAX_SHOW_WEIGHT) {
						// A steady over-limit weight is ignored in the stepwise flow, and no step
						// advances.
						isStabilize = 0;
						return;
					}
					isStabilize = 1;
					// At step 0 the weight must differ from the previous round's step-two weight.
					// Example: a round ends at 73.5 kg with the load still on the scale, and a new
					// steady 73.5 does not start another round until the weight changes.
					if (stepfinish == 0 && wei_childAndParent_steptwo != weightValue_calculate) {
						// The gate lets only the first qualifying packet of a step send a message,
						// and later steady packets wait for the animation to finish.
						if (isBymsAniCanRun) {
							isBymsAniCanRun = false;
							wei_childAndParent_stepone = weightValue_calculate;

							Message msg = mHandler.obtainMessage();
							msg.what = Msg_BaoYin_One;
							msg.sendToTarget();
						}
					}

					// Step two needs a weight different from step one, otherwise the child weight
					// would be zero.
					if (stepfinish == 1 && wei_childAndParent_stepone != weightValue_calculate) {

						if (isBymsAniCanRun) {
							isBymsAniCanRun = false;

							wei_childAndParent_steptwo = weightValue_calculate;

							Message msg = mHandler.obtainMessage();
							msg.what = Msg_BaoYin_Two;
							msg.sendToTarget();
						}

					}

				} else if (ParseData.binaryToHex(bodyFatRawData[6]).equals("CE")) {
					// 不稳定
					isStabilize = 0;
					// An unsteady reading before step one resets the stepwise UI to its first-step
					// prompt.
					if (stepfinish == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = Msg_BaoYin_FuOne;
						msg.arg1 = 0;
						msg.sendToTarget();
					}
				}
			}
		}

		// Advertisement entry point. A null device marks the reading as unusable.
		@Override
		public void onLeScan(BluetoothDevice device, int signalStrength,
						 byte[] scanRecord) {
			L.i("BluetoothAdapter.LeScanCallback");
			if(device != null){

				// In factory mode any nearby scale above the signal threshold is taken, with no
				// binding involved.
				if (L.isFactory) {
					int deviceType = ParseData.getDeviceType(scanRecord);
					// A negative type means the record was not recognised as a scale.
					if (deviceType < 0) {
						return;
					}
					L.i("0718", ".....arg1=" + signalStrength + ",defaultDB="
							+ defaultDB + ",device=" + device.getAddress());
					// Both values are negative, so the test keeps only stronger signals. Example:
					// with defaultDB -70, a device at -65 passes and one at -75 is ignored.
					if (signalStrength > defaultDB) {
						L.i("0718", "arg1=" + signalStrength + ",defaultDB="
								+ defaultDB + ",device=" + device.getAddress());
						switch (deviceType) {
						// For types 0 and 1, each qualifying device overwrites
						// extendedBluetoothDevice, and the parsed reading comes from the one last
						// heard.
						case 0:
						case 1:
							extendedBluetoothDevice.address = device.getAddress();
							extendedBluetoothDevice.name = device.getName();
							extendedBluetoothDevice.deviceType = deviceType;
							int index = HandleData.returnBLEdataIndex(scanRecord);
							rssi = Math.abs(signalStrength);
							jiexiData(scanRecord, index);
							break;
						// For types 2 and 3, the first device seen is latched, and only
						// advertisements from that address request a connection.
						case 2:
						case 3:
							if (TextUtils.isEmpty(extendedBluetoothDevice
									.getAddress())) {
								if (TextUtils.isEmpty(device.getAddress())) {
									return;
								}
								extendedBluetoothDevice.address = device
										.getAddress();
								extendedBluetoothDevice.name = device.getName();
								extendedBluetoothDevice.deviceType = deviceType;
							}
							if (device.getAddress().equals(
									extendedBluetoothDevice.getAddress())) {

								Message msg = mHandler.obtainMessage();
								msg.what = Msg_ConnectToFatDevice;
								msg.sendToTarget();
							}
							break;

						default:
							break;
						}

					}
				} else {

					// Readings are dropped while pauseUI holds, so an open dialog is not overtaken
					// by a new weighing.
					if (pauseUI) {// 界面暂停时不处理广播数据
						return;
					}

					// With a bound device, advertisements from every other address are ignored.
					if (hasBinded) {

						if (device.getAddress().equals(extendedBluetoothDevice.getAddress())) {

							// Debug hex dump of the whole record, with single-digit hex pairs
							// padded to two characters.
							if (L.isDebug) {
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < scanRecord.length; i++) {
									String string = ParseData.binaryToHex(scanRecord[i]);
									if (string.length() == 1) {
										string = "0" + string;
									}
									sb.append(string);
								}
								L.i("guangbolog", "arg0.address=" + device.getAddress() + ",广播内容sb=" + sb);
							}

							// 如果设备名称更新，则插入网络更新并保存至内存
							if (device.getName() != null) {
								// A new advertised name is written to preferences and, when a
								// network is available, sent with RequestTask.
								if (!device.getName().equals(sp.getString(StringConstant.SP_DeviceName, StringConstant.Default_DeviceName))) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString(StringConstant.SP_DeviceName, device.getName());
									editor.commit();
									if (Network.isNetworkConnect(MainActivity.this)) {
										new RequestTask(MainActivity.this, device.getName()).execute();
									}
								}
							}

							int deviceType = extendedBluetoothDevice.getDeviceType();

							// The bound type chooses the path: 0 and 1 parse the advertisement,
							// and every other type asks mHandler to connect through the service.
							switch (deviceType) {
								case 0:
								case 1:
									int index = HandleData.returnBLEdataIndex(scanRecord);
									jiexiData(scanRecord, index);
									break;

								default:

									Message msg = mHandler.obtainMessage();
									msg.what = Msg_ConnectToFatDevice;
									msg.sendToTarget();

									break;
							}
						}

					} else {

						int deviceType = ParseData.getDeviceType(scanRecord);

						String deviceName = device.getName();

						SharedPreferences.Editor editor = sp.edit();
						editor.putInt(StringConstant.SP_BindDevice_DeviceType, deviceType);
						if (deviceName != null) {
							editor.putString(StringConstant.SP_DeviceName, deviceName);
							if (Network.isNetworkConnect(MainActivity.this)) {
								new RequestTask(MainActivity.this, deviceName).execute();
							}
						}
						editor.commit();

						L.i(TAG, "没有绑定时:onLeScan.deviceType=" + deviceType + ",arg0=" + device.getAddress());

						// Records that are not a recognised scale type go no further.
						if (deviceType < 0){
							return;
						}

						// The first valid device becomes the working device. Types 0 and 1 also
						// trigger the address hint because they are never connected.
						if (TextUtils.isEmpty(extendedBluetoothDevice.getAddress())) {
							if (TextUtils.isEmpty(device.getAddress())) {
								return;
							}
							extendedBluetoothDevice.address = device.getAddress();
							extendedBluetoothDevice.deviceType = deviceType;

							switch (deviceType) {
								case 0:
								case 1: {
									Message msg = mHandler.obtainMessage();
									msg.what = Msg_ShowCurSelDeviceHintIn_Uncon;
									msg.sendToTarget();

								}
								break;

								default:
									break;
							}
						}
						// Records from the latched address are processed. The type is refreshed
						// from each record before choosing parse or connect.
						if (device.getAddress().equals(extendedBluetoothDevice.getAddress())) {

							extendedBluetoothDevice.deviceType = deviceType;

							switch (deviceType) {
								case 0:
								case 1:

									int index = HandleData.returnBLEdataIndex(scanRecord);
									jiexiData(scanRecord, index);
									break;

								default:

									Message msg = mHandler.obtainMessage();
									msg.what = Msg_ConnectToFatDevice;
									msg.sendToTarget();
									break;
							}

						}

					}

				}

			}else{
				// A null device leaves returnData nothing to draw on its next run.
				MainActivity.this.isStabilize = -1;
			}

		}

	};
	/**
	 * Last hint mode at or above -1 passed to tvMainWhiteHintManager. Modes -2 and -3 only act
	 * while it is below 0, which means while the hint was last cleared with -1.
	 */
	private int statusForTVShow = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: initConfigs fills sp, the adapter, screenW and loadingAnimation,
		// which initViewsId and initslidingmenu then use, and the content view is set before the
		// sliding menu attaches to the activity.
		super.onCreate(savedInstanceState);

		L.i(TAG, TAG + ".onCreate");

		// Sent before anything else, using the action string from
		// StringConstant.closeLoginAndRstUI.
		sendBroadcast(new Intent(StringConstant.closeLoginAndRstUI));

		initIntent(getIntent());
		initConfigs();
		initViewsId();
		setContentView(rootView);
		initslidingmenu();
		doOtherInit();
		// Used by changeBymsWorkingUI(-1) for the connecting animation on the footprint image.
		alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);
	}

	/**
	 * Saves the service's history records on a new thread, each to the user named in the record.
	 * It always sends Msg_REFRESH_UI_BYSYNC_HISTORY at the end, even for a null or empty list, so
	 * the screen is reloaded from the database.
	 */
	private void saveHistoryListInMainACT(final ArrayList<BodyFatData> list) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (list != null && list.size() > 0) {

					UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
					for (int i = 0; i < list.size(); i++) {

						BodyFatData recordData = list.get(i);

						// Records with no name cannot be matched to a user and are skipped.
						if(!TextUtils.isEmpty(recordData.getName())){

							// A record is skipped when any of the first three two-character groups
							// of its sequence is "00". The same sequence is turned into date and
							// time by getTimeBySequence.
							String sequence = recordData.getSequence();
						if ("00".equals(sequence.substring(0, 2)) || "00".equals(sequence.substring(2, 4))
								|| "00".equals(sequence.substring(4, 6))) {
							continue;
						}

						// Names with no stored user under this login are skipped.
						UserInfos userInfos = dao.fillCurrentUser(recordData.getName(), SP_Login_Address);
						if (userInfos == null) {
							continue;
						}

						String dataChartName = dao.getDataChartName(recordData.getName(), SP_Login_Address);

						try {
							// Parsed in Locale.US so the pattern does not depend on the device
							// locale. A malformed sequence throws ParseException, which is caught
							// below, and that record is skipped.
							Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(ParseData.getTimeBySequence(sequence)[0] + " " + ParseData.getTimeBySequence(sequence)[1]);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							calendar.setTimeZone(TimeZone.getDefault());
							// Calendar numbers Sunday as 1, so the stored day runs from Sunday 0
							// to Saturday 6. Example: a Wednesday is stored as 3.
							int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
							int week_of_month = calendar.get(Calendar.WEEK_OF_MONTH);
							float bmi_currentData = 0;// 最新体重Bmi值
							// BMI is stored only for users at or above Limit_Bmishow and only for
							// a positive weight. Otherwise 0 is stored.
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
							userInfos.setBmi_status(HandleData.returnBmiStatus(userInfos.getSex(), userInfos.getAge(), bmi_currentData));
							userInfos.setBfr(recordData.getBfr());
							userInfos.setSfr(recordData.getSfr());
							userInfos.setUvi(recordData.getUvi());
							userInfos.setRom(recordData.getRom());
							userInfos.setBmr(recordData.getBmr());
							userInfos.setBm(recordData.getBm());
							userInfos.setVwc(recordData.getVwc());
							userInfos.setBodyage(recordData.getBodyage());
							userInfos.setPp(recordData.getPp());
							// A record's adc replaces the stored one only when it is positive.
							userInfos.setAdc(recordData.getAdc() > 0 ? recordData.getAdc() : userInfos.getAdc());
							dao.updateOneUserInfos(userInfos);

						} catch (ParseException e) {
							e.printStackTrace();
						}

						}

					}

				}
				// The message switches back to mHandler's thread for the view refresh.
				Message msg = mHandler.obtainMessage();
				msg.what = Msg_REFRESH_UI_BYSYNC_HISTORY;
				msg.sendToTarget();

			}
		}).start();
	}

	private int time_CurGetData = 0;
    /****
     * 主页 连接状态 显示状态 处理
     */

	private int actionForTVConnect = -1;
	/**
	 * Ends the history-count hint 8 seconds after mode 8 shows it, and saves the service's history
	 * list. onClick removes it when the user opens the sync screen instead.
	 */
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

	/**
	 * Second link of the connection hint chain, posted 2 seconds after the current-device hint.
	 */
	private Runnable showSyncHistoryCountRunnable_Conn = new Runnable() {

		@Override
		public void run() {
			tvMainWhiteHintManager(8, "");
		}
	};

	private Animation alpha = null;
	/**
	 * Set to 1 on the first back press and reset to 0 after 2000 ms. A second press while it is 1
	 * exits.
	 */
	//记录按下的次数

	private int mBackKeyPressedTimes = 0;

	/**
	 * Started when the service reports connection state 4. The chain is: device hint, 2 s, history
	 * count (mode 8), 8 s, then hide and save.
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
	 * Used when a type 0 or 1 device is first latched without a connection. It shows the address
	 * and clears the hint after 5 seconds.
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

	/**
	 * Only records the intent. A delete-user push is then handled on the onResume that follows.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}

	/**
	 * Unregisters the receiver and tears down the service connection. stopService does the
	 * teardown only while a binder is held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, TAG + ".onDestroy");

		unregisterReceiver(myBroadcastReceiver);
        stopService();
        Log.e("TAG", "mainActivity onDestroy: ");
        if (googleFitUtils != null) {
            googleFitUtils.disconnect();
        }
	}

    /**
     * Order of teardown: tell the device to disconnect, unbind, drop the reference so the
     * connected flags reset, then stop the started service.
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

	/**
	 * Stops scanning and the wave loop when leaving the screen. It also saves the current user to
	 * the youke_* preferences when that user is the one named by returnYoukeName, because
	 * shuaXinOneUserInfos never writes that user to the database.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bt_report.setVisibility(View.INVISIBLE);
		mHandler.post(stopLeScan);
		mHandler.post(clearBoWenAnimation);
		initScanRunnableConfig();
        if(LoginAndUserStatus==1){
    		if(userInfos_current!=null){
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
		// Request codes REQUEST_LOCATION_CODE and REQUEST_GPS_CODE come from
		// PermissionsCheckActivity. Location restarts the scan only if coarse location was
		// granted.
		super.onActivityResult(requestCode, resultCode, data);
		L.i(TAG, "onActivityResult，结果吗arg1="+resultCode+",请求吗arg0="+requestCode);
		if (requestCode != StringConstant.REQUEST_ENABLE_BT && requestCode != 16061) {
			if (requestCode == REQUEST_LOCATION_CODE) {
				if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION")) {
					startLeScanMethod();
				}
			} else if(requestCode==REQUEST_GPS_CODE) {
	            startLeScanMethod();
	        }
		}

	}

	/**
	 * Rebuilds the per-visit state on every resume. It chooses login state and current user,
	 * refreshes both menus, then decides whether to scan, reuse a binder, ask for Bluetooth or
	 * handle a pending push.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, TAG + ".onResume");
		pauseUI = false;
		rl_slid_user_init.setVisibility(View.VISIBLE);
		// The scan paths below call initScanRunnableConfig, which sets scanCount to 1 again before
		// scanning starts.
		scanCount=3;
		deviceList = new ArrayList<String>();
		isNewTest = true;
		isStabilize = -1;
		isChengRenUseBaoyin = false;
		// A new device object with no address lets the scan callback latch a fresh device.
		// isBoundDevice replaces it when a bound address is stored.
		extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, true, 2, "");
		statusForTVShow = -1;
		// State 0 means logged in without a current user. initLoginAndUserStatus has already
		// started EditNewUserActivity and finished this one, so nothing else runs.
		initLoginAndUserStatus();
		if (LoginAndUserStatus == 0) {
			return;
		}
		initCurrentUserInfosWithLogin();
		initUserParamsOnResume();
		// The dialog appears once per application start: the flag is cleared even when the age
		// test or factory mode skips the dialog.
		if ( ((MyApplication) getApplicationContext()).isFirst()) {
			if (userInfos_current.getAge() > StringConstant.Limit_Baoyin && !L.isFactory) {
				myDialog.show();
			}
			((MyApplication) getApplication()).setFirst(false);
		}
		//刷新左右边拉的所有界面
		refreshRightSlidingViews(userInfos_current);
        refreshLeftSlidingViews(userInfos_current);

        // With Bluetooth on, the bound device is loaded. With it off, hint mode 9 turns the hint
        // into a button that opens the Bluetooth request.
        if (isBLEEnabled()) {
            isBoundDevice();
        } else {
            tvMainWhiteHintManager(9, "");
        }
		// userInfos_current is non-null here for states -1 and 1, because initUserParamsOnResume
		// or initCurrentUserInfosWithLogin has just built it.
		if (LoginAndUserStatus >= 0) {
			refreshUIByUserChange();
		}
		//db转存本地缓存
		if (LoginAndUserStatus == 1) {
			userInfosSQLiteDAO.initusers(userInfosList, SP_Login_Address);
			userInfosSQLiteDAO.getAllChildUserInfos(childList, SP_Login_Address);
			finishUserInitThread();
		}

		// Visitor path: factory mode rescans at once, and otherwise an existing binder is reused
		// without a new scan.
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
		
		// The Bluetooth request is shown once per activity instance. Returning here also skips the
		// push-delete dialog and the fit setup on this resume.
		if (!isBLEEnabled() && checkBleIsEnable == 1) {
			L.i(TAG, TAG + ".onResume.showBLEDialog");
			showBLEDialog();
			checkBleIsEnable = 0;
			return;
		}
		L.i(TAG, "收到删除用户推送0");
		// A pending delete-user push is shown only to a logged-in user and then cleared, so it
		// appears once.
		if (LoginAndUserStatus == 1) {
			L.i(TAG, "收到删除用户推送1");
			if (DeleteUser_Intent != null) {
				L.i(TAG, "收到删除用户推送2");
				showDelUserByPushDialog(DeleteUser_Intent);
				DeleteUser_Intent = null; 
			}
		}
        // googleFitUtils is created only outside China. Right-menu row 8 creates it on demand
        // otherwise.
        final boolean inChina = UtilsSundry.isInChina(this);
		if (!inChina) {
            initGoogleFit();
        }
	}

    /**
     * Picks the fit user name saved under "FIT_USER_NAME", or the current user's name when none is
     * saved. It only connects and labels the menu row when a name was saved.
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
     * Looks up a fresh adapter on every call, so it follows the current Bluetooth state. A device
     * without an adapter counts as disabled.
     */
    private boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		if(mBluetoothAdapter!=null&&mBluetoothAdapter.isEnabled()){
			return true;
		}		
		return false;
	}

	/**
	 * onActivityResult takes no action for REQUEST_ENABLE_BT.
	 */
	private void showBLEDialog() {
		L.i("bczbleonoff", TAG + "showBLEDialog");
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, StringConstant.REQUEST_ENABLE_BT);
	}

	/**
	 * A stored bound address sets hasBinded and rebuilds extendedBluetoothDevice from the stored
	 * type, which defaults to 2. Types 0 and 1 never connect, so hasDoneConnect is cleared to keep
	 * their scans allowed.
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
	 * Result reported by the NewLoadingDialog that showDeleteDialog opens. Only "success" removes
	 * the user locally; every other value just shows a message, and the dialog is always
	 * dismissed.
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
	 * Called when the visitor profile is edited. Name, birthday, height and sex go to preferences,
	 * and then the screen and listeners are told that the current user changed.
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
	 * Limit_Baoyin. It then posts Msg_BaoYin_FuOne with arg1=1 and consumes the tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
			// stepfinish becomes 2 only after the result step, so a tap dismisses the shown child
			// weight and restarts the flow.
			if (stepfinish == 2) {
				Message message = mHandler.obtainMessage();
				message.what = Msg_BaoYin_FuOne;
				message.arg1 = 1;
				message.sendToTarget();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Whatever the detector returns is reported as consumed, so root_main keeps a touch only
		// when onSingleTapUp acted on it.
		return mGestureDetector.onTouchEvent(event);
	}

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
                // The second press starts InfosUpAndDownService before finishing, so that work
                // goes on after the screen closes.
                startService(new Intent(this, InfosUpAndDownService.class));
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * Index comes from the user list adapter and refers to userInfosList. The choice is saved in
	 * preferences, the menu is closed and the stepwise mode is turned off before the views and
	 * listeners are refreshed.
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
		// Only opens the confirmation. The deletion finishes later in deleteResult.
		showDeleteDialog(index);

	}

	@Override
	public void modifyUser(int index) {
		// The user is passed by name, so EditUserNewActivity loads its own copy.
		Intent intent = new Intent(MainActivity.this, EditUserNewActivity.class);
		intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
		intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
		intent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
		intent.putExtra("name", userInfosList.get(index).getName());
		startActivity(intent);
	}

	@Override
	public void insertToCurUser(BodyFatData bodyFatData) {
		// Callback from DialogResultChoose when the reading belongs to the user on screen.
		shujuInsertToCurUser(bodyFatData);
	}

	@Override
	public void insertToLastChooserUser(String userName, BodyFatData bodyFatData) {
		// Callback from DialogResultChoose when another user is picked. The reading is saved to
		// that user, who then becomes the current user with the same steps as changeUser.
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

    /**
     * Factory-only restart. The typed threshold is clamped to 0..120 and stored negated. Example:
     * "85" gives -85, "150" is shown as 120 and gives -120, empty gives -70. The latched address
     * is cleared so a new device can be taken.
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
                defaultDB = 0 - dbValue;
            }
            L.i("0718", "onclick.defaultDB=" + defaultDB);
            tv_show_curdevice.setText("暂无");
            tv_show_rssi.setText("暂无");
            extendedBluetoothDevice.address = "";
            // unbind service and stop service
            if (rscBinder != null) {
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

    /**
     * Dispatches on which view was tapped. Most paths depend on LoginAndUserStatus and on whether
     * the current user is the one named by returnYoukeName.
     */
    @Override
    public void onClick(View v) {// 点击事件
        if (v.equals(myCircleGroupView_wei)) { // 体重详细界面展示
            if (LoginAndUserStatus == 1) {
                // The three circles pass currentItem -3, -2 and -1, while list rows pass their row
                // position, which is 0 or more.
                if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoanalysisdata);
                } else {
                    Intent intent = new Intent(this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", BodyFatData.WEIGHT);
                    intent.putStringArrayListExtra("nameList", nameList);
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
            // actionForTVConnect is set by tvMainWhiteHintManager together with the hint text, so
            // a tap does what the shown hint offers. -1 does nothing.
            switch (actionForTVConnect) {
                // 1.去绑定
                case 0:
                    try {
                        // A connected service is stopped before the bind screen opens, so it
                        // releases the device.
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
                    // Cancels the pending auto-save of history, leaving the records to
                    // SyncHistoryActivity.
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
                    if (!isBLEEnabled()) {
                        showBLEDialog();
                    }
                    break;
            }
        } else if (v.equals(ll_main_sliding)) {// 滑动侧边栏
            // initslidingmenu swaps the two menus for isAr, so the two buttons swap targets to
            // match.
            if (UtilsSundry.isAr(this)) {
                rightListToggle();
            } else {
                mSlidingMenu.toggle();
            }
        } else if (v.equals(ll_main_setting)) {// 设置
            if (UtilsSundry.isAr(this)) {
                mSlidingMenu.toggle();
            } else {
                rightListToggle();
            }
        } else if (v.equals(ll_slid_adduser)) { // 点击新增用户
            // At most 8 users can be added from this menu.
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
            bt_report.setVisibility(View.INVISIBLE);
        } else if (v.equals(bt_set_db) || v.equals(bt_rescan_connect)) {
            factoryReConnect();
        } else if (v.equals(tv_logininandout)) { // 登入或注销：点击登陆或者注销
            // A visitor goes to the login screen. A logged-in user gets a confirmation, and its
            // confirm button calls query.
            if (LoginAndUserStatus == -1) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                finish();
                startActivity(intent);
            } else if (LoginAndUserStatus == 1) {
                DialogTips dialogTips = new DialogTips(this, this, DialogTips.LOGOUT);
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
                if (nameUser.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                    T.showShort(this, R.string.youkenoshare);
                } else {
                    Locale l = Locale.getDefault();
                    String language = l.getLanguage();
                    String country = l.getCountry();
                    String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    // A zh-CN locale opens ZhShareActivity for users aged 6 or more. Other locales
                    // need storage permission, and a denial comes back through
                    // onPermissionsDenied.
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
                                    REQUEST_STORAGE_CODE, permission);
                        }
                    }
                }
            } else {
                T.showShort(this, R.string.fangkebunengshiyongthis);
            }
        } else if (v.equals(tv_main_byms_fail)) {
            startActivity(new Intent(this, HelpForConnectActivity.class));
        } else if (v.equals(iv_main_byms_jiaoyin)) {
            // The footprint image only acts as a rescan button after scanning has failed.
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
        // Location granted through EasyPermissions restarts the scan. Other requests are handled
        // by the base class.
        if (requestCode == REQUEST_LOCATION_CODE
                && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLeScanMethod();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied location or storage request brings back the rationale dialog from the base
        // class.
        if (requestCode == REQUEST_LOCATION_CODE || requestCode == REQUEST_STORAGE_CODE) {
            showDialogs(requestCode);
        }
    }

    @Override
    public void cancel(int requestCode) {
        // After the base class handles the cancel, a still-missing location permission shows its
        // rationale again. Storage cancellations are not re-asked.
        super.cancel(requestCode);
        if (requestCode != REQUEST_STORAGE_CODE && !EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showDialogs(requestCode);
        }
    }

    /**
     * Maps a request code to its rationale text and shows it through the base class dialog.
     */
    private void showDialogs(int requestCode) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            showPermissionDialog(getString(R.string.request_permission_location), REQUEST_LOCATION_CODE, false);
        } else if (requestCode == REQUEST_STORAGE_CODE) {
            showPermissionDialog(getString(R.string.request_permission_storage), REQUEST_STORAGE_CODE, false);
        }
    }

    /**
     * Single entry point for scanning. It checks location permission, then the location service,
     * then starts a chain only if none is running and nothing is connected. The request code is
     * the key that permissionArr holds for the location permission.
     */
    private synchronized void startLeScanMethod() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_location),
                    permissionArr.keyAt(permissionArr.indexOfValue(Manifest.permission.ACCESS_COARSE_LOCATION)),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            if (isGpsOpen(this)) {
                L.i(TAG, "startLeScanMethod.isLeScanning=" + isLeScanning);
                // This guard keeps a second start/stop chain from running beside the first and
                // stops scanning once a connection is marked.
                if (!isLeScanning && !hasDoneConnect) {
                    L.i(TAG, "startLeScanMethod");
                    isLeScanning = true;
                    mHandler.post(startLeScan);
                } else {
                    L.i(TAG, "startLeScanMethod不做处理");
                }
            } else {
                showPermissionDialog(getString(R.string.request_permission_location), REQUEST_GPS_CODE, false);
            }
        }
    }

    /**
     * Cancels any running scan and both queued runnables, and sets scanCount to 1. Every restart
     * calls this first so that only one chain is queued.
     */
    private void initScanRunnableConfig() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLEScanCallback);
        }
        mHandler.removeCallbacks(startLeScan);
        mHandler.removeCallbacks(stopLeScan);
        isLeScanning = false;
        scanCount = 1;
    }

    // 已经完成了用户列表的加载和初始化后
    private void finishUserInitThread() {
        L.i("bczinitdata", "完成OKOK");
        L.i(TAG, "finishUserInitThread.完成OKOK");
        // Hides the loading overlay of the user list now that userInfosList is loaded.
        rl_slid_user_init.setVisibility(View.GONE);
        if (footView == null) {
            footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listuser_footview, null);
            footView.setOnClickListener(this);
            elv_slid_users.addFooterView(footView);
        }
        myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(userInfosList, this, this);
        elv_slid_users.setAdapter(myBaseExpandableListAdapter);
        // Expanding one user collapses every other group, so only one user's actions are open at a
        // time.
        elv_slid_users.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < myBaseExpandableListAdapter.getGroupCount(); i++) {
                    if (groupPosition != i)
                        elv_slid_users.collapseGroup(i);
                }
            }
        });
        // Without a binder the device still has to be found. With one, the listener is reattached
        // and the connected state restored.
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
            // For a third-party login, the stored account for that platform is removed. QQ is used
            // when no type name was saved.
            String type = sp.getString("THIRD_TYPE_NAME", "");
            Platform platform = ShareSDK.getPlatform(TextUtils.isEmpty(type) ? QQ.NAME : type);
            platform.getDb().removeAccount();
        }

        // The saved fit user and the login keys are cleared before returning to the login screen,
        // so the next onResume starts from state -1.
        SPUtils.put(this, "FIT_USER_NAME", "");

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isLoginByThird", false);
        editor.putString(StringConstant.SP_Login_ADDRESS, "");
        editor.putString(StringConstant.SP_CurrentUserName, "");
        editor.putString("THIRD_TYPE_NAME", "");
        editor.commit();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
        finish();
        startActivity(intent);
    }

    private void showErrorDialog() {
        // Built once and not cancelable. The AUTH_STATUS branch of the receiver shows it and
        // finishes the activity 5 seconds later.
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            this.getString(R.string.ble_error,
                                    this.getString(R.string.app_name))).create();
            errorDialog.setCancelable(false);
        }
        errorDialog.show();
    }

    private void hideErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    // 蓝牙断开的回调
    private void onDisConnect() {
        // In factory mode a drop rescans at once. Otherwise hint mode 0 offers a rescan, and the
        // connected flags are cleared so startLeScanMethod will run.
        if (L.isFactory) {
            rscBinder = null;
            factoryReConnect();
        } else {
            tvMainWhiteHintManager(0, getString(R.string.click_to_reconnect));
            rscBinder = null;
            hasDoneConnect = false;
        }
    }


    /**
     * Readings are paused while the dialog is open and resume when it is dismissed.
     */
    private void showHistoryDialog() {
        ShowHistoryDialog dialog = new ShowHistoryDialog(MainActivity.this);
        dialog.setTitle("历史记录");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseUI=false;
            }
        });
        dialog.show();
        pauseUI=true;
    }

    private void rightListToggle() {
        // Toggles the secondary menu, which initslidingmenu makes the right or left panel
        // depending on isAr.
        if (mSlidingMenu.isSecondaryMenuShowing())
            mSlidingMenu.showContent();
        else
            mSlidingMenu.showSecondaryMenu();
    }


    /**
     * Deletes from the database first and changes userInfosList only on success. Deleting the last
     * user clears the current name and opens EditNewUserActivity. Deleting the current user makes
     * the last remaining user current. Example: [A, B, C] with B current, delete index 1, leaves
     * [A, C] with C current.
     */
    private boolean deleteAction(final int position) {
        if (position == -1)
            return false;
        boolean isCurrentUser = userInfos_current.getName().equals(userInfosList.get(position).getName());
        if (userInfosSQLiteDAO.deleteUser(userInfosList.get(position).getId(), userInfosList.get(position).getDataChartName())) {
            userInfosList.remove(position);
            if (userInfosList.size() <= 0) {
                SharedPreferences.Editor editSp = sp.edit();
                editSp.putString(StringConstant.SP_CurrentUserName, "");
                editSp.commit();
                Intent newIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
                newIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                newIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);

                finish();
                startActivity(newIntent);
            } else {
                if (isCurrentUser) {
                    userInfos_current = userInfosList.get(userInfosList.size() - 1);

                    SharedPreferences.Editor editSp = sp.edit();
                    editSp.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
                    editSp.commit();
                    isChengRenUseBaoyin = false;
                    onCurrentUserChange();

                }
                refreshUIByUserChange();
                myBaseExpandableListAdapter.notifyDataSetChanged();
                // All groups are collapsed so that an expanded row does not point at a shifted
                // user.
                int count = elv_slid_users.getCount();
                for (int i = 0; i < count; i++) {
                    elv_slid_users.collapseGroup(i);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 没有新增用户，切换了用户
     */
    private void refreshUIByUserChange() {
        // A stepwise layout always restarts at step one when the user changes.
        int type = switchUIinChildOrAdult(userInfos_current);
        if (type == 0 || type == 1) {
            changeBymsWorkingUI(-1);
        }
        refreshViewsConcernedToUserInfo(userInfos_current);
    }

    private void onCurrentUserChange() {
        // Tells other listeners that the current user changed, with state 1.
        Intent intent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
        intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 1);
        sendBroadcast(intent);
    }


    /**
     * 根据当前人的type刷新指定的view，在华氏摄氏度，登陆状态（名字及状态），当前选择人的type下被需要的view
     */
    private void refreshMainViewsByType(int uiType, UserInfos userInfos) {
        // Fahrenheit is derived from the stored Celsius text. Example: "25" gives 25*9/5+32 =
        // 77.0.
        if (userInfos.getTdanwei() == 1) {
            String wenduText = temp_User.equals(getString(R.string.zanwu))
                    ? ""
                    : "" + UtilsSundry.baoLiuYiWei(Float.valueOf(temp_User) * 9.0F / 5.0F + 32.0F);
            String wenduText2 = getString(R.string.defaultshowshidu, wenduText, "°F");
            tv_main_wendu.setText(wenduText2);
        } else {
            String wenduText2 = getString(R.string.defaultshowshidu, temp_User, "°C");
            tv_main_wendu.setText(wenduText2);
        }
        if (LoginAndUserStatus == -1)
            tv_main_username.setText(R.string.fangke);
        if (LoginAndUserStatus == 1) {
            // The account's youke user is shown under a fixed label, not under its stored name.
            if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                tv_main_username.setText(getString(R.string.youke));
            } else {
                tv_main_username.setText(userInfos.getName().trim());
            }
        }
        // A reading built from the user's stored values. Position 3 makes refreshMainListView show
        // how many days ago it was taken through setPreTime.
        BodyFatData bodyFatData = new BodyFatData("", userInfos.getWeight(), userInfos.getBmi(), userInfos.getBfr(),
                userInfos.getSfr(), userInfos.getUvi(), userInfos.getRom(), userInfos.getBmr(), userInfos.getBm(),
                userInfos.getVwc(), userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(), userInfos.getSex(),
                userInfos.getAge(), userInfos.getHeight(), userInfos.getAdc());
        refreshMainListView(bodyFatData, userInfos, 3);
    }

    /**
     * 0说明年龄小于宝印界限，处于宝印；1说明成人使用宝印界面；2成人
     */
    private int switchUIinChildOrAdult(UserInfos currentSelectChild) {
        // Age is tested first, so a child always gets the stepwise layout. isChengRenUseBaoyin
        // only matters for users at or above Limit_Baoyin.
        if (currentSelectChild.getAge() < StringConstant.Limit_Baoyin) {
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 0;
        } else if (isChengRenUseBaoyin) {
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 1;

        } else {
            app_bar_layout.setExpanded(true);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.WHITE);
            main_fl_baoyin_root.setVisibility(View.INVISIBLE);
            main_ll_chengren_root.setVisibility(View.VISIBLE);
            tv_weight_title.setTextColor(getResources().getColor(R.color.white));
            return 2;
        }
    }

    /**
     * 根据当前选择的人的数据刷新 slid left 和main view的view。
     */
    private void refreshViewsConcernedToUserInfo(UserInfos userInfos) {
        if (userInfos == null)
            return;
        if (userInfos_current == null)
            return;
        // Only a user whose name ends with the current user's name is drawn, so updates for other
        // users only reach the database and the list.
        if (userInfos.getName().endsWith(userInfos_current.getName())) {
            refreshLeftSlidingViews(userInfos);
            L.i(TAG, "refreshViewsConcernedToUserInfo.userInfos=" + userInfos
                    + ",extendedBluetoothDevice=" + extendedBluetoothDevice);
            refreshMainViewsByType(extendedBluetoothDevice.deviceType, userInfos);
        }
    }

    private void refreshLeftSlidingViews(UserInfos userInfos) {
        // Sex 1 shows as boy, and any other value as girl.
        tv_slid_sex.setText(userInfos.getSex() == 1 ? R.string.boy : R.string.girl);
        // A visitor sees the name label with the loading spinner and the add-user entry hidden.
        if (LoginAndUserStatus == -1) {
            tv_slid_user_init.setVisibility(View.VISIBLE);
            iv_slid_user_init.clearAnimation();
            iv_slid_user_init.setVisibility(View.INVISIBLE);
            ll_slid_adduser.setVisibility(View.INVISIBLE);
            tv_slid_username.setText(R.string.fangke);
        }
        if (LoginAndUserStatus == 1) {
            if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                tv_slid_username.setText(getString(R.string.youke));
            } else {
                tv_slid_username.setText(userInfos.getName());
            }
        }
        civ_slid_userheadimg.setImageBitmap(userInfos.getHeadion());
    }

    private void refreshRightSlidingViews(UserInfos userInfos) {

        // The menu row reads baoyingmoshi except for an adult already in stepwise mode, which gets
        // chengrenmoshi.
        int buttonDesTextId = R.string.baoyingmoshi;
        if (!(userInfos.getAge() < StringConstant.Limit_Baoyin)) {
            // 是成人
            if (isChengRenUseBaoyin) {
                buttonDesTextId = R.string.chengrenmoshi;
            }
        }
        int loginAndOutTextId = -1;
        if (LoginAndUserStatus == 1) {
            // A third-party login shows its stored user name instead of the login address.
            if(!sp.getBoolean("isLoginByThird",false)){
                tv_rs_head_loginaddress.setText(SP_Login_Address);
            }else{
                tv_rs_head_loginaddress.setText(sp.getString("thirdUserName".trim(),""));
            }
            loginAndOutTextId = R.string.loginout;

        } else
            loginAndOutTextId = R.string.dianjidenglu;

        tv_logininandout.setText(loginAndOutTextId);


        // A new adapter replaces the old one, so any fit user name has to be set again afterwards.
        // onResume calls initGoogleFit after this for that reason.
        rightSlidingAdapter = new RightSlidingAdapter(this, buttonDesTextId);
        lv_rs.setAdapter(rightSlidingAdapter);
        lv_rs.setOnItemClickListener(this);
    }

    private void refreshUIandBeginConnect(String scandeviceAddress) {
        // Marks the connection as made before the service reports it, so no new scan starts while
        // connecting. The service gets the address, login state and user fields as extras, is
        // started, and is then bound with flags 0, which does not create it.
        L.i("detection", "refreshUIandBeginConnect");
        isNewTest = true;
        hasDoneConnect = true;
        try {
            initScanRunnableConfig();
        } catch (Exception e) {
        }
        L.i("detection", TAG + ".refreshUIandBeginConnect.启动服务，address="
                + scandeviceAddress);
        Intent rscServiceIntent = new Intent(this, WBYService.class);
        rscServiceIntent.putExtra("com.raltazo.iweight.EXTRA_DEVICE_ADDRESS", scandeviceAddress);
        rscServiceIntent.putExtra("LoginAndUserStatus", LoginAndUserStatus);
        rscServiceIntent.putExtra("userinfos_id", userInfos_current.getId());
        rscServiceIntent.putExtra("userinfos_name", userInfos_current.getName());
        rscServiceIntent.putExtra("userinfos_sex", userInfos_current.getSex());
        rscServiceIntent.putExtra("userinfos_age", userInfos_current.getAge());
        rscServiceIntent.putExtra("userinfos_birthday", userInfos_current.getBirthday());
        rscServiceIntent.putExtra("userinfos_height", userInfos_current.getHeight());
        rscServiceIntent.putExtra("userinfos_dataChartName", userInfos_current.getDataChartName());
        rscServiceIntent.putExtra("userinfos_email", userInfos_current.getEmail());
        rscServiceIntent.putExtra("userinfos_number", userInfos_current.getNumber());
        rscServiceIntent.putExtra("userinfos_adc", userInfos_current.getAdc());
        rscServiceIntent.putExtra("userinfos_weidanwei", userInfos_current.getWeidanwei());
        rscServiceIntent.putExtra("userinfos_weight", userInfos_current.getWeight());
        startService(rscServiceIntent);
        bindService(rscServiceIntent, conn, 0);
        tvMainWhiteHintManager(4, getString(R.string.connecting));
    }



    /**
     * 初始化进入ACT时当前用户的参数；访客时根据启动Intent构建当前用户
     */
    private void initUserParamsOnResume() {
        // Korea and Australia force kilograms and store that back on the user.
        if (LoginAndUserStatus == 1) {
            height_User = userInfos_current.getHeight();
            sex_User = userInfos_current.getSex();
            if (UtilsSundry.isKo(MainActivity.this) || UtilsSundry.isAu(this)) {
                weidanwei_User = 0;
                userInfos_current.setWeidanwei(0);
            } else
                weidanwei_User = userInfos_current.getWeidanwei();
            tdanwei_User = userInfos_current.getTdanwei();
            weightValue_calculate = userInfos_current.getWeight();
        } else if (LoginAndUserStatus == -1) {
            // A visitor's profile comes from the EditNewUserActivity intent, defaulting to 170 and
            // sex 1. Kilograms are used in China, Korea and Australia and pounds elsewhere.
            height_User = EditACT_Intent.getIntExtra("height", 170);
            sex_User = EditACT_Intent.getIntExtra("sex", 1);
            birthday_User = EditACT_Intent.getStringExtra("birthday");
            L.i(TAG, "访客的身高=" + height_User);
            L.i(TAG, "访客的性别=" + sex_User);
            if (UtilsSundry.isInChina(this) || UtilsSundry.isKo(this) || UtilsSundry.isAu(this))
                weidanwei_User = 0;
            else
                weidanwei_User = 1;
            tdanwei_User = 0;
            weightValue_calculate = 0f;
            // The visitor is a temporary UserInfos with id 0 and StringConstant.YouKeNumber, and
            // it is never stored.
            userInfos_current = new UserInfos(0, getResources().getString(R.string.fangke), sex_User,
                    HandleData.returnUserAge(birthday_User), birthday_User, sex_User == 1 ? BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.edituser_camera_user) : BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.edituser_camera_user), height_User, weightValue_calculate, 0f, 0, 0, "",
                    "", "0", 0f, weidanwei_User, 0, 0f, 0f, 0f, 0f, 0f,
                    0f, 0f, 0f, 0f, StringConstant.YouKeNumber, 0f, null, null);
        }
    }

    //openUI,但用户不是访客时初始化
    private void initCurrentUserInfosWithLogin() {
        // The account's youke user is rebuilt from the youke_* preferences, which onPause and
        // returnYoukeEditCallBack write. Any other user is read from the database. Both lists
        // start empty, and onResume refills them.
        if (LoginAndUserStatus == 1) {
            if (SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                // Defaults: birthday 1990-5-1, height and weight 0, sex 1, kilograms and Celsius.
                String birthday = sp.getString(StringConstant.youke_birthday, "1990-5-1");
                float height = sp.getFloat(StringConstant.youke_height, 0f);
                float weight = sp.getFloat(StringConstant.youke_weight, 0f);
                int sex = sp.getInt(StringConstant.youke_sex, 1);
                int weidanwei = sp.getInt(StringConstant.youke_weidanwei, 0);
                int tdanwei = sp.getInt(StringConstant.youke_tdanwei,0);
                Bitmap headion = BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.edituser_camera_user);
                if (sex == 1) {
                    headion = BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.edituser_camera_user);
                }
                float bfr = sp.getFloat(StringConstant.youke_bfr, 0f);
                float sfr = sp.getFloat(StringConstant.youke_sfr, 0f);
                float uvi = sp.getFloat(StringConstant.youke_uvi, 0f);
                float rom = sp.getFloat(StringConstant.youke_rom, 0f);
                float bmr = sp.getFloat(StringConstant.youke_bmr, 0f);
                float bm = sp.getFloat(StringConstant.youke_bm, 0f);
                float vwc = sp.getFloat(StringConstant.youke_vwc, 0f);
                float bodyage = sp.getFloat(StringConstant.youke_bodyage, 0f);
                float pp = sp.getFloat(StringConstant.youke_pp, 0f);
                userInfos_current = new UserInfos(0, HandleData.returnYoukeName(SP_Login_Address, userDao),
                        sex, HandleData.returnUserAge(birthday), birthday, headion, height, weight,
                        HandleData.returnBmiValue(HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnWeiStatus(height, weight, sex, HandleData.returnUserAge(birthday)),
                        HandleData.returnBmiStatus(sex, HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnYoukeName(SP_Login_Address, userDao), SP_Login_Address, "0", 0f,
                        weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
                        StringConstant.YouKeNumber, 0f, null, null);
            } else {
                userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
            }

            userInfosList = new ArrayList<UserInfos>();
            childList = new ArrayList<UserInfos>();

        }
    }

    private void initLoginAndUserStatus() {
        // Example: empty address gives -1 (visitor). An address without a current user name gives
        // 0 and opens EditNewUserActivity. Both present give 1.
        SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        if (TextUtils.isEmpty(SP_Login_Address)) {

            LoginAndUserStatus = -1;
        } else if (!TextUtils.isEmpty(SP_Login_Address) && TextUtils.isEmpty(SP_User_name)) {

            LoginAndUserStatus = 0;
            Intent newIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
            newIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            newIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            startActivity(newIntent);
            finish();


        } else if (!TextUtils.isEmpty(SP_Login_Address) && !TextUtils.isEmpty(SP_User_name)) {

            LoginAndUserStatus = 1;
            L.i("0713", "显示");
        }
    }

    /**
     * 初始值相关
     */
    private void initConfigs() {
        // Starts not connected, opens the preferences file, creates the DAOs and the adapter, and
        // records screen size for the menu offset.
        hasDoneConnect = false;
        sp = getSharedPreferences(StringConstant.SPFILE_NAME,
                Context.MODE_PRIVATE);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        userDao = new UserDao(this);
        // 初始化蓝牙相关adapter
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        checkBleIsEnable = 1;

        //获取屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenW = displayMetrics.widthPixels;
        screenH = displayMetrics.heightPixels;

        mGestureDetector = new GestureDetector(this, this);

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        anim_share_main = AnimationUtils.loadAnimation(this, R.anim.anim_share_main);
        myDialog = new MyDialog(MainActivity.this, R.style.MyDialog);
    }

    private void initViewsId() {
        // Everything is looked up on the inflated tree first, and onCreate sets it as the content
        // view afterwards.
        rootView = View.inflate(this, R.layout.activtiy_main, null);
        // 抱婴模式 根布局
        main_fl_baoyin_root = (FrameLayout) rootView
                .findViewById(R.id.main_fl_baoyin_root);
        // 成人布局 根布局
        main_ll_chengren_root = (LinearLayout) rootView
                .findViewById(R.id.main_ll_chengren_root);
        // 主界面的文字"体重"布局
        tv_weight_title = (TextView) rootView.findViewById(R.id.tv_weight_title);

        setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));

        app_bar_layout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        collapsing_toolbar_layout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar_layout);
        collapsing_toolbar_layout.setTitle(" ");//设置title为空格
        collapsing_toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.touming));//设置还没收缩时状态下字体颜色
        collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));//设置收缩后Toolbar上字体的颜色

        // 注册界面点击监听，
        root_main = (CoordinatorLayout) rootView.findViewById(R.id.root_main);
        root_main.setOnTouchListener(this);
        // Being long-clickable lets root_main take the down event itself, so the rest of the
        // gesture still reaches onTouch even though onDown returns false.
        root_main.setLongClickable(true);

        // 侧单栏激活按钮
        ll_main_sliding = (LinearLayout) rootView
                .findViewById(R.id.ll_main_sliding);
        ll_main_setting = (RelativeLayout) rootView
                .findViewById(R.id.ll_main_setting);
        ll_main_sliding.setOnClickListener(this);
        ll_main_setting.setOnClickListener(this);

        // 主界面用户名显示和温度显示控件
        tv_main_username = (TextView) rootView.findViewById(R.id.tv_main_username);
        tv_main_wendu = (TextView) rootView.findViewById(R.id.tv_main_wendu);
        tv_main_wendu.setVisibility(View.INVISIBLE);

        // 婴儿布局，中间蓝色层控件初始化
        tv_main_byms_step = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_step);
        tv_main_byms_step_document = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_step_document);
        fl_main_byms_jiaoyin = (FrameLayout) main_fl_baoyin_root.findViewById(R.id.fl_main_byms_jiaoyin);
        iv_main_byms_jiaoyin_bg = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_jiaoyin_bg);
        iv_main_byms_jiaoyin = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_jiaoyin);
        iv_main_byms_jiaoyin.setOnClickListener(this);
        fl_main_byms_agin = (FrameLayout) main_fl_baoyin_root.findViewById(R.id.fl_main_byms_agin);
        iv_main_byms_agin_one = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_one);
        iv_main_byms_agin_er = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_er);
        iv_main_byms_agin_san = (ImageView) main_fl_baoyin_root.findViewById(R.id.iv_main_byms_agin_san);
        tv_main_byms_agin = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_agin);
        tv_main_byms_fail = (TextView) main_fl_baoyin_root.findViewById(R.id.tv_main_byms_fail);
        tv_main_byms_fail.setOnClickListener(this);

        // 蓝色布局
        fl_main_blue_layout = (FrameLayout) rootView
                .findViewById(R.id.fl_main_blue_layout);
        // 成人布局外层容器Framelayout
        fr_main_white_layout = (FrameLayout) main_ll_chengren_root.findViewById(R.id.fr_main_white_layout);
        // 成人布局内层容器
        fr_main_white_layout_inner = (LinearLayout) main_ll_chengren_root.findViewById(R.id.fr_main_white_layout_inner);

        myCircleGroupView_wei = (MyCircleGroupMainView) collapsing_toolbar_layout.findViewById(R.id.myCircleGroupView_wei);
        myCircleGroupView_wei.setOnClickListener(this);
        // 根据地区,设置体重单位
        if (!UtilsSundry.isInChina(this) && !UtilsSundry.isKo(this)&& !UtilsSundry.isAu(this)) {
            myCircleGroupView_wei.setUnit("lb");
        } else {
            myCircleGroupView_wei.setUnit("kg");
        }

        bt_history = (ImageButton) collapsing_toolbar_layout.findViewById(R.id.bt_history);
        bt_history.setOnClickListener(this);
        bt_share = (ImageButton) collapsing_toolbar_layout.findViewById(R.id.bt_share);
        bt_share.setOnClickListener(this);
        bt_report = (Button) collapsing_toolbar_layout.findViewById(R.id.bt_report);
        bt_report.setOnClickListener(this);
        // The report button stays hidden until insertDataToTable saves a reading for a
        // non-visitor.
        bt_report.setVisibility(View.INVISIBLE);

        myCircleGroupView_bmi = (MyCircleGroupView) collapsing_toolbar_layout.findViewById(R.id.myCircleGroupView_bmi);

        myCircleGroupView_bfr = (MyCircleGroupView) collapsing_toolbar_layout.findViewById(R.id.myCircleGroupView_bfr);
        myCircleGroupView_bmi.setOnClickListener(this);
        myCircleGroupView_bfr.setOnClickListener(this);

        // 成人布局中布局控件初始化
        myMainListView = (RecyclerView) fr_main_white_layout_inner.findViewById(R.id.myListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myMainListView.setLayoutManager(layoutManager);
        //设置分隔线
        myMainListView.addItemDecoration(new DividerItemDecoration(this, 1));

        // Fourteen placeholder rows: seven measured values, then seven derived ones. The reset
        // code in returnData and handleFatMsg rebuilds the same order.
        myMainListViewEntity = new ArrayList<>();
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP,
                getString(R.string.zanwu),
                getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));
        myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL,
                getString(R.string.zanwu),
                getResources().getString(R.string.zanwu),
                0.0f));

        myMainListViewAdapter = new MainListViewAdapter(
                myMainListViewEntity, this);
        myMainListView.setAdapter(myMainListViewAdapter);

        // Rows open AnalysisDataActivity with their own name and position. Visitors and the youke
        // user get a message instead.
        myMainListViewAdapter.setOnItemClickLitener(new MainListViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (LoginAndUserStatus == 1) {
                    if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address,userDao))) {
                        T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra("AD_defaultShowName", myMainListViewEntity.get(position).getName());
                    intent.putStringArrayListExtra("nameList", nameList);
                    intent.putExtra("currentItem", position);
                    startActivity(intent);
                } else {
                    T.showShort(MainActivity.this, R.string.fangkenoanalysisdata);
                }
            }
        });

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = app_bar_layout.getTotalScrollRange();
                // Collapse fraction from 0 to 1. Example: offset -300 with a range of 300 gives 1,
                // so the title turns white. Anything less keeps it transparent.
                float offsetChanged = Math.abs(verticalOffset) / (float) totalScrollRange;//0--1
                if (offsetChanged >= 1) {
                    tv_weight_title.setTextColor(getResources()
                            .getColor(R.color.white));
                } else {
                    tv_weight_title.setTextColor(getResources()
                            .getColor(R.color.touming));
                }

                // The stepwise layout keeps the title transparent whatever the offset.
                if (isChengRenUseBaoyin || userInfos_current.getAge()<StringConstant.Limit_Baoyin) {
                    tv_weight_title.setTextColor(getResources()
                            .getColor(R.color.touming));
                }
            }
        });

        // 成人布局中无设备界面控件初始化
        tv_main_white_connecthint = (TextView) fr_main_white_layout
                .findViewById(R.id.tv_main_white_connecthint);
        tv_main_white_connecthint.setOnClickListener(this);

        // 更新界面提示
        tvMainWhiteHintManager(-1, "");

        rl_main_white_notfinddevice = (RelativeLayout) fr_main_white_layout
                .findViewById(R.id.rl_main_white_notfinddevice);
        ll_main_white_notfinddevicebutton = (LinearLayout) fr_main_white_layout
                .findViewById(R.id.ll_main_white_notfinddevicebutton);
        ll_main_white_notfinddevicebutton.setOnClickListener(this);
        rl_main_white_notfinddevice.setOnClickListener(this);

        // 波纹动画初始化
        byms_try_agin_aniSet = UtilsSundry.getBowenAnimationSet();
        byms_try_agin_aniSet2 = UtilsSundry.getBowenAnimationSet();

        // 分享按钮
        iv_main_share = (ImageView) collapsing_toolbar_layout.findViewById(R.id.iv_main_share);
        iv_main_share.setOnClickListener(this);
        iv_main_share.clearAnimation();
        iv_main_share.setVisibility(View.INVISIBLE);


        // 工厂测试页面的初始化
        il_factory = (LinearLayout) rootView.findViewById(R.id.il_factory);
        tv_show_curdevice = (TextView) il_factory.findViewById(R.id.tv_show_curdevice);
        tv_show_rssi = (TextView) il_factory.findViewById(R.id.tv_show_rssi);
        tv_show_weiinfo = (TextView) il_factory.findViewById(R.id.tv_show_weiinfo);
        tv_show_bleinfo = (TextView) il_factory.findViewById(R.id.tv_show_bleinfo);
        bt_rescan_connect = (Button) il_factory.findViewById(R.id.bt_rescan_connect);
        bt_set_db = (Button) il_factory.findViewById(R.id.bt_set_db);
        bt_rescan_connect.setOnClickListener(this);
        bt_set_db.setOnClickListener(this);
        et_set_db = (EditText) il_factory.findViewById(R.id.et_set_db);

        il_factory.setVisibility(View.GONE);
        // Factory mode shows only il_factory: both normal roots are gone and the app bar height is
        // set to 0.
        if (L.isFactory) {
            il_factory.setVisibility(View.VISIBLE);
            main_fl_baoyin_root.setVisibility(View.GONE);
            main_ll_chengren_root.setVisibility(View.GONE);
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            app_bar_layout.getLayoutParams().height = 0;
            app_bar_layout.setExpanded(true);
        } else {
            app_bar_layout.setExpanded(false);
        }

        tv_body_index = (TextView) collapsing_toolbar_layout.findViewById(R.id.tv_body_index);

    }



    /***
     * 处理外部传入的启动信息
     */
    private void initIntent(Intent tIntent) {
        // Only two senders are remembered, and any other launch leaves both fields unchanged.
        String sender = tIntent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        if ("baidu_push".equals(sender)) {
            DeleteUser_Intent = tIntent;
        } else if ("EditNewUserActivity".equals(sender)) {
            EditACT_Intent = tIntent;
        }
    }

    private LayoutAnimationController getAnimationController() {
        // Each child starts half an animation length after the previous one, in normal order.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(AnimationUtils.loadAnimation(this, R.anim.translate));

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

	private void initslidingmenu() {
		// configure the SlidingMenu
		mSlidingMenu = new SlidingMenu(this);
		// For isAr the user menu and settings menu swap sides, and onClick swaps its toggles to
		// match.
		if (UtilsSundry.isAr(this)) {
			mSlidingMenu.setMenu(R.layout.slidingmenu_right);
			mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_left_new);
		} else {
			mSlidingMenu.setMenu(R.layout.slidingmenu_left_new);
			mSlidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
		}

		mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// Content stays visible by a fifth of the screen width. Example: 1080 px wide leaves 216
		// px.
		mSlidingMenu.setBehindOffset(screenW / 5);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setBackgroundColor(getResources().getColor(
				R.color.theme_color));
		mSlidingMenu.setShadowDrawable(getResources().getDrawable(
				R.drawable.shadow_slideone));
		mSlidingMenu.setSecondaryShadowDrawable(getResources().getDrawable(
				R.drawable.shadow_slidetwo));
		mSlidingMenu.setShadowWidthRes(R.dimen.slid_shadow_with);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(1.0f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		elv_slid_users = (ExpandableListView) mSlidingMenu
				.findViewById(R.id.elv_slid_users);
		// 隐藏indicator
		elv_slid_users.setGroupIndicator(null);
		iv_slid_user_init = (ImageView) mSlidingMenu
				.findViewById(R.id.iv_slid_user_init);
		iv_slid_user_init.setAnimation(loadingAnimation);
		rl_slid_user_init = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.rl_slid_user_init);
		tv_slid_user_init = (TextView) mSlidingMenu
				.findViewById(R.id.tv_slid_user_init);
		// 头像
		civ_slid_userheadimg = (CircleImageView) mSlidingMenu
				.findViewById(R.id.civ_slid_userheadimg);
		// 用户名
		tv_slid_username = (TextView) mSlidingMenu
				.findViewById(R.id.tv_slid_username);
		// 性别
		tv_slid_sex = (TextView) mSlidingMenu.findViewById(R.id.tv_slid_sex);
		// 添加用户
		ll_slid_adduser = (LinearLayout) mSlidingMenu
				.findViewById(R.id.iv_slid_adduser);
		ll_slid_adduser.setOnClickListener(this);

		tv_rs_head_loginaddress = (TextView) mSlidingMenu
				.findViewById(R.id.tv_rs_head_loginaddress);
		lv_rs = (ListView) mSlidingMenu.findViewById(R.id.lv_rs);
		iv_sl_new_edit_title = (ImageView) mSlidingMenu
				.findViewById(R.id.iv_sl_new_edit_title);
		iv_sl_new_edit_title.setOnClickListener(this);

		tv_logininandout = (TextView) mSlidingMenu
				.findViewById(R.id.tv_logininandout);
		tv_logininandout.setOnClickListener(this);
	}
	// 初始化其他参数
	private void doOtherInit() {
		// The update check runs when "NEED_UPDATE" is true, which is also the default when the key
		// is missing.
		if (((Boolean) SPUtils.get(this, "NEED_UPDATE", true)).booleanValue()) {
			new UpdateSystem(this, false).checkversion();
		}

		registerBroadcast();

	}

	// 注册侧边栏广播
	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Connection, sync, service-destroy, authorization and location-change actions all come
		// through this one receiver.
		filter.addAction("RedPoint_BroadcastAction");
		filter.addAction(StringConstant.pullMessage_broad); // 推送接到删除用户，更新侧边栏的广播。
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY");
		filter.addAction(WBYManager.BROADCAST_SYNCFINISH);
		filter.addAction("com.raltazo.iweight.BROADCAST_CONNECTION_STATE");
		filter.addAction("end_sync_history_data");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction(WBYManager.BROADCAST_BLEINFO);
		filter.addAction("AUTH_STATUS");
		filter.addAction("android.location.PROVIDERS_CHANGED");
		registerReceiver(myBroadcastReceiver, filter);
	}


	private void showDelUserByPushDialog(Intent intent) {
		// pauseUI is set first and cleared by the dialog's dismiss listener.
		pauseUI = true;
		final String userName = intent.getStringExtra("deleteuser");
		final String emailAddress = intent.getStringExtra("email");

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(emailAddress)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.hint));
		builder.setMessage(getString(R.string.del_user_bypush, userName));
		builder.setNegativeButton(getString(R.string.bt_cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.bt_sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With users loaded, every entry matching both name and email is deleted
						// through deleteAction. With none loaded, the user is looked up and
						// deleted straight from the database.
						if (userInfosList != null && userInfosList.size() > 0) {
							for (int i = 0; i < userInfosList.size(); i++) {
								if (userName.equals(userInfosList.get(i)
										.getName())
										&& emailAddress.equals(userInfosList
										.get(i).getEmail())) {
									deleteAction(i);
								}
							}
						} else {
							UserInfos temUserInfos = userInfosSQLiteDAO
									.fillCurrentUser(userName, emailAddress);
							if (temUserInfos != null) {
								userInfosSQLiteDAO.deleteUser(
										temUserInfos.getId(),
										temUserInfos.getDataChartName());
							}
						}
						dialog.dismiss();
					}
				});
		AlertDialog deleteDialog = builder.create();
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pauseUI = false;
			}
		});
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}

	private void showDeleteDialog(final int groupPosition) {
		// Stored for deleteResult, which runs after NewLoadingDialog finishes its request.
		deleteUserIndex = groupPosition;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.deleteuser_hint,
				userInfosList.get(groupPosition).getName()));
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						NewLoadingDialog dialog_loading = new NewLoadingDialog(
								MainActivity.this, R.style.MyDialog,
								R.string.zhengzaishanchu, 5, SP_Login_Address,
								userInfosList.get(groupPosition).getName());
						dialog_loading.show();
					}
				});
		builder.setNegativeButton(R.string.ssdk_oks_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * 将新增数据保存到当前用户
	 */
	private void shujuInsertToCurUser(BodyFatData docomObj) {
		// Saves to whoever is current at the moment of the call.
		L.i("0612", "shujuInsertToCurUser");
		insertDataToTable(docomObj, userInfos_current);
		L.i("0713", "bfData=" + docomObj.toString());
	}

	/**
	 * 将新增数据插入到数据库中
	 */
	private void insertDataToTable(final BodyFatData temMeasuredDate,
								   final UserInfos userInfos) {
		L.i("0701", "insertDataToTable-0");
		// Null reading or user means nothing is saved.
		if (temMeasuredDate == null || userInfos == null) {
			return;
		}
		// A connected fit client also receives the weight under the user's name.
		if (googleFitUtils != null && googleFitUtils.isConnected()) {
			googleFitUtils.insertData(this, userInfos.getName(), temMeasuredDate.getWeight());
		}
		// 更新数据库中用户数据
		shuaXinOneUserInfos(userInfos, temMeasuredDate);
		// 更新view
		refreshViewsConcernedToUserInfo(userInfos);

		// Only a non-youke current user gets the report button and the target-distance hint (-3).
		if (userInfos_current != null && !SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao)) && userInfos.getName().endsWith(userInfos_current.getName())) {
			bt_report.setVisibility(View.VISIBLE);
			tvMainWhiteHintManager(-3, "");
		}
			//将user信息更新至服务
		if (rscBinder != null) {
			L.i("0701", TAG + ".insertDataToTable.更新新信息到服务");
			// The bound service gets the user's new values as well.
			rscBinder.updateUserInfos2BT(userInfos);
		}
		// 处理添加数据到数据表

		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US)
				.format(new Date());
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		// Same day numbering as saveHistoryListInMainACT: Sunday 0 to Saturday 6.
		int week = c.get(Calendar.DAY_OF_WEEK) - 1;
		int weekofmonth = c.get(Calendar.WEEK_OF_MONTH);

		// Missing BMI is filled for users at or above Limit_Bmishow with a positive weight.
		// Younger users keep 0.
		if (temMeasuredDate.getBmi() == 0) {
			if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
				temMeasuredDate.setBmi(0.0f);
			} else {
				if (temMeasuredDate.getWeight() > 0) {
					temMeasuredDate.setBmi(HandleData.returnBmiValue(
							userInfos.getAge(),
							userInfos.getHeight(), temMeasuredDate.getWeight()));
				}
			}
		}
		userInfosSQLiteDAO
				.addDataIntoDataTable(userInfos.getDataChartName(), date,
						time, week, weekofmonth, userInfos
								.getHeight(), temMeasuredDate.getWeight(),
						temMeasuredDate
								.getBmi(), 0, userInfos.getAge(),
						userInfos.getSex(), temMeasuredDate
								.getBfr(), temMeasuredDate.getSfr(), temMeasuredDate
								.getUvi(), temMeasuredDate.getRom(),
						temMeasuredDate
								.getBmr(), temMeasuredDate.getBm(),
						temMeasuredDate.getVwc(), temMeasuredDate.getBodyage(),
						temMeasuredDate.getPp(), temMeasuredDate.getAdc());
		L.i("0701", TAG + ".insertDataToTable-1");
	}

	/**
	 * 更新userInfos 的体重和bmi数值
	 */
	private void shuaXinOneUserInfos(final UserInfos oneUserInfos,
									 final BodyFatData temMeasuredDate) {
		L.i("0701", "shuaXinOneUserInfos-0");
		L.e("20151204","数据测量时间："+temMeasuredDate.getSequence());
		// Null reading means no change.
		if (temMeasuredDate == null) {
			return;
		}
		L.i("0701", "shuaXinOneUserInfos-1");
		float bmi = 0.0f;
		// BMI is kept only for ages at or above Limit_Bmishow. A reading's own positive BMI wins,
		// otherwise it is computed from height and weight.
		if (oneUserInfos.getAge() >= StringConstant.Limit_Bmishow) {
			if (temMeasuredDate.getBmi() <= 0) {
				if (temMeasuredDate.getWeight() > 0) {
					bmi = HandleData.returnBmiValue(oneUserInfos.getAge(),
							oneUserInfos.getHeight(), temMeasuredDate.getWeight());
				}
			} else {
				bmi = temMeasuredDate.getBmi();
				L.i("0703", "shuaXinOneUserInfos。机器传入的值tmp_bmi=" + bmi);
			}
		}


		oneUserInfos.setWeight(temMeasuredDate.getWeight());
		oneUserInfos.setBmi(bmi);

		oneUserInfos.setWei_status(HandleData.returnWeiStatus(
				oneUserInfos.getHeight(), temMeasuredDate.getWeight(), oneUserInfos.getSex(),
				oneUserInfos.getAge()));
		oneUserInfos.setBmi_status(HandleData.returnBmiStatus(
				oneUserInfos.getSex(), oneUserInfos.getAge(),
				bmi));
		oneUserInfos.setBfr(temMeasuredDate.getBfr());
		oneUserInfos.setSfr(temMeasuredDate.getSfr());
		oneUserInfos.setUvi(temMeasuredDate.getUvi());
		oneUserInfos.setRom(temMeasuredDate.getRom());
		oneUserInfos.setBmr(temMeasuredDate.getBmr());
		oneUserInfos.setBm(temMeasuredDate.getBm());
		oneUserInfos.setVwc(temMeasuredDate.getVwc());
		oneUserInfos.setBodyage(temMeasuredDate.getBodyage());
		oneUserInfos.setPp(temMeasuredDate.getPp());
		// A reading's adc replaces the stored one only when positive.
		oneUserInfos.setAdc(temMeasuredDate.getAdc() > 0 ? temMeasuredDate
				.getAdc() : oneUserInfos.getAdc());
		// A reading without a sequence is stamped with the current date and time. A history record
		// uses the time decoded from its sequence.
		if (TextUtils.isEmpty(temMeasuredDate.getSequence())) {
			oneUserInfos.setDate(ParseData.getCurrentDate());
			oneUserInfos.setTime(ParseData.getCurrentTime());
		} else {
			String[] dateAndtime = ParseData
					.getTimeBySequence(temMeasuredDate.getSequence());
			oneUserInfos.setDate(dateAndtime[0]);
			oneUserInfos.setTime(dateAndtime[1]);
		}
		// 如果要修改的用户为当前用户则连同userInfos_current也一并修改
		if (oneUserInfos.getName().endsWith(userInfos_current.getName())) {
			L.i("0701", "shuaXinOneUserInfos-1-0");
			userInfos_current.setWeight(temMeasuredDate.getWeight());
			userInfos_current.setBmi(bmi);
			userInfos_current.setWei_status(HandleData.returnWeiStatus(
					oneUserInfos.getHeight(), temMeasuredDate.getWeight(),
					oneUserInfos.getSex(), oneUserInfos.getAge()));
			userInfos_current.setBmi_status(HandleData.returnBmiStatus(
					oneUserInfos.getSex(), oneUserInfos.getAge(),
					bmi));
			userInfos_current.setBfr(temMeasuredDate.getBfr());
			userInfos_current.setSfr(temMeasuredDate.getSfr());
			userInfos_current.setUvi(temMeasuredDate.getUvi());
			userInfos_current.setRom(temMeasuredDate.getRom());
			userInfos_current.setBmr(temMeasuredDate.getBmr());
			userInfos_current.setBm(temMeasuredDate.getBm());
			userInfos_current.setVwc(temMeasuredDate.getVwc());
			userInfos_current.setBodyage(temMeasuredDate.getBodyage());
			userInfos_current.setPp(temMeasuredDate.getPp());
			userInfos_current.setAdc(temMeasuredDate.getAdc() > 0 ? temMeasuredDate
					.getAdc() : oneUserInfos.getAdc());
			if (TextUtils.isEmpty(temMeasuredDate.getSequence())) {
				userInfos_current.setDate(ParseData.getCurrentDate());
				userInfos_current.setTime(ParseData.getCurrentTime());
			} else {
				String[] dateAndtime = ParseData.getTimeBySequence(temMeasuredDate.getSequence());
				userInfos_current.setDate(dateAndtime[0]);
				userInfos_current.setTime(dateAndtime[1]);
			}
		}

		L.i("0701", "shuaXinOneUserInfos-2");
		// 游客不更新数据库
		if (oneUserInfos.getName().equals(
				HandleData.returnYoukeName(SP_Login_Address, userDao))) {
			return;
		}

		L.i("0701", "shuaXinOneUserInfos-3");
		// 更新数据库
		new Thread() {
			@Override
			public void run() {
				L.i("0701", "shuaXinOneUserInfos-4");
				userInfosSQLiteDAO.updateOneUserInfos(oneUserInfos);
			}
		}.start();

		// 左侧栏更改并刷新
		refreshLeftListView(oneUserInfos);
	}

	/**
	 * 左侧栏更改并刷新适配器
	 */
	private void refreshLeftListView(UserInfos oneUserInfos) {
		// Finds the user by exact name and swaps in a new copy at the same index, so the list
		// shows the new values. A name not in the list leaves it unchanged, but the adapter is
		// still notified.
		int index = -1;
		for (int i = 0; i < userInfosList.size(); i++) {
			if (oneUserInfos.getName().equals(userInfosList.get(i).getName())) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			userInfosList.remove(index);
			userInfosList.add(index, new UserInfos(oneUserInfos.getId(),
					oneUserInfos.getName(), oneUserInfos.getSex(),
					oneUserInfos.getAge(), oneUserInfos.getBirthday(),
					oneUserInfos.getHeadion(), oneUserInfos.getHeight(),
					oneUserInfos.getWeight(), oneUserInfos.getBmi(),
					oneUserInfos.getWei_status(), oneUserInfos
					.getBmi_status(),
					oneUserInfos.getDataChartName(),
					oneUserInfos.getEmail(), oneUserInfos
					.getSyncflag(),
					oneUserInfos.getMubiao(),
					oneUserInfos.getWeidanwei(),
					oneUserInfos.getTdanwei(), oneUserInfos.getBfr(),
					oneUserInfos.getSfr(), oneUserInfos.getUvi(),
					oneUserInfos.getRom(), oneUserInfos.getBmr(),
					oneUserInfos.getBm(), oneUserInfos.getVwc(),
					oneUserInfos.getBodyage(),
					oneUserInfos.getPp(), oneUserInfos.getNumber(),
					oneUserInfos.getAdc(), oneUserInfos.getDate(), oneUserInfos.getTime()));

		}
		myBaseExpandableListAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始对比判定
	 */
	private void beginAutoJudge(final int temIntData, final BodyFatData temBundleData) {
		// Decides which user a stable reading belongs to. The youke user and users with no stored
		// weight take it directly. Otherwise weight and, when both are positive, adc must be
		// within StringConstant.Judge_Value and Judge_Value_ADC, or a chooser dialog opens.
		if (temBundleData == null) {
			return;
		}
		L.i("0612", "beginAutoJudge");
		// 如果是游客则进行新增
		if (userInfos_current.getName().endsWith(
				HandleData.returnYoukeName(SP_Login_Address, userDao))) {
			shujuInsertToCurUser(temBundleData);
			return;
		} else {// 不是游客判定本次接受的数据为普通用户还是新用户
			// 计算差值 (非游客)
			float curNeedWeight_judge = userInfos_current.getWeight(); // 当前页面用户的体重
			// subWeight keeps the signed difference for refreshMainListView to show once. Example:
			// 65.4 received against 64.0 stored gives 1.4, shown as +1.4 kg.
			float bleReceviedWeight_Judege = temBundleData
					.getWeight();
			// 蓝牙体重减去当前用户体重。如果返回值为负数，说明减数比被减数大。
			subWeight = UtilsSundry.baoLiuYiWei(bleReceviedWeight_Judege
					- curNeedWeight_judge);

			// A user with no stored weight has nothing to compare against and takes the reading.
			if (curNeedWeight_judge <= 0) {
				shujuInsertToCurUser(temBundleData);
				return;
			} else {
				// 根据差值判定，确定存储userId
				if (Math.abs(curNeedWeight_judge - bleReceviedWeight_Judege) <= StringConstant.Judge_Value) {
					// When either adc is missing, the weight match alone decides.
					if (userInfos_current.getAdc() <= 0 || temBundleData.getAdc() <= 0) {
						shujuInsertToCurUser(temBundleData);
					} else {
						if (Math.abs((userInfos_current.getAdc()
								- temBundleData
								.getAdc())) <= StringConstant.Judge_Value_ADC) {
							shujuInsertToCurUser(temBundleData);
						} else {
							showChooseDialog(extendedBluetoothDevice.deviceType, temBundleData);
						}
					}
				} else {
					showChooseDialog(extendedBluetoothDevice.deviceType, temBundleData);
				}
			}
		}
	}

    private void showChooseDialog(int status, BodyFatData data) {
        // Readings pause while the chooser is open. Gravity 80 is Gravity.BOTTOM, so the dialog
        // sits at the bottom of the screen.
        pauseUI = true;
        DialogResultChoose choose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog, userInfosList, MainActivity.this, userInfos_current.getName(), 1, data, extendedBluetoothDevice.deviceType, elv_slid_users.getCount());
        choose.show();
        choose.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                L.i("0713", "DialogResultChoose.onDismiss");
                pauseUI = false;
            }
        });
        Window window = choose.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = 80;
        window.setGravity(80);
        choose.getWindow().setAttributes(lp);
    }

    private void runAnimaiton() {
        L.i(TAG, "runAnimaiton");
        iv_main_byms_jiaoyin.clearAnimation();
        // Fades the footprint 3 times (repeatCount 2) for 300 ms each after a 200 ms delay, so
        // onAnimationEnd runs about 1.1 s later. The vibration waits 100 ms, buzzes 1000 ms, and
        // does not repeat.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);//设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.RESTART);
        animation.setStartOffset(200);
        animation.setAnimationListener(byms_jiaoyin_animationListener);
        iv_main_byms_jiaoyin.startAnimation(animation);
        mVibrator.vibrate(new long[]{100, 1000, 100}, -1);
    }

    /**
     * 跳到历史界面
     */
    private void goHistoryActivity() {
        String youkename = HandleData.returnYoukeName(SP_Login_Address, userDao);
        // The youke user has no history screen.
        if (userInfos_current.getName().equals(youkename)) {
            T.showShort(this, R.string.youkenohistory);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            // The user name is written to preferences before HistoryTwoActivity starts.
            editor.putString(StringConstant.SP_Query_CurrentUserName, userInfos_current.getName());
            editor.commit();
            Intent in = new Intent(MainActivity.this, HistoryTwoActivity.class);
            in.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            in.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
            startActivity(in);
            overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
        }
    }

    /**
     * Stepwise screen states: -1 shows connecting or resets to step one, -2 shows step two, -3
     * shows the result and saves it.
     */
    private void changeBymsWorkingUI(int i) {
        L.i(TAG, "shuaXinTestingUI.i=" + i);
        switch (i) {
            case -1://连接中,准备工作
                // Without a binder, for a device that is neither type 0 nor 1, only the connecting
                // state is shown and the step state is left as it was.
                if (null == rscBinder && extendedBluetoothDevice.getDeviceType() != 1 && extendedBluetoothDevice.getDeviceType() != 0) {
                    iv_main_byms_jiaoyin.setImageResource(R.mipmap.icon_bd_scale_light);
                    iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.icon_bd_scale_no_light);
                    fl_main_byms_agin.setVisibility(View.INVISIBLE);
                    tv_main_byms_step.setText(R.string.connecting);
                    tv_main_byms_step_document.setVisibility(View.INVISIBLE);
                    iv_main_byms_jiaoyin.startAnimation(alpha);
                    tv_main_byms_fail.setVisibility(View.GONE);
                    break;
                } else {
                    L.i("donghua", "shuaXinTestingUI.i=" + i);
                    tv_main_byms_fail.setVisibility(View.GONE);
                    // Step one's weight is cleared but step two's is kept, so the load left from
                    // the last round cannot start step one.
                    wei_childAndParent_stepone = wei_child = 0;
                    isBymsAniCanRun = true;
                    stepfinish = 0;
                    pauseUI = false;
                    mHandler.removeCallbacks(startBoWenAnimation);

                    tv_main_byms_agin.setVisibility(View.INVISIBLE);
                    fl_main_byms_agin.setVisibility(View.INVISIBLE);
                    iv_main_byms_agin_one.clearAnimation();
                    iv_main_byms_agin_er.clearAnimation();
                    fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);

                    iv_main_byms_jiaoyin_bg.setImageResource(R.mipmap.iv_byms_jiaoyin_hollow);

                    tv_main_byms_step.setText(R.string.diyibu);
                    tv_main_byms_step_document.setVisibility(View.VISIBLE);
                    tv_main_byms_step_document.setText(R.string.celiangnindetizhong);

                    iv_main_byms_jiaoyin.setImageResource(R.mipmap.iv_byms_jiaoyin_one_white);
                    iv_main_byms_jiaoyin.clearAnimation();
                    iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
                    break;
                }
            case -2://第二步抓取图片开始动画
                fl_main_byms_jiaoyin.setVisibility(View.VISIBLE);

                tv_main_byms_step.setText(R.string.dierbu);
                tv_main_byms_step_document.setText(R.string.measureallbody);
                iv_main_byms_jiaoyin.setImageResource(R.mipmap.iv_byms_jiaoyin_two_white);
                iv_main_byms_jiaoyin.clearAnimation();
                iv_main_byms_jiaoyin.startAnimation(UtilsSundry.BymsJiaoYinAlphaAnimation());
                break;
            case -3:
                // Example: 70.0 and 73.5 give 3.5. Equal weights give 0, which shows the retry
                // text and resets after 8 seconds.
                wei_child = Math.abs(wei_childAndParent_steptwo - wei_childAndParent_stepone);
                if (wei_child == 0) {
                    tv_main_byms_step_document.setText(getString(R.string.testfailedtryagin));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeBymsWorkingUI(-1);
                        }
                    }, 8000);
                } else {
                    // Readings pause while the result is shown. A tap at step 2 or a later reset
                    // brings them back.
                    pauseUI = true;
                    // Rounded to two decimals: 3.456 becomes 346/100 = 3.46.
                    float child_weight = (Math.round(wei_child * 100) / (float) 100);
                    tv_main_byms_step.setText(R.string.baobaotizhongshi);
                    switch (weidanwei_User) {
                        case 0:
                            tv_main_byms_step_document.setText(child_weight + getString(R.string.kg));
                            break;
                        case 1:
                            tv_main_byms_step_document.setText(UtilsSundry.kg2lb(child_weight) + getString(R.string.lb));
                            break;
                        case 2:
                            tv_main_byms_step_document.setText(UtilsSundry.kg2st(child_weight) + "st");
                            break;
                        case 3:
                            tv_main_byms_step_document.setText(UtilsSundry.kg2jin(child_weight) + getString(R.string.jin));
                            break;
                    }
                    fl_main_byms_jiaoyin.setVisibility(View.INVISIBLE);
                    mHandler.post(startBoWenAnimation);
                    // The youke user sees the weight but nothing is saved.
                    if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        break;
                    } else if (!isChengRenUseBaoyin || userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
                        BodyFatData data = new BodyFatData();
                        data.setWeight(child_weight);
                        data.setAdc(0);
                        shujuInsertToCurUser(data);
                    } else {
                        BodyFatData data = new BodyFatData();
                        data.setWeight(child_weight);
                        data.setAdc(0);
                        DialogResultChoose choose = new DialogResultChoose(MainActivity.this, R.style.ResultChooseDialog, childList, MainActivity.this, userInfos_current.getName(), 2, data, 0, elv_slid_users.getCount());
                        choose.show();
                        choose.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                L.i("0713", "DialogResultChoose.onDismiss");
                                pauseUI = false;
                            }
                        });
                        Window window = choose.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.gravity = 80;
                        window.setGravity(80);
                        choose.getWindow().setAttributes(lp);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the rows of the right menu's adapter.
        switch (position) {
            case 0:
                if (LoginAndUserStatus == -1) {
                    T.showShort(MainActivity.this, R.string.fangkemoshibunengbaoyin);
                } else if (LoginAndUserStatus == 0) {
                    Intent addU = new Intent(MainActivity.this, EditNewUserActivity.class); // 添加新用户
                    addU.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    addU.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    startActivity(addU);
                    finish();
                } else if (LoginAndUserStatus == 1) {
                    // Children stay in stepwise mode. Adults switch modes, and the menu label
                    // follows.
                    if (userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
                        T.showShort(MainActivity.this, R.string.dangqianchuyubaoyinmoshi);
                    } else {
                        if (isChengRenUseBaoyin) {
                            isChengRenUseBaoyin = false;
                            rightSlidingAdapter.setBymsString(R.string.baoyingmoshi);
                        } else {
                            isChengRenUseBaoyin = true;
                            rightSlidingAdapter.setBymsString(R.string.chengrenmoshi);
                        }
                        int switchStatusUI = switchUIinChildOrAdult(userInfos_current);
                        if (switchStatusUI == 0 || switchStatusUI == 1) {
                            changeBymsWorkingUI(-1);
                        }
                    }
                    if (mSlidingMenu.isShown()) {
                        mSlidingMenu.showContent();
                    }
                }
                break;
            case 1:
                Intent bakeintent = new Intent(MainActivity.this, BaikeActivity.class);
                bakeintent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                bakeintent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_baiku);
                startActivity(bakeintent);
                break;
            case 2:
                if (LoginAndUserStatus == 1) {
                    final String youkename = HandleData.returnYoukeName(SP_Login_Address, userDao);
                    if (userInfos_current.getName().equals(youkename)) {
                        T.showShort(this, R.string.youkenomubiao);
                    } else {
                        Intent muBiao0 = new Intent(MainActivity.this, MuBiaoActivity.class);
                        muBiao0.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        muBiao0.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_feedback);
                        startActivity(muBiao0);
                    }
                } else {
                    T.showShort(MainActivity.this, R.string.fangkewufashezhimubiao);
                }
                break;
            case 3:
                FastShare.share(this);
                break;
            case 4:
                if (LoginAndUserStatus == 1) {
                    Intent intent = new Intent(MainActivity.this, UnitSwitchActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_danweiswitch);
                    startActivity(intent);
                } else {
                    T.showShort(MainActivity.this, R.string.fangkewufaqiehuandanwei);
                }
                break;
            case 5://智能设备
                Intent intent3 = new Intent(MainActivity.this, MyDeviceActivity.class);
                intent3.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                startActivity(intent3);
                break;
            case 6:
                if (Network.isNetworkConnect(this)) {
                    Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
                    feedbackIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    feedbackIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_feedback);
                    startActivity(feedbackIntent);
                } else {
                    T.showShort(this, R.string.feedback_need_network);
                }
                break;
            case 7:
                Intent aboutIntent = new Intent(this, AboutInfoNewActivity.class);
                aboutIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                startActivity(aboutIntent);
                break;

            case 8:
                if (googleFitUtils == null) {
                    initGoogleFit();
                }
                // Not connected yet: the client is built, and onFitConnect opens the sync dialog
                // once it connects.
                if (googleFitUtils.isConnected()) {
                    String fitName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
                    FitSyncDialog fitSync = new FitSyncDialog(this, userInfos_current.getName(), fitName, this);
                    fitSync.show();
                } else {
                    googleFitUtils.buildConfigClient(this);
                }
                break;
        }
    }

    @Override
    public void onFitConnect(String user) {
        // Called when the fit client connects. The sync dialog shows the connected user against
        // the saved one.
        String fitName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
        FitSyncDialog fitSync = new FitSyncDialog(this, user, fitName, this);
        fitSync.show();
    }

    @Override
    public void changeUser(String currentUser) {
        // Offers every loaded user, with the current one marked as selected.
        List<FitUser> list = new ArrayList<>();
        for (UserInfos info : userInfosList) {
            FitUser user = new FitUser();
            user.setUserName(info.getName());
            user.setUserPhoto(info.getHeadion());
            if (TextUtils.equals(currentUser, info.getName())) {
                user.setSelected(true);
            }
            list.add(user);
        }
        new FitChangeUserDialog(this, list, this).show();
    }

    @Override
    public void onUserChanged(String user) {
        userChanged(user);
    }

    @Override
    public void queryUser(String user) {
        userChanged(user);
    }

    private void userChanged(String user) {
        // The new fit user name is saved, passed to the fit client and shown on the menu row.
        SPUtils.put(this,"FIT_USER_NAME",user);
        googleFitUtils.setUserName(user);
        rightSlidingAdapter.setFitUserName(user);
    }

    @Override
    public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
        // A service temperature replaces temp_User only when it is not empty.
        if (!TextUtils.isEmpty(bfData.getTemp())) {
            temp_User = bfData.getTemp();
        }
        if (status == 3) {
            L.i(TAG, "服务回传的数据.getBodyFatData,deviceType=" + deviceType + ",status=" + status + ",bfData=" + bfData.toString());
        }
        // Index 1 carries device type, status and data to handleFatMsg on the handler's thread.
        sendMessage(1, deviceType, status, bfData, -1, null);
    }

    @Override
    public void getADC(double adc) {
        L.i(TAG, "服务回传的数据.getADC,adc = " + adc);
        // Index 2: handleFatMsg reads the adc value and takes no further action on it.
        sendMessage(2, -1, -1, null, adc, null);
    }

    @Override
    public void getResult(String result) {
        if (result.equals("end_sync_history_data")) {
        } else if (result.equals("no_history_data")) {
        }
        // Index 3: handleFatMsg reads the result string and takes no further action on it.
        sendMessage(3, -1, -1, null, -1, result);
    }

    @Override
    public void getAicareWei(AicareWei wei) {
        L.i(TAG, "服务回传的数据.getAicareWei" + wei.toString());
        // The toast is shown directly from this callback, not through mHandler.
        T.showShort(this, wei.toString());
    }

    /**
     * Every service callback becomes a Msg_HandleFatData message with a Bundle. Index 1 carries
     * deviceType, status and data; 2 carries adc; 3 carries result. Unused fields hold -1 or null,
     * so the receiver must read by index. putSerializable requires BodyFatData to be Serializable.
     */
    private void sendMessage(int index, int deviceType, int status, BodyFatData bfData, double adc, String result) {
        Message msg = new Message();
        msg.what = Msg_HandleFatData;
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putInt("device_type", deviceType);
        b.putInt("status", status);
        b.putSerializable("data", bfData);
        b.putDouble("adc", adc);
        b.putString("result", result);
        msg.setData(b);
        // The message takes the same handler path as the scan readings.
        mHandler.sendMessage(msg);
    }

    /**
     * Draws a reading: weight and difference in the circle, BMI and BFR circles, then the list
     * rows. It rebuilds nameList and PreMainList, and persists the list when body values are
     * present.
     */
    private void refreshMainListView(final BodyFatData bodyFatData, UserInfos userInfos, final int position) {
        L.e("20151204","时间为："+userInfos.getDate()+" "+userInfos.getTime());
        //BMI和BFR默认显示
        switch (userInfos.getWeidanwei()) {
            case 0://kg
                //圆圈内的体重
                myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(bodyFatData.getWeight()) + "");
                myCircleGroupView_wei.setUnit("kg");
                //上方标题的体重
                tv_weight_title.setText(UtilsSundry.baoLiuYiWei(bodyFatData.getWeight()) + "kg");
                //比较数据
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));

                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + subWeight + "kg");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + subWeight + "kg");
                    }

                    subWeight = null;
                } else {


                    setPreTime(position, userInfos);

                }
                break;
            case 1://lb
                //圆圈内的体重
                myCircleGroupView_wei.setValue(UtilsSundry.kg2lb(bodyFatData.getWeight()) + "");
                myCircleGroupView_wei.setUnit("lb");
                //上方标题的体重
                tv_weight_title.setText(UtilsSundry.kg2lb(bodyFatData.getWeight()) + "lb");
                //比较数据
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + UtilsSundry.kg2lb(subWeight) + "lb");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + UtilsSundry.kg2lb(subWeight) + "lb");
                    }

                    subWeight = null;

                } else {

                    setPreTime(position, userInfos);

                }
                break;
            case 2://st
                //圆圈内的体重
                myCircleGroupView_wei.setValue(UtilsSundry.kg2st(bodyFatData.getWeight()));
                myCircleGroupView_wei.setUnit("st");
                //上方标题的体重
                tv_weight_title.setText(UtilsSundry.kg2st(bodyFatData.getWeight()) + "st");
                //比较数据
                if (subWeight != null) {
                    String sub = null;
                    // Stone is used when the difference is at least 14 lb. Smaller differences are
                    // shown in pounds.
                    if (Math.abs((int) (UtilsSundry.kg2lb(Math.abs(subWeight)) / 14.0f)) > 0) {
                        sub = UtilsSundry.kg2st(Math.abs(subWeight)) + "st";
                    } else {
                        sub = UtilsSundry.kg2lb(Math.abs(subWeight)) + "lb";
                    }

                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + sub);
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "-" + sub);
                    }

                    subWeight = null;

                } else {

                    setPreTime(position, userInfos);

                }
                break;
            case 3://斤
                //圆圈内的体重
                myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(bodyFatData.getWeight()) + "");
                myCircleGroupView_wei.setUnit(getString(R.string.jin));
                //上方标题的体重
                tv_weight_title.setText(UtilsSundry.kg2jin(bodyFatData.getWeight()) + getString(R.string.jin));
                //比较数据
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");

                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
                    } else {

                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + UtilsSundry.kg2jin(subWeight) + getString(R.string.jin));
                    }

                    subWeight = null;

                } else {


                    setPreTime(position, userInfos);

                }

                break;

            default:
                //圆圈内的体重
                myCircleGroupView_wei.setValue(UtilsSundry.baoLiuYiWei(bodyFatData.getWeight()) + "");
                myCircleGroupView_wei.setUnit("kg");
                //上方标题的体重
                tv_weight_title.setText(UtilsSundry.baoLiuYiWei(bodyFatData.getWeight()) + "kg");
                //比较数据
                if (subWeight != null) {
                    myCircleGroupView_wei.setDate(getString(R.string.sub_wei));

                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + subWeight + "kg");
                    } else {

                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + subWeight + "kg");
                    }

                    subWeight = null;
                } else {

                    setPreTime(position, userInfos);
                }
                break;
        }

        //体重
        myCircleGroupView_wei.setStatus(bodyFatData.getWeight() <= 0 ? getString(R.string.zanwu) : getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos.getHeight(), bodyFatData.getWeight(), userInfos.getSex(), userInfos.getAge())]);
        myCircleGroupView_wei.stopAnimation();
        myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);
        //BMI


        String bmi = bodyFatData.getBmi() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getBmi() + "");
        tv_body_index.setText(HandleData.getBodyIndex(bmi, getString(R.string.zanwu)));
        myCircleGroupView_bmi.setValue(bmi);
        // BMI status is shown only for a positive BMI and a current user at or above
        // Limit_Bmishow.
        if (bodyFatData.getBmi() <= 0 || userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
            myCircleGroupView_bmi.setStatus(getString(R.string.zanwu));


        } else {
            int statusBody = HandleData.returnBmiStatus(userInfos.getSex(), userInfos.getAge(), bodyFatData.getBmi());
            myCircleGroupView_bmi.setStatus(statusBody == -1 ? getString(R.string.zanwu) : getResources().getStringArray(R.array.bmi_hint)[statusBody]);

        }
        //BFR
        myCircleGroupView_bfr.setValue(bodyFatData.getBfr() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getBfr() + "%"));
        myCircleGroupView_bfr.setStatus(bodyFatData.getBfr() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos.getAge(), userInfos.getSex(), bodyFatData.getBfr())]);

        // main listview
        //这个key是用来存储当有测量数据时的动态数据名称，若没有的话会展示默认的ROM、VWC等

        myMainListViewEntity.clear();


        // nameList is rebuilt below, starting with weight, BMI and BFR, then one name per shown
        // body row. It is what the analysis screen receives.
        if (nameList != null) {
            nameList.clear();
        }

        // Row keys of the last measured reading, reloaded from "PreMainListSize" and
        // "PreMainList"+i.
        PreMainList = new ArrayList<>();
        int size = sp.getInt("PreMainListSize", 0);

        if (PreMainList != null) {
            PreMainList.clear();
        }
        for (int i = 0; i < size; i++) {
            PreMainList.add(sp.getString("PreMainList" + i, null));
        }


        nameList = new ArrayList<>();
        nameList.add(getString(R.string.weight));
        nameList.add(getString(R.string.BMI));
        nameList.add(getString(R.string.BFR));


        // No body values at all: the last measured row keys come back as placeholders, or the
        // seven defaults when none were saved, followed by seven derived placeholders.
        if (bodyFatData.getRom() <= 0 && bodyFatData.getVwc() <= 0 && bodyFatData.getBm() <= 0 && bodyFatData.getBmr() <= 0 && bodyFatData.getUvi() <= 0 && bodyFatData.getSfr() <= 0 && bodyFatData.getPp() <= 0 && bodyFatData.getBodyage() <= 0) {//没有测量全部身体数据时
            if (PreMainList != null && PreMainList.size() > 0) {//有上一次的数据,进行数据装载

                for (int i = 0; i < PreMainList.size(); i++) {//手动添加数据
                    myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i), getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
                    if (PreMainList.get(i).equals(BodyFatData.ROM)) {
                        nameList.add(getString(R.string.ROM));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.VWC)) {
                        nameList.add(getString(R.string.VWC));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.BM)) {
                        nameList.add(getString(R.string.BM));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.BMR)) {
                        nameList.add(getString(R.string.BMR));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.UVI)) {
                        nameList.add(getString(R.string.UVI));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.SFR)) {
                        nameList.add(getString(R.string.SFR));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.PP)) {
                        nameList.add(getString(R.string.PP));
                    }
                    if (PreMainList.get(i).equals(BodyFatData.BODYAGE)) {
                        nameList.add(getString(R.string.BODYAGE));
                    }

                }


            } else {//默认显示全部身体数据

                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getString(R.string.zanwu), 0));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getString(R.string.zanwu), 0));

                nameList.add(getString(R.string.ROM));
                nameList.add(getString(R.string.VWC));
                nameList.add(getString(R.string.BM));
                nameList.add(getString(R.string.BMR));
                nameList.add(getString(R.string.UVI));
                nameList.add(getString(R.string.SFR));
                nameList.add(getString(R.string.PP));

            }
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
        } else {//测量了身体数据,数据展示和储存

            // A reading with body values lists only its positive fields and saves their keys for
            // later placeholder lists.
            if (PreMainList != null) {
                PreMainList.clear();
            }
            if (bodyFatData.getRom() > 0) {//如果ROM数据大于0，就默认是有数据的，需要储存数据和ROM的名称，即"ROM"，方便下次进入时取值

                PreMainList.add(BodyFatData.ROM);
                nameList.add(getString(R.string.ROM));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, bodyFatData.getRom() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getRom() + "%"), bodyFatData.getRom() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos.getSex(), bodyFatData.getRom())], bodyFatData.getRom()));
            }

            if (bodyFatData.getVwc() > 0) {
                PreMainList.add(BodyFatData.VWC);
                nameList.add(getString(R.string.VWC));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, bodyFatData.getVwc() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getVwc() + "%"), bodyFatData.getVwc() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.vwc_hint)[HandleData.getVwcStatus(userInfos.getAge(), userInfos.getSex(), bodyFatData.getVwc())], bodyFatData.getVwc()));
            }
            String bm = getString(R.string.zanwu);

            bm = bodyFatData.getBm() <= 0 ? getString(R.string.zanwu) : ((userInfos.getWeidanwei() == 0) ? (UtilsSundry.baoLiuYiWei(bodyFatData.getBm()) + "kg") : ((userInfos.getWeidanwei() == 1) ? (UtilsSundry.kg2lb(bodyFatData.getBm()) + "lb") : ((userInfos.getWeidanwei() == 2) ? (((int) (UtilsSundry.kg2lb(bodyFatData.getBm()) / 14.0f) > 0 ? UtilsSundry.kg2st(bodyFatData.getBm()) + "st" : UtilsSundry.kg2lb(bodyFatData.getBm()) + "lb")) : (userInfos.getWeidanwei() == 3) ? (UtilsSundry.kg2jin(bodyFatData.getBm()) + getString(R.string.jin)) : (UtilsSundry.baoLiuYiWei(bodyFatData.getBm()) + "kg"))));
            if (bodyFatData.getBm() > 0) {
                PreMainList.add(BodyFatData.BM);
                nameList.add(getString(R.string.BM));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, bm, (bodyFatData.getBm() <= 0 || bodyFatData.getWeight() <= 0) ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(userInfos.getSex(), bodyFatData.getWeight(), bodyFatData.getBm())], bodyFatData.getBm()));
            }

            if (bodyFatData.getBmr() > 0) {
                PreMainList.add(BodyFatData.BMR);
                nameList.add(getString(R.string.BMR));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, bodyFatData.getBmr() <= 0 ? getString(R.string.zanwu) : ((int) bodyFatData.getBmr() + "kcal"), bodyFatData.getBmr() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bmr_hint)[HandleData.getBmrStatus(userInfos.getAge(), userInfos.getSex(), userInfos.getWeight(), bodyFatData.getBmr())], bodyFatData.getBmr()));
            }
            if (bodyFatData.getUvi() > 0) {
                PreMainList.add(BodyFatData.UVI);
                nameList.add(getString(R.string.UVI));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, bodyFatData.getUvi() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getUvi() + ""), bodyFatData.getUvi() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.uvi_hint)[HandleData.getUviStatus(bodyFatData.getUvi())], bodyFatData.getUvi()));
            }
            if (bodyFatData.getSfr() > 0) {
                PreMainList.add(BodyFatData.SFR);
                nameList.add(getString(R.string.SFR));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, bodyFatData.getSfr() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getSfr() + "%"), getResources().getStringArray(R.array.sfr_hint)[HandleData.getSfrStatus(userInfos.getSex(), bodyFatData.getSfr())], bodyFatData.getSfr()));
            }
            if (bodyFatData.getPp() > 0) {
                PreMainList.add(BodyFatData.PP);
                nameList.add(getString(R.string.PP));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, bodyFatData.getPp() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getPp() + "%"), bodyFatData.getPp() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos.getSex(), bodyFatData.getPp())], bodyFatData.getPp()));
            }
            if (bodyFatData.getBodyage() > 0) {
                PreMainList.add(BodyFatData.BODYAGE);
                nameList.add(getString(R.string.BODYAGE));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BODYAGE, bodyFatData.getBodyage() <= 0 ? getString(R.string.zanwu) : (((int) bodyFatData.getBodyage()) + ""), getResources().getStringArray(R.array.pa_hint)[HandleData.getBodyAgeStatus(userInfos.getAge(), bodyFatData.getBodyage())], bodyFatData.getBodyage()));
            }

            // Size and each key are written so the reload above restores the same rows.
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("PreMainListSize", PreMainList.size());
            for (int i = 0; i < PreMainList.size(); i++) {
                ed.remove("PreMainList" + i);
                ed.putString("PreMainList" + i, PreMainList.get(i));
            }
            ed.commit();

            // GetMoreFatData receives sex 2 whenever the stored sex is 0.
            MoreFatData moreFatData = GetMoreFatData.getMoreFatData(userInfos.getSex() == 0 ? 2 : userInfos.getSex(), (int) userInfos.getHeight(), bodyFatData.getWeight(), bodyFatData.getBfr(), bodyFatData.getRom(), bodyFatData.getPp());

            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getStandardWeight()), getString(R.string.zanwu), (float) moreFatData.getStandardWeight()));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, UtilsSundry.unitConversion_cw(this, userInfos.getWeidanwei(), (float) moreFatData.getControlWeight()), getString(R.string.zanwu), (float) moreFatData.getControlWeight()));
            // Fat and lean weight rows appear only with a positive BFR, muscle mass only with a
            // positive ROM, and protein only with a positive PP.
            if (bodyFatData.getBfr() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getFat()), bodyFatData.getBfr() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos.getAge(), userInfos.getSex(), bodyFatData.getBfr())], (float) moreFatData.getFat()));
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getRemoveFatWeight()), getString(R.string.zanwu), (float) moreFatData.getRemoveFatWeight()));

            }
            if (bodyFatData.getRom() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getMuscleMass()), (bodyFatData.getRom() <= 0 || bodyFatData.getWeight() <= 0) ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos.getSex(), bodyFatData.getRom())], (float) moreFatData.getMuscleMass()));

            }
            if (bodyFatData.getPp() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getProtein()), bodyFatData.getPp() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos.getSex(), bodyFatData.getPp())], (float) moreFatData.getProtein()));

            }
            if (bodyFatData.getBfr() > 0) {
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), bodyFatData.getWeight() <= 0 ? getResources().getString(R.string.zanwu) : (getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(moreFatData.getFatLevel())]) + "", 0));
            }

        }

        myMainListViewAdapter.notifyDataSetChanged();
    }

    private void setPreTime(int action, UserInfos userInfos) {
        // Only position 3, used by refreshMainViewsByType, shows the days since the last reading.
        if (action == 3) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String date = userInfos.getDate();
            String time = userInfos.getTime();
            try {
                Date d1 = df.parse(date + " " + time);
                Date d2 = new Date(System.currentTimeMillis());
                long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
                // Whole days, truncated. Example: 3 days and 5 hours gives 3. Less than a day, or
                // a stored time in the future, gives the same-day text.
                long days = diff / (1000 * 60 * 60 * 24);
                if (days <= 0) {//今天
                    if (LoginAndUserStatus != -1) {
                        if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                            myCircleGroupView_wei.setCompare(getString(R.string.one_day_wei));
                        } else {
                            myCircleGroupView_wei.setCompare("");
                        }
                    } else {
                        myCircleGroupView_wei.setCompare("");
                    }
                } else {
                    if (LoginAndUserStatus != -1) {
                        if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                            myCircleGroupView_wei.setCompare(getString(R.string.x_day_wei, String.valueOf(days)));
                        } else {
                            myCircleGroupView_wei.setCompare("");
                        }
                    } else {
                        myCircleGroupView_wei.setCompare("");
                    }
                }
            } catch (ParseException e) {
                if (LoginAndUserStatus != -1) {
                    if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        myCircleGroupView_wei.setCompare(getString(R.string.no_wei));
                    } else {
                        myCircleGroupView_wei.setCompare("");
                    }
                } else {
                    myCircleGroupView_wei.setCompare("");
                }
                e.printStackTrace();
            }
        }

    }

    private void handleFatMsg(Message msg1) {
        // Service data is dropped while pauseUI holds, just like scan data.
        if (pauseUI) {
            return;
        }
        int index;
        int status;
        Bundle bundle;
        BodyFatData data;
        bundle = msg1.getData();
        index = bundle.getInt("index");
        int cur_device_type = bundle.getInt("device_type");
        switch (index) {
            case 1:
                status = bundle.getInt("status");
                data = (BodyFatData) bundle.getSerializable("data");
                // Status 1 is a live value, shown but not saved. Statuses 2 and 3 go to
                // handleStableValue.
                switch (status) {
                    case 1:
                        /*********处理过程中的数据化***********/
                        if (L.isFactory) {
                            tv_show_weiinfo.setTextColor(Color.BLACK);
                            tv_show_weiinfo.setText(data.showString());
                        } else {
                            bt_report.setVisibility(View.INVISIBLE);
                            tvMainWhiteHintManager(-2, "");
                            if (data != null) {
                                isNewTest = true;
                                if (cur_device_type == 3) {
                                    tv_main_wendu.setVisibility(View.VISIBLE);
                                    String showWendu = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                                    tv_main_wendu.setText(showWendu);
                                }
                                // Live values go into the circle only in the adult layout. The
                                // stepwise flow waits for stable values.
                                if (userInfos_current == null
                                        || !(userInfos_current.getAge() < StringConstant.Limit_Baoyin) && !isChengRenUseBaoyin) {
                                    myCircleGroupView_wei.setName(getString(R.string.weight));
                                    switch (userInfos_current == null ? weidanwei_User : userInfos_current.getWeidanwei()) {
                                        case 0://kg
                                        default:
                                            myCircleGroupView_wei.setValue((UtilsSundry.baoLiuYiWei(data.getWeight())) + "");
                                            myCircleGroupView_wei.setUnit("kg");
                                            tv_weight_title.setText(UtilsSundry.baoLiuYiWei(data.getWeight()) + "kg");

                                            break;
                                        case 1://lb
                                            myCircleGroupView_wei.setValue((UtilsSundry.kg2lb(data.getWeight())) + "");
                                            myCircleGroupView_wei.setUnit("lb");

                                            tv_weight_title.setText(UtilsSundry.kg2lb(data.getWeight()) + "lb");
                                            break;
                                        case 2://st
                                            myCircleGroupView_wei.setValue(UtilsSundry.kg2st(data.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit("st");
                                            tv_weight_title.setText(UtilsSundry.kg2st(data.getWeight()) + "st");


                                            break;
                                        case 3://jin
                                            myCircleGroupView_wei.setValue(UtilsSundry.kg2jin(data.getWeight()) + "");
                                            myCircleGroupView_wei.setUnit(getString(R.string.jin));

                                            tv_weight_title.setText(UtilsSundry.kg2jin(data.getWeight()) + getString(R.string.jin));

                                            break;
                                    }
                                    myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                                    tv_body_index.setText(HandleData.getBodyIndex(getString(R.string.zanwu), getString(R.string.zanwu)));
                                    myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
                                    myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
                                    // Same reset as in returnData, except that the saved
                                    // PreMainList keys are used before the seven defaults.
                                    if (myMainListViewEntity != null && myMainListViewEntity.size() > 0) {
                                        if (!getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {//有旧的值显示
                                            myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                            myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));

                                            myMainListViewEntity.clear();
                                            if (PreMainList != null && PreMainList.size() > 0) {
                                                for (int i = 0; i < PreMainList.size(); i++) {
                                                    myMainListViewEntity.add(new MyMainListViewEntity(PreMainList.get(i), getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                }
                                            } else {
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.ROM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.VWC, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BMR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.UVI, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.SFR, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.PP, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            }
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0f));
                                            myMainListViewAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }
                            }
                        }
                        break;
                    case 2:
                        if (data != null) {
                            handleStableValue(2, cur_device_type, data);
                        }
                        break;
                    case 3:
                        if (data != null) {
                            handleStableValue(3, cur_device_type, data);
                        }
                        break;
                }
                break;
            case 2:
                bundle.getDouble("adc");
                break;
            case 3:
                bundle.getString("result");
                break;

        }

    }

    /**
     * 处理稳定值 data 为 稳定值data
     **/
    private void handleStableValue(int Status, int cur_device_type, BodyFatData data) {
        // Factory mode shows the stable value in red and takes no other action.
        if (L.isFactory) {
            tv_show_weiinfo.setTextColor(Color.RED);
            tv_show_weiinfo.setText(data.showString());
        } else {
            boolean flagUseConnectedUserInfos = false;//false不使用，true使用
            // Stepwise mode only feeds the step state, using the same weight rules as jiexiData.
            if (userInfos_current.getAge() < StringConstant.Limit_Baoyin || isChengRenUseBaoyin) {//宝印模式，只刷新宝印过程中的值
                if (stepfinish == 0) {
                    if (data.getWeight() != wei_childAndParent_steptwo && isBymsAniCanRun) {//启动宝印第一步
                        isBymsAniCanRun = false;
                        wei_childAndParent_stepone = data.getWeight();
                        Message msgtemp = mHandler.obtainMessage();
                        msgtemp.what = Msg_BaoYin_One;
                        msgtemp.sendToTarget();
                    }
                }
                if (stepfinish == 1) {
                    if (data.getWeight() != wei_childAndParent_stepone && isBymsAniCanRun) {//启动宝印第二步
                        isBymsAniCanRun = false;
                        wei_childAndParent_steptwo = data.getWeight();
                        Message msgtemp = mHandler.obtainMessage();
                        msgtemp.what = Msg_BaoYin_Two;
                        msgtemp.sendToTarget();
                    }

                }
            } else {
                // Status 2 is shown but not saved. Status 3 with a positive weight is saved once
                // per weighing through isNewTest.
                switch (Status) {
                    case 2:
                        if (cur_device_type == 3) {
                            tv_main_wendu.setVisibility(View.VISIBLE);
                            String showWendu = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                            tv_main_wendu.setText(showWendu);
                        }
                        if (data.getBmi() <= 0) {
                            data.setBmi(HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), data.getWeight()));
                        }
                        refreshMainListView(data, userInfos_current, Status);
                        break;
                    case 3:
                        if (data.getWeight() <= 0) {
                            break;
                        }
                        if (data.getBmi() <= 0) {
                            data.setBmi(HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), data.getWeight()));
                        }

                        // Device type -1 bypasses the isNewTest check, so every status-3 value is
                        // processed.
                        if (cur_device_type != -1) {
                            if (isNewTest) {
                                isNewTest = false;
                                flagUseConnectedUserInfos = true;
                            }
                        } else {
                            flagUseConnectedUserInfos = true;
                        }

                        L.i(TAG, "canSetValue......................." + flagUseConnectedUserInfos);
                        if (flagUseConnectedUserInfos) {//可用
                            if (LoginAndUserStatus == 1) {
                                beginAutoJudge(extendedBluetoothDevice.deviceType, data);
                            } else {
                                refreshMainListView(data, userInfos_current, Status);
                            }
                        }

                        break;
                }
            }


        }
    }


    /****
     * 向设备发送一个测试用户信息
     */
    public void test(View v) {
        // Sends a fixed test user to the device through the bound service.
        if (rscBinder != null) {
            UserInfos usersend = new UserInfos(0, "测试", 1, 25f, "1990-5-1", null, 160f, 64f, 25f, 1, 1, "", "", "", 0, 0, 0, 0f,
                    0, 0, 0, 0, 0, 0, 0, 0, 2, 60f, null, null);
            rscBinder.updateUserInfos2BT(usersend);
        }

    }

    private void tvMainWhiteHintManager(int show_mode, String txt) {
        // Every call starts with no tap action, so a hint only clicks through when its case sets
        // one.
        actionForTVConnect = -1;
        L.i("0715", "show_mode=" + show_mode);
        if (show_mode >= -1) {
            statusForTVShow = show_mode;
        }
        switch (show_mode) {
            case -3:
                if (LoginAndUserStatus == 1) {
                    if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        // The target hint appears only while the hint was last cleared. A goal
                        // shows the distance to it, and no goal offers to set one (tap action 3).
                        if (statusForTVShow < 0) {
                            if (userInfos_current.getMubiao() > 0) {
                                float chaka = userInfos_current.getWeight();
                                int danweijilo = userInfos_current.getWeidanwei();
                                String dd = "";
                                // Example: weight 68.3 against target 65 gives a gap of 3.3 kg.
                                // Stone shows only when the gap is at least 14 lb.
                                float weight_gapfor_tarXianshi = UtilsSundry.baoLiuYiWei(Math.abs(chaka - userInfos_current.getMubiao()));
                                switch (danweijilo) {
                                    case 0://kg状态
                                        dd = weight_gapfor_tarXianshi + "kg";
                                        break;
                                    case 1:
                                        dd = UtilsSundry.kg2lb(weight_gapfor_tarXianshi) + "lb";
                                        break;
                                    case 2:
                                        if ((int) (UtilsSundry.kg2lb(weight_gapfor_tarXianshi) / 14)
                                                > 0) {
                                            dd = UtilsSundry.kg2st(weight_gapfor_tarXianshi) + "st";
                                        } else {
                                            dd = UtilsSundry.kg2lb(weight_gapfor_tarXianshi) + "lb";
                                        }
                                        break;
                                    case 3://jin状态
                                        dd = UtilsSundry.kg2jin(weight_gapfor_tarXianshi) + getString(R.string.jin);
                                        break;
                                }
                                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                                tv_main_white_connecthint.setText(getString(R.string.white_julimubiaoxu, dd));
                            } else {
                                actionForTVConnect = 3;
                                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                                tv_main_white_connecthint.setText(getString(R.string.tomaketarget));

                            }
                        }
                    }
                }
                break;
            case -2:
                if (LoginAndUserStatus == 1) {
                    if (statusForTVShow < 0) {
                        tv_main_white_connecthint.setVisibility(View.GONE);
                    }
                }

                break;
            case -1:
                tv_main_white_connecthint.setVisibility(View.GONE);
                break;

            case 0://点击重连
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.click_to_reconnect));

                break;
            case 3://未添加设备
                actionForTVConnect = 0;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_bind_click_to_bind));
                break;
            case 4://正在连接设备
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.connecting));
                if (L.isFactory) {
                    tv_show_curdevice.setText(getString(R.string.connecting));
                }
                break;
            case 5://未搜索到设备，点击重连
                actionForTVConnect = 1;
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.not_find_click_reconnect));
                break;
            case 6://正在搜索设备
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.searching_device));
                if (L.isFactory) {
                    tv_show_curdevice.setText(getString(R.string.searching_device));
                }
                break;
            case 7://当前设备是xxx
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
                myCircleGroupView_wei.stopAnimation();
                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);
                if (L.isFactory) {
                    tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                }
                break;
            case 8: // 同步历史数据
                // Shows how many history records the service holds, with tap action 2 to sync, and
                // schedules the auto-save 8 seconds later. No records, or no binder, clears the
                // hint.
                if (rscBinder != null) {
                    ArrayList<BodyFatData> alSyncHistBodyFatData = rscBinder.getHistoryList();
                    if (alSyncHistBodyFatData != null) {
                        if (alSyncHistBodyFatData.size() > 0) {
                            actionForTVConnect = 2;
                            L.e("test_connection_speed", "显示历史数据个数" + alSyncHistBodyFatData.size());
                            tv_main_white_connecthint.setText(getString(R.string.sync_history_count, alSyncHistBodyFatData.size()));
                            mHandler.postDelayed(hideSyncHistoryCountRunnable_Conn, 8000L);
                        } else {
                            tvMainWhiteHintManager(-1, "");
                        }
                    } else {
                        tvMainWhiteHintManager(-1, "");
                    }
                } else {
                    tvMainWhiteHintManager(-1, "");
                }
                break;
            case 9://未开启蓝牙
                // Tap action 9 asks to turn Bluetooth on.
                actionForTVConnect = 9;
                myCircleGroupView_wei.stopAnimation();
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.pls_openble));
                break;
        }

    }

    //***********************************************************************************

    @Override
    public void onRssiReceived(String deviceName, String deviceAdress, int rssi) {

        // Only factory mode uses signal reports. The device name and address are stored and the
        // panel is refreshed through mHandler.
        L.i("0718", "rssi=" + rssi);

        if (!L.isFactory) {
            return;
        }

        this.rssi = rssi;
        extendedBluetoothDevice.name = deviceName;
        extendedBluetoothDevice.address = deviceAdress;

        Message message = mHandler.obtainMessage();
        message.what = FACTORY_show;
        message.sendToTarget();

    }

    /**
     * Handles service, connection, Bluetooth, authorization and location broadcasts registered in
     * registerBroadcast.
     */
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
                if (TextUtils.equals(myReason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(myReason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }

            } else if (action.equals("com.raltazo.iweight.BROADCAST_SERVICE_DESTROY")) {
                L.i(TAG, "MyBroadcastReceiver.服务销毁");
                // A destroyed service is treated as a disconnect.
                onDisConnect();
            } else if (action.equals(WBYManager.BROADCAST_BLEINFO)) {
                String bleInfo = intent.getStringExtra("bleinfo");
                if (L.isFactory) {
                    tv_show_bleinfo.setText(bleInfo);
                }
            } else if (WBYManager.BROADCAST_SYNCFINISH.equals(action)) {
                // Mode 1 has no case, so the hint text is not changed. Only the synced address is
                // kept.
                tvMainWhiteHintManager(1, getString(R.string.sync_success));
                String address = intent.getStringExtra("address");
                if (!TextUtils.isEmpty(address)) {
                    extendedBluetoothDevice.address = address;
                }

            } else if ("com.raltazo.iweight.BROADCAST_CONNECTION_STATE".equals(action)) {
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
                        // When the service reports a drop, it is unbound while the binder is still
                        // held, and then onDisConnect clears state.
                        if (rscBinder != null) {
                            unbindService(conn);
                        }
                        onDisConnect();
                        break;
                    case 4:
                        // 使能成功
                        L.e(TAG, "使能成功");
                        // State 4 clears the failure, restarts the stepwise flow if shown, and
                        // starts the device-hint and history-count chain.
                        isFail = false;
                        refreshUIByUserChange();
                        tvMainWhiteHintManager(2, getString(R.string.sync_info_ing));
                        mHandler.post(showCurSelDeviceHintIn_Con_Runnable);
                        break;
                }
            } else if(TextUtils.equals(action, "AUTH_STATUS")){
                BleInfo bleInfo = (BleInfo) intent.getSerializableExtra("BLE_INFO");
                // The device info is posted along with the login address every time this action
                // arrives.
                VolleyConnectServer.postBleData(context, SP_Login_Address, bleInfo);
                int authStatus = (int) SPUtils.get(context, "AUTH_STATUS", 0);
                L.e(TAG, "authStatus = " + authStatus);
                // A positive stored auth status together with a device whose isCheck is 0 shows
                // the blocking dialog and closes the screen after 5 seconds.
                if(authStatus > 0 && bleInfo != null && bleInfo.getIsCheck() == 0) {
                    showErrorDialog();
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
                // When location is toggled, scanning restarts if no service is bound and Bluetooth
                // is on.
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

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning false does not stop the detector from tracking the gesture, so onSingleTapUp
        // still fires.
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
        // Flings are ignored, so swipes neither switch views nor open menus here.
        return false;
    }


    @Override
    public void mainListViewTiaoZhuan() {

    }
}
