package com.raltazo.iweight.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlidingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.FitUser;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.FastShare;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. It runs the step-by-step measuring flow in changeBymsWorkingUI, the sliding menu
 * and the Google Fit user choice, and it receives readings from WBYService through
 * OnBodyFatDataListener.
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    public static String TAG = "MainActivity";
    /**
     * pauseUI is set while a result is shown or a choose dialog is open, and cleared by step -1 or
     * the dialog's dismiss.
     */
    private boolean pauseUI = false;
    private boolean isBymsAniCanRun = true;
    private int stepfinish = 0;

    private UserDao userDao;
    private FrameLayout fl_main_byms_jiaoyin, fl_main_byms_agin;
    private ImageView iv_main_byms_jiaoyin, iv_main_byms_jiaoyin_bg, iv_main_byms_agin_one, iv_main_byms_agin_er;
    private TextView tv_main_byms_step, tv_main_byms_step_document, tv_main_byms_agin, tv_main_byms_fail;
    private Animation alpha = null;
    /**
     * 侧滑栏
     */
    private SlidingMenu mSlidingMenu;
    private RightSlidingAdapter rightSlidingAdapter;
    private ExpandableListView elv_slid_users;
    private SharedPreferences sp;
    private Vibrator mVibrator;

    private String SP_Login_Address = "", temp_User = "--.--";
    private int LoginAndUserStatus = -1;
    private UserInfos userInfos_current;
    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    /*存放儿童用户*/
    private ArrayList<UserInfos> childList = new ArrayList<>();
    private GoogleFitUtils googleFitUtils;

    /**
     * The unit is 0 kg, 1 lb, 2 st or 3 jin, as read in changeBymsWorkingUI.
     */
    private int weidanwei_User = 0;
    private WBYService.RSCBinder rscBinder = null;

    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    /**
     * These are the step weights of the measuring flow; wei_child is derived from the other two in
     * step -3.
     */
    private float wei_childAndParent_stepone = 0, wei_childAndParent_steptwo = 0, wei_child = 0;
    private boolean isChengRenUseBaoyin = false;

    private void showChooseDialog(int status, BodyFatData data) {
        // pauseUI stays true while the dialog is open and is cleared only by its dismiss listener.
        // userInfos_current and extendedBluetoothDevice must be non-null.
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
        // 80 is Gravity.BOTTOM, so the dialog sits at the bottom of the screen. It is set on both
        // the window and its layout params.
        lp.gravity = 80;
        window.setGravity(80);
        choose.getWindow().setAttributes(lp);
    }

    private void runAnimaiton() {
        L.i(TAG, "runAnimaiton");
        iv_main_byms_jiaoyin.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);//设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        // A repeat count of 2 gives three fades in total, each 300 ms from fully visible to
        // invisible.
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.RESTART);
        animation.setStartOffset(200);
        animation.setAnimationListener(byms_jiaoyin_animationListener);
        iv_main_byms_jiaoyin.startAnimation(animation);
        // The pattern waits 100 ms, vibrates for 1000 ms, then stays off for 100 ms. The -1 plays
        // it once without repeating.
        mVibrator.vibrate(new long[]{100, 1000, 100}, -1);
    }

    /**
     * 跳到历史界面
     */
    private void goHistoryActivity() {
        String youkename = HandleData.returnYoukeName(SP_Login_Address, userDao);
        // The guest user has no history, so only a toast is shown.
        if (userInfos_current.getName().equals(youkename)) {
            T.showShort(this, R.string.youkenohistory);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_Query_CurrentUserName, userInfos_current.getName());
            // commit() writes synchronously, so the name is already stored when HistoryTwoActivity
            // is launched.
            editor.commit();
            Intent in = new Intent(MainActivity.this, HistoryTwoActivity.class);
            in.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            in.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_history);
            startActivity(in);
            overridePendingTransition(R.anim.history_in_anim, R.anim.main_out_anim);
        }
    }

    private void changeBymsWorkingUI(int i) {
        L.i(TAG, "shuaXinTestingUI.i=" + i);
        switch (i) {
            case -1://连接中,准备工作
                // When no service is bound and the device type is neither 0 nor 1, only the
                // connecting state is shown; otherwise step one starts. extendedBluetoothDevice
                // must be non-null here.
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
                    // These values are reset and any pending startBoWenAnimation is removed so
                    // that a new round does not show the previous child weight or animation.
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
                // wei_child is the absolute gap between the two step weights, so the order of the
                // readings does not affect the sign. For example, 72.35 and 60.10 give 12.25.
                wei_child = Math.abs(wei_childAndParent_steptwo - wei_childAndParent_stepone);
                // Two equal readings, including both still at zero, count as a failed measurement.
                // The flow then restarts at step -1 after 8000 ms.
                if (wei_child == 0) {
                    tv_main_byms_step_document.setText(getString(R.string.testfailedtryagin));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeBymsWorkingUI(-1);
                        }
                    }, 8000);
                } else {
                    // pauseUI stays true from here on. The choose dialog clears it on dismiss; in
                    // the other branches only the next step -1 clears it.
                    pauseUI = true;
                    // The weight is rounded to two decimals before it is shown and stored. For
                    // example, 12.2549 gives Math.round(1225.49) = 1225, which becomes 12.25.
                    float child_weight = (Math.round(wei_child * 100) / (float) 100);
                    tv_main_byms_step.setText(R.string.baobaotizhongshi);
                    // The unit is 0 kg, 1 lb, 2 st or 3 jin. Any other value leaves the previous
                    // document text in place.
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
                    // The guest user's reading is shown but never stored. This check uses
                    // endsWith, so any current name ending in the guest name is handled the same
                    // way.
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
                        // This dialog uses mode 2 with device type 0, unlike the mode 1 and real
                        // device type used by showChooseDialog.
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
        // Each position is a fixed menu entry, so reordering the list means reordering these
        // cases.
        switch (position) {
            case 0:
                // LoginAndUserStatus -1 blocks the mode switch. 0 opens EditNewUserActivity and
                // closes this activity. 1 toggles the mode for the current user.
                if (LoginAndUserStatus == -1) {
                    T.showShort(MainActivity.this, R.string.fangkemoshibunengbaoyin);
                } else if (LoginAndUserStatus == 0) {
                    Intent addU = new Intent(MainActivity.this, EditNewUserActivity.class); // 添加新用户
                    addU.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                    addU.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    startActivity(addU);
                    finish();
                } else if (LoginAndUserStatus == 1) {
                    // Users under Limit_Baoyin cannot switch and only get a toast.
                    if (userInfos_current.getAge() < StringConstant.Limit_Baoyin) {
                        T.showShort(MainActivity.this, R.string.dangqianchuyubaoyinmoshi);
                    } else {
                        if (isChengRenUseBaoyin) {
                            isChengRenUseBaoyin = false;
                            // The menu label shows the mode the next tap would switch to.
                            rightSlidingAdapter.setBymsString(R.string.baoyingmoshi);
                        } else {
                            isChengRenUseBaoyin = true;
                            rightSlidingAdapter.setBymsString(R.string.chengrenmoshi);
                        }
                        int switchStatusUI = switchUIinChildOrAdult(userInfos_current);
                        // The measuring flow restarts only when switchUIinChildOrAdult returns 0
                        // or 1.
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
                // When not connected, buildConfigClient is started with this activity as listener,
                // and onFitConnect then opens the same sync dialog.
                if (googleFitUtils.isConnected()) {
                    // An empty string is the default when no Google Fit user has been chosen yet.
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
        String fitName = (String) SPUtils.get(this, "FIT_USER_NAME", "");
        FitSyncDialog fitSync = new FitSyncDialog(this, user, fitName, this);
        fitSync.show();
    }

    @Override
    public void changeUser(String currentUser) {
        List<FitUser> list = new ArrayList<>();
        // One FitUser is built for each entry in userInfosList. TextUtils.equals tolerates a null
        // currentUser, and every entry whose name matches is marked selected.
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
        // The chosen name is persisted under FIT_USER_NAME, which item 8 and onFitConnect read
        // back.
        SPUtils.put(this,"FIT_USER_NAME",user);
        googleFitUtils.setUserName(user);
        rightSlidingAdapter.setFitUserName(user);
    }

    @Override
    public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
        // An empty temperature leaves temp_User at its last value, which starts as "--.--".
        if (!TextUtils.isEmpty(bfData.getTemp())) {
            temp_User = bfData.getTemp();
        }
        // Only status 3 is logged.
        if (status == 3) {
            L.i(TAG, "服务回传的数据.getBodyFatData,deviceType=" + deviceType + ",status=" + status + ",bfData=" + bfData.toString());
        }
        // Readings are forwarded to mHandler rather than touching views here, so the UI is updated
        // wherever mHandler runs.
        sendMessage(1, deviceType, status, bfData, -1, null);
    }

    @Override
    public void getADC(double adc) {
        L.i(TAG, "服务回传的数据.getADC,adc = " + adc);
        sendMessage(2, -1, -1, null, adc, null);
    }

    @Override
    public void getResult(String result) {
        if (result.equals("end_sync_history_data")) {
        } else if (result.equals("no_history_data")) {
        }
        sendMessage(3, -1, -1, null, -1, result);
    }

    @Override
    public void getAicareWei(AicareWei wei) {
        L.i(TAG, "服务回传的数据.getAicareWei" + wei.toString());
        T.showShort(this, wei.toString());
    }

    /**
     * Every service callback becomes a message with what -5 and a Bundle. Index 1 carries
     * deviceType, status and data; 2 carries adc; 3 carries result. Unused fields hold -1 or null,
     * so the receiver must read by index. putSerializable requires BodyFatData to be Serializable.
     */
    private void sendMessage(int index, int deviceType, int status, BodyFatData bfData, double adc, String result) {
        Message msg = new Message();
        msg.what = -5;
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putInt("device_type", deviceType);
        b.putInt("status", status);
        b.putSerializable("data", bfData);
        b.putDouble("adc", adc);
        b.putString("result", result);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }
}
