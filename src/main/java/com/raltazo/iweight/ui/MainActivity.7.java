package com.raltazo.iweight.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.DividerItemDecoration;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyDialog;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import java.util.ArrayList;

/**
 * Main screen. It shows either the baby weighing layout, the adult layout with the body data list,
 * or, when L.isFactory is set, a factory test panel. It also handles clicks, gestures, dialog
 * callbacks and body fat data arriving from the scale.
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener,
        FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    /**
     * This is sent as the sender tag when starting AnalysisDataActivity.
     */
    public static String TAG = "MainActivity";


    private LinearLayout il_factory;
    private Button bt_rescan_connect;
    private Button bt_set_db;
    private EditText et_set_db;
    private TextView tv_show_curdevice;
    private TextView tv_show_rssi;
    private TextView tv_show_weiinfo;
    private TextView tv_show_bleinfo;


    private AnimationSet byms_try_agin_aniSet;
    private AnimationSet byms_try_agin_aniSet2;
    private TextView tv_main_byms_fail;
    private FrameLayout fl_main_byms_agin;
    private ImageView iv_main_byms_agin_one;
    private ImageView iv_main_byms_agin_er;
    private ImageView iv_main_byms_agin_san;
    private TextView tv_main_byms_agin;

    private RelativeLayout rl_main_white_notfinddevice;
    private LinearLayout ll_main_white_notfinddevicebutton;
    private FrameLayout fl_main_blue_layout;
    private FrameLayout fr_main_white_layout;
    private LinearLayout fr_main_white_layout_inner;
    private TextView tv_main_white_connecthint;
    private FrameLayout main_fl_baoyin_root;
    private LinearLayout main_ll_chengren_root;
    private LinearLayout ll_main_sliding;
    private RelativeLayout ll_main_setting;

    private FrameLayout fl_main_byms_jiaoyin;
    private ImageView iv_main_byms_jiaoyin_bg;
    private ImageView iv_main_byms_jiaoyin;
    private TextView tv_main_byms_step;
    private TextView tv_main_byms_step_document;
    private TextView tv_main_username;
    private TextView tv_main_wendu;
    private TextView tv_weight_title;

    private View rootView;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private int screenH;
    private int screenW;
    private Vibrator mVibrator;
    private GestureDetector mGestureDetector;
    private CoordinatorLayout root_main;
    private RecyclerView myMainListView;
    private MainListViewAdapter myMainListViewAdapter;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi;
    private TextView tv_body_index;
    private MyCircleGroupView myCircleGroupView_bfr;
    private UserDao userDao;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;

    private ImageButton bt_history;
    private ImageButton bt_share;
    private Button bt_report;
    private Intent DeleteUser_Intent = null;
    private Intent EditACT_Intent = null;
    private Animation anim_share_main;
    private Animation loadingAnimation = null;
    private MyDialog myDialog;

    private ImageView iv_main_share;
    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private Toolbar toolbar;


    private UserInfos userInfos_current;



    private SharedPreferences sp;

    /**
     * This is reset to 1 in initConfigs each time it runs.
     */
    private int checkBleIsEnable = 1;
    private boolean hasDoneConnect = false;

    /***这个标志符用于标识，主界面是显示的婴儿数据还是成人数据*/
    private boolean isChengRenUseBaoyin = false;

    /**
     * This is an empty string until a login address is loaded. It is passed to returnYoukeName
     * when deciding whether the current user is the guest.
     */
    private String SP_Login_Address = "";
    /***用于记录按钮的状态，查询，登陆，游客等*/
    private int LoginAndUserStatus = -1;
    /*** 用于存储用户账号的列表 */
    private ArrayList<String> nameList;

    /**
     * 初始值相关
     */
    private void initConfigs() {
        // This resets the connection flag and the Bluetooth check state each time the
        // configuration is rebuilt.
        hasDoneConnect = false;
        sp = getSharedPreferences(StringConstant.SPFILE_NAME,
                Context.MODE_PRIVATE);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        userDao = new UserDao(this);
        // 初始化蓝牙相关adapter
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on a device without Bluetooth, so later Bluetooth calls must
        // allow for a null adapter.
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
        rootView = View.inflate(this, R.layout.activtiy_main, null);
        // 抱婴模式 根布局
        main_fl_baoyin_root = (FrameLayout) rootView
                .findViewById(R.id.main_fl_baoyin_root);
        // 成人布局 根布局
        main_ll_chengren_root = (LinearLayout) rootView
                .findViewById(R.id.main_ll_chengren_root);
        // 主界面的文字"体重"布局
        tv_weight_title = (TextView) rootView.findViewById(R.id.tv_weight_title);

        // The toolbar has to be installed as the action bar before the collapsing layout around it
        // is configured.
        setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));

        app_bar_layout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        collapsing_toolbar_layout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar_layout);
        // A single space is used as the title, and both title colours are set to transparent, so
        // no title text appears whether the bar is expanded or collapsed.
        collapsing_toolbar_layout.setTitle(" ");//设置title为空格
        collapsing_toolbar_layout.setExpandedTitleColor(getResources().getColor(R.color.touming));//设置还没收缩时状态下字体颜色
        collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));//设置收缩后Toolbar上字体的颜色

        // 注册界面点击监听，
        root_main = (CoordinatorLayout) rootView.findViewById(R.id.root_main);
        // The gesture detector is fed from this touch listener. Making the root long-clickable
        // lets the view take the down event, so the later move and up events needed for long
        // presses and flings still reach it.
        root_main.setOnTouchListener(this);
        // Without this, a touch that returns false from the listener would stop after the down
        // event.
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

        myMainListViewEntity = new ArrayList<>();
        // Fourteen placeholder rows in a fixed order, each showing zanwu and the value 0.0f until
        // real data arrives. This order sets both the on-screen row order and the index sent to
        // AnalysisDataActivity.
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

        myMainListViewAdapter.setOnItemClickLitener(new MainListViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (LoginAndUserStatus == 1) {
                    // A status of 1 is the only one that opens the analysis screen, and it relies
                    // on userInfos_current being set. A user whose name ends with the name from
                    // returnYoukeName gets a toast instead of the screen.
                    if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address,userDao))) {
                        T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
                    intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    // The click position indexes straight into myMainListViewEntity and is also
                    // passed on as currentItem, so the adapter rows and this list must stay in the
                    // same order.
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
                // Ratio of how far the app bar has collapsed, from 0 when expanded to 1 when fully
                // collapsed. For example, an offset of -150 with a range of 300 gives 0.5 and the
                // title stays transparent, while -300 gives 1.0 and it turns white. A zero scroll
                // range gives NaN for a zero offset, which fails the >= 1 test and keeps the title
                // transparent.
                float offsetChanged = Math.abs(verticalOffset) / (float) totalScrollRange;//0--1
                if (offsetChanged >= 1) {
                    tv_weight_title.setTextColor(getResources()
                            .getColor(R.color.white));
                } else {
                    tv_weight_title.setTextColor(getResources()
                            .getColor(R.color.touming));
                }

                // Runs after the scroll-based colour and overrides it, so the title stays
                // transparent in either baby mode. This reads userInfos_current on every offset
                // change, so it must be set before the app bar can scroll.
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
        // Two separate sets are built so that each one keeps its own timing when it is started.
        byms_try_agin_aniSet2 = UtilsSundry.getBowenAnimationSet();

        // 分享按钮
        iv_main_share = (ImageView) collapsing_toolbar_layout.findViewById(R.id.iv_main_share);
        iv_main_share.setOnClickListener(this);
        // This drops any running share animation before the icon is hidden, so it starts invisible
        // and still.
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

        // The factory test panel is hidden by default and is shown only when L.isFactory is true.
        il_factory.setVisibility(View.GONE);
        if (L.isFactory) {
            il_factory.setVisibility(View.VISIBLE);
            main_fl_baoyin_root.setVisibility(View.GONE);
            main_ll_chengren_root.setVisibility(View.GONE);
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            // Factory mode collapses the app bar to zero height and hides both the baby and adult
            // layouts, leaving only the test panel visible.
            app_bar_layout.getLayoutParams().height = 0;
            app_bar_layout.setExpanded(true);
        } else {
            // Outside factory mode the app bar starts collapsed.
            app_bar_layout.setExpanded(false);
        }

        tv_body_index = (TextView) collapsing_toolbar_layout.findViewById(R.id.tv_body_index);

    }



    /***
     * 处理外部传入的启动信息
     */
    private void initIntent(Intent tIntent) {
        // Only these two sender tags are recognised, and any other value or a missing extra leaves
        // both stored intents null. Comparing against the literal keeps a null extra from
        // throwing.
        String aa = tIntent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        if ("baidu_push".equals(aa)) {
            // The intent is kept to be handled later rather than acted on here.
            DeleteUser_Intent = tIntent;
        } else if ("EditNewUserActivity".equals(aa)) {
            EditACT_Intent = tIntent;
        }
    }

    private LayoutAnimationController getAnimationController() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(AnimationUtils.loadAnimation(this, R.anim.translate));

        // The delay is a fraction of the animation's duration between one child's start and the
        // next. For a 400 ms translate, children start at 0, 200, 400 ms and so on, running in
        // list order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }


}
