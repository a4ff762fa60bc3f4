package com.raltazo.iweight.ui;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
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
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wby.OnBodyFatDataListener;
import java.util.ArrayList;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack
        , MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack
        , NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan
        , DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener
{

    // 显示设备信息，工厂测试使用
    private TextView tv_show_curdevice, tv_show_weiinfo;
    private TextView tv_show_rssi;

    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi, myCircleGroupView_bfr;

    private MainListViewAdapter myMainListViewAdapter;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;


    private TextView tv_body_index, tv_weight_title;

    private TextView tv_main_wendu;
    private Button bt_report;

    private UserInfos userInfos_current; // 当前用户


    private int rssi = 0;
    private ExtendedBluetoothDevice extendedBluetoothDevice = null;



    /**
     * This is compared with 1 below to choose between beginAutoJudge and local display.
     */
    private int LoginAndUserStatus = -1;

    private float weightValue_calculate = 0.0F;


    /**
     * This is the weight unit code used by the switch in returnData.
     */
    private int weidanwei_User = 0;
    /**
     * This is shown in the temperature text until a temperature value replaces it.
     */
    private String temp_User = "--.--";


    /**
     * -1 means no reading yet, 0 means unstable and 1 means stable.
     */
    private int isStabilize = -1;
    private boolean isNewTest = false;

    /**
     * This touches views, so it has to run on the UI thread. It reads the fields at run time and
     * so always shows their latest values.
     */
    private Runnable returnData = new Runnable()
    {
        @Override
        public void run()
        {
            // isStabilize stays -1 until a reading arrives, and nothing is drawn before then. The
            // branches below dereference extendedBluetoothDevice, which starts out null.
            if(isStabilize == -1)
            {
                return;
            }

            // Factory mode shows the device name and address, the weight and the rssi, then
            // returns. It skips the circles, temperature and body-fat handling.
            if (L.isFactory)
            {
                tv_show_curdevice.setText(extendedBluetoothDevice.getName() + "=" + extendedBluetoothDevice.getAddress());
                // Red marks a stable reading and black an unstable one.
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
                    tv_main_wendu.setVisibility(View.INVISIBLE);
                }
                else
                {

                    tv_main_wendu.setVisibility(View.VISIBLE);

                    // The temperature text is hidden for device types 0 and 2, so it is only
                    // formatted for the other types.
                    String temp = getString(R.string.defaultshowshidu, temp_User, "°C");
                    tv_main_wendu.setText(temp);
                }
            }


            // Weights above 300 leave the weight circle showing its previous value. The stability
            // handling below still runs for them.
            if (weightValue_calculate <= 300)
            {
                // Unit codes are 0 kg, 1 lb, 2 st and 3 jin. Any other code falls back to kg.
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


            if (isStabilize == 1)
            {
                myCircleGroupView_wei.stopAnimation();


                myCircleGroupView_wei.setPicture(R.mipmap.iv_circle_group_bg_outter);

                // 计算BMI
                float bmi = HandleData.returnBmiValue(userInfos_current.getAge(),userInfos_current.getHeight(), weightValue_calculate);

                BodyFatData bodyFatData = new BodyFatData();
                bodyFatData.setWeight(weightValue_calculate);
                bodyFatData.setBmi(bmi);
                // Only weight and BMI are filled in. adc is set to 0.
                bodyFatData.setAdc(0);

                // isNewTest is set on every unstable frame and cleared on the first stable one.
                // Repeated stable frames of the same weighing therefore judge or fill in the BMI
                // only once.
                if (isNewTest)
                {
                    isNewTest = false;

                    // A status of 1 hands the stable weight and BMI to beginAutoJudge together
                    // with the device type. Any other status fills in the BMI and weight status
                    // here.
                    if (LoginAndUserStatus == 1)
                    {
                        beginAutoJudge(extendedBluetoothDevice.deviceType, bodyFatData);
                    }
                    else
                    {
                        String bmiString = bmi+"";

                        // A BMI of zero or less is shown as zanwu, and the bmi_hint status lookup
                        // is then skipped.
                        if (bmi<=0f)
                        {
                            bmiString = getString(R.string.zanwu);
                        }
                        tv_body_index.setText(HandleData.getBodyIndex(bmiString, getString(R.string.zanwu)));
                        myCircleGroupView_bmi.setValue(bmiString);
                        myCircleGroupView_bmi.setStatus(bmi<=0f ? getString(R.string.zanwu):(getResources().getStringArray(R.array.bmi_hint))[HandleData.returnBmiStatus(userInfos_current.getSex(),userInfos_current.getAge(),bmi)]);
                        myCircleGroupView_wei.setStatus(getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus( userInfos_current.getHeight(), weightValue_calculate,userInfos_current.getSex(),userInfos_current.getAge())]);
                        myCircleGroupView_wei.setDate(ParseData.getCurrentDate());
                        myCircleGroupView_wei.setTime(ParseData.getCurrentTime());
                    }
                }


            }
            else if (isStabilize == 0)
            {
                bt_report.setVisibility(View.INVISIBLE);



                tvMainWhiteHintManager(-2, "");
                isNewTest = true;

                myCircleGroupView_wei.setStatus(getResources().getString(R.string.zanwu));
                myCircleGroupView_bmi.setStatus(getResources().getString(R.string.zanwu));
                myCircleGroupView_bmi.setValue(getString(R.string.zanwu));
                tv_body_index.setText(HandleData.getBodyIndex(getString(R.string.zanwu), getString(R.string.zanwu)));

                // Null clears the date and time shown for the last stable reading.
                myCircleGroupView_wei.setDate(null);
                myCircleGroupView_wei.setTime(null);

                // 是否需要重置

                if (myMainListViewEntity != null && myMainListViewEntity.size() > 0)
                {

                    // The first row's value serves as the marker. It equals the zanwu text only
                    // after a reset, so the row order below must keep a row whose reset value is
                    // zanwu first.
                    String bfr = myMainListViewEntity.get(0).getValue();


                    if (!getString(R.string.zanwu).equals(bfr))
                    {
                        myCircleGroupView_bfr.setValue(getString(R.string.zanwu));
                        myCircleGroupView_bfr.setStatus(getResources().getString(R.string.zanwu));

                        // The list is cleared, refilled with 14 placeholder rows, and only then is
                        // the adapter notified, so it never sees the list half filled.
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


}
