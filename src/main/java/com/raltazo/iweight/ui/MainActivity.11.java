package com.raltazo.iweight.ui;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyCircleGroupMainView;
import com.raltazo.iweight.ui.customview.MyCircleGroupView;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.YoukeEditDialog;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import com.raltazo.iweight.wby.WBYService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 主页
 *
 */
public class MainActivity extends PermissionsCheckActivity
        implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack,
        MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack,
        AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan,
        DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener,
        FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    /***常见常量区****/
    public static String TAG = "MainActivity";
    /***View名字区****/
    private TextView tv_show_weiinfo;
    private TextView tv_body_index;
    private MyCircleGroupView myCircleGroupView_bmi;
    private MyCircleGroupView myCircleGroupView_bfr;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;
    private ArrayList<String> PreMainList;
    private MainListViewAdapter myMainListViewAdapter;
    private Button bt_report;
    private TextView tv_main_wendu;
    private TextView tv_weight_title;
    private TextView tv_show_curdevice;
    private TextView tv_main_white_connecthint;
    private MyCircleGroupMainView myCircleGroupView_wei;


    /***变量名字区****/
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;
    private UserDao userDao;
    /**
     * 成人使用宝印的修改
     **/
    private boolean isChengRenUseBaoyin = false;
    private String SP_Login_Address = "";
    private int LoginAndUserStatus = -1;
    private UserInfos userInfos_current = null; //保存当前匹配到的数据
    private boolean pauseUI = false;

    //宝印的东西
    private WBYService.RSCBinder rscBinder = null;
    /**
     * These hold the weights taken at steps one and two. Each step must see a weight different
     * from the other's before it starts.
     */
    private float wei_childAndParent_stepone = 0;//记录位置1
    private float wei_childAndParent_steptwo = 0;//记录位置2
    private boolean isBymsAniCanRun = true;
    /**
     * This is 0 while waiting for the first step and 1 while waiting for the second. Stable
     * readings in stepwise mode are acted on only at these two values.
     */
    private int stepfinish = 0;// 宝印流程步骤


    /**
     * 标记是不是第一次测量的
     ***/
    private boolean isNewTest = false;

    /**
     * Only action 3 updates the comparison text. Any other action leaves it as it was.
     */
    private void setPreTime(int action, UserInfos userInfos) {
        if (action == 3) {
            // The stored date and time are joined with a space and must match this pattern
            // exactly. Otherwise the ParseException branch shows the no-weight text.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String date = userInfos.getDate();
            String time = userInfos.getTime();
            try {
                Date d1 = df.parse(date + " " + time);
                Date d2 = new Date(System.currentTimeMillis());
                long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
                // Integer division truncates to whole days. A reading 30 hours old gives 1 day,
                // and one 20 hours old gives 0 and counts as today. A timestamp in the future
                // gives a negative difference and also counts as today.
                long days = diff / (1000 * 60 * 60 * 24);
                if (days <= 0) {//今天
                    // The comparison text is shown only when LoginAndUserStatus is not -1 and the
                    // current user's name differs from the name returned by returnYoukeName. In
                    // every other case it is cleared.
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
        // While the UI is paused, scale messages are dropped, not queued, so nothing from that
        // period is shown later.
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
        // The bundle index selects the message kind. Only index 1 carries body fat data, with
        // status 1 for an in-progress reading and 2 or 3 for a stable one.
        switch (index) {
            case 1:
                status = bundle.getInt("status");
                data = (BodyFatData) bundle.getSerializable("data");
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
                                // Device type 3 is the only type whose temperature is displayed.
                                if (cur_device_type == 3) {
                                    tv_main_wendu.setVisibility(View.VISIBLE);
                                    String showWendu = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                                    tv_main_wendu.setText(showWendu);
                                }
                                // && binds tighter than ||. For a known user, the live weight is
                                // shown here only at or above Limit_Baoyin with the adult override
                                // off. Otherwise the stepwise flow in handleStableValue takes
                                // over.
                                if (userInfos_current == null
                                        || !(userInfos_current.getAge() < StringConstant.Limit_Baoyin) && !isChengRenUseBaoyin) {
                                    myCircleGroupView_wei.setName(getString(R.string.weight));
                                    // Unit 0 and any unrecognised unit both display kilograms.
                                    switch (userInfos_current.getWeidanwei()) {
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
                                    if (myMainListViewEntity != null && myMainListViewEntity.size() > 0) {
                                        // The list is reset to placeholders only when its first
                                        // entry still holds a value. Later in-progress packets of
                                        // the same measurement skip the rebuild and the adapter
                                        // refresh.
                                        if (!getString(R.string.zanwu).equals(myMainListViewEntity.get(0).getValue())) {//有旧的值显示
                                            myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                                            myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));

                                            myMainListViewEntity.clear();
                                            // Item names come from PreMainList when it has
                                            // entries, otherwise from the fixed seven BodyFatData
                                            // keys. The seven MoreBodyFatData keys are always
                                            // appended after them, and every value starts at 0.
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
        if (L.isFactory) {
            tv_show_weiinfo.setTextColor(Color.RED);
            tv_show_weiinfo.setText(data.showString());
        } else {
            boolean flagUseConnectedUserInfos = false;//false不使用，true使用
            // Stepwise mode applies to users under Limit_Baoyin or when the adult override is set.
            // It only drives the two-step animation through mHandler and never fills the result
            // list.
            if (userInfos_current.getAge() < StringConstant.Limit_Baoyin || isChengRenUseBaoyin) {//宝印模式，只刷新宝印过程中的值
                if (stepfinish == 0) {
                    // A step starts only when this weight differs from the one kept for the other
                    // step, so a repeated identical stable reading cannot advance the flow.
                    // isBymsAniCanRun is cleared here and never set back in this method, so each
                    // step posts at most one message.
                    if (data.getWeight() != wei_childAndParent_steptwo && isBymsAniCanRun) {//启动宝印第一步
                        isBymsAniCanRun = false;
                        wei_childAndParent_stepone = data.getWeight();
                        Message msgtemp = mHandler.obtainMessage();
                        msgtemp.what = 1;
                        msgtemp.sendToTarget();
                    }
                }
                if (stepfinish == 1) {
                    if (data.getWeight() != wei_childAndParent_stepone && isBymsAniCanRun) {//启动宝印第二步
                        isBymsAniCanRun = false;
                        wei_childAndParent_steptwo = data.getWeight();
                        Message msgtemp = mHandler.obtainMessage();
                        msgtemp.what = 2;
                        msgtemp.sendToTarget();
                    }

                }
            } else {
                switch (Status) {
                    case 2:
                        if (cur_device_type == 3) {
                            tv_main_wendu.setVisibility(View.VISIBLE);
                            String showWendu = getString(R.string.defaultshowshidu, data.getTemp(), "°C");
                            tv_main_wendu.setText(showWendu);
                        }
                        // A BMI of zero or below from the scale is replaced by one computed from
                        // the current user's age and height and the measured weight.
                        if (data.getBmi() <= 0) {
                            data.setBmi(HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), data.getWeight()));
                        }
                        refreshMainListView(data, userInfos_current, Status);
                        break;
                    case 3:
                        // A final reading without a positive weight is ignored entirely, leaving
                        // isNewTest untouched.
                        if (data.getWeight() <= 0) {
                            break;
                        }
                        if (data.getBmi() <= 0) {
                            data.setBmi(HandleData.returnBmiValue(userInfos_current.getAge(), userInfos_current.getHeight(), data.getWeight()));
                        }

                        // With a known device type, only the first stable reading after an
                        // in-progress packet (isNewTest, set by status 1) is applied. Later
                        // duplicates of the same result are ignored. With device type -1, every
                        // stable reading is applied.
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
                            // When LoginAndUserStatus is 1, the reading goes through
                            // beginAutoJudge with the bound device's type instead of being shown
                            // for the current user directly.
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
        // Does nothing until the service binder is set. Otherwise it pushes a fixed test profile
        // to the scale.
        if (rscBinder != null) {
            UserInfos usersend = new UserInfos(0, "测试", 1, 25f, "1990-5-1", null, 160f, 64f, 25f, 1, 1, "", "", "", 0, 0, 0, 0f,
                    0, 0, 0, 0, 0, 0, 0, 0, 2, 60f, null, null);
            rscBinder.updateUserInfos2BT(usersend);
        }

    }

    /****
     * 主页 连接状态 显示状态 处理
     */
    private int actionForTVConnect = -1;
    /**
     * Starts at -1 so that the transient modes -2 and -3 can act before any connection status has
     * been shown.
     */
    private int statusForTVShow = -1;

    private void tvMainWhiteHintManager(int show_mode, String txt) {
        // Every call clears the pending tap action first, so an action from an earlier mode cannot
        // outlive a mode change. Only modes 0, 3, 5, 8, 9 and the no-target branch of -3 set a new
        // one.
        actionForTVConnect = -1;
        L.i("0715", "show_mode=" + show_mode);
        // Only modes -1 and above are remembered. -2 and -3 are transient and act only while the
        // remembered mode is negative, so they never replace a connection message from modes 0 to
        // 9.
        if (show_mode >= -1) {
            statusForTVShow = show_mode;
        }
        switch (show_mode) {
            case -3:
                if (LoginAndUserStatus == 1) {
                    if (!userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        // This tests the remembered mode, since -3 itself is never stored. The
                        // target text appears only while no connection status is showing.
                        if (statusForTVShow < 0) {
                            if (userInfos_current.getMubiao() > 0) {
                                float chaka = userInfos_current.getWeight();
                                int danweijilo = userInfos_current.getWeidanwei();
                                String dd = "";
                                // The gap is the distance to the target in either direction,
                                // rounded to one decimal. For example, weight 70.0 and target 65.0
                                // give 5.0, and weight 60.0 gives the same 5.0.
                                float weight_gapfor_tarXianshi = UtilsSundry.baoLiuYiWei(Math.abs(chaka - userInfos_current.getMubiao()));
                                switch (danweijilo) {
                                    case 0://kg状态
                                        dd = weight_gapfor_tarXianshi + "kg";
                                        break;
                                    case 1:
                                        dd = UtilsSundry.kg2lb(weight_gapfor_tarXianshi) + "lb";
                                        break;
                                    case 2:
                                        // 14 lb is one stone. A gap under one stone is shown in
                                        // lb, because a stone value would start with zero. For
                                        // example, 10 lb stays "10 lb" and 28 lb becomes stone.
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
                    // Hides the hint only when no connection status is remembered, so a live
                    // reading does not clear "connecting" or "click to reconnect".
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
                if (rscBinder != null) {
                    ArrayList<BodyFatData> alSyncHistBodyFatData = rscBinder.getHistoryList();
                    if (alSyncHistBodyFatData != null) {
                        if (alSyncHistBodyFatData.size() > 0) {
                            actionForTVConnect = 2;
                            L.e("test_connection_speed", "显示历史数据个数" + alSyncHistBodyFatData.size());
                            tv_main_white_connecthint.setText(getString(R.string.sync_history_count, alSyncHistBodyFatData.size()));
                            // The history count is shown for 8000 ms, after which
                            // hideSyncHistoryCountRunnable_Conn runs.
                            mHandler.postDelayed(hideSyncHistoryCountRunnable_Conn, 8000L);
                        } else {
                            // No binder, a null list or an empty list all fall back to mode -1.
                            // That hides the hint and stores -1 as the remembered mode.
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
                actionForTVConnect = 9;
                myCircleGroupView_wei.stopAnimation();
                tv_main_white_connecthint.setVisibility(View.VISIBLE);
                tv_main_white_connecthint.setText(getString(R.string.pls_openble));
                break;
        }

    }

}
