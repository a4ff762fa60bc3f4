package com.raltazo.iweight.ui;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MainListViewAdapter;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.MoreBodyFatData;
import com.raltazo.iweight.entity.MyMainListViewEntity;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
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
import java.util.ArrayList;

public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener, FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {

    private SharedPreferences sp;
    private TextView tv_body_index;
    private TextView tv_weight_title;
    private ArrayList<MyMainListViewEntity> myMainListViewEntity;


    private MyCircleGroupMainView myCircleGroupView_wei;
    private MyCircleGroupView myCircleGroupView_bmi;
    private MyCircleGroupView myCircleGroupView_bfr;
    private MainListViewAdapter myMainListViewAdapter;

    /**
     * Weight change in kg to show with the next refresh. null means the previous record's time is
     * shown instead.
     */
    private Float subWeight;
    /**
     * Keys of the extended metrics from the last full measurement. They are stored in preferences
     * as PreMainListSize and PreMainList0 onward.
     */
    private ArrayList<String> PreMainList;
    /**
     * Display names in list order: weight, BMI, BFR, then one per extended metric row.
     */
    private ArrayList<String> nameList;

    private UserInfos userInfos_current;

    /**
     * Redraws the weight, BMI and BFR circles and rebuilds the detail list for one record. The
     * weight comparison is shown once: a set subWeight is displayed and then cleared, and
     * otherwise setPreTime(position, userInfos) fills that slot. Weight units follow
     * getWeidanwei(): 0 kg, 1 lb, 2 st, 3 jin, and any other code falls back to kg.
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

                    // A negative subWeight already prints its own "-", so only the non-negative
                    // case needs a "+". setTime is called only for a non-negative change.
                    if (subWeight >= 0) {
                        myCircleGroupView_wei.setTime("+" + subWeight + "kg");
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + "+" + subWeight + "kg");
                    } else {
                        myCircleGroupView_wei.setCompare(getString(R.string.sub_wei) + subWeight + "kg");
                    }

                    // Cleared so the comparison appears only on the refresh right after it was
                    // set.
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
                    // A change shown in stones needs at least 14 lb, or one whole stone; anything
                    // smaller is shown in pounds. For example, -3 kg is about 6.6 lb, and 6.6 / 14
                    // truncates to 0, so the text reads "-" plus the lb value. A change of 8 kg is
                    // about 17.6 lb, which gives 1, so it is shown in st.
                    if (Math.abs((int) (UtilsSundry.kg2lb(Math.abs(subWeight)) / 14.0f)) > 0) {
                        sub = UtilsSundry.kg2st((float) Math.abs(subWeight)) + "st";
                    } else {
                        sub = UtilsSundry.kg2lb((float) Math.abs(subWeight)) + "lb";
                    }

                    // The st text above is built from the absolute value, so the sign has to be
                    // added here for both directions. The kg, lb and jin branches add only "+" and
                    // let a negative number carry its own minus sign.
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
        // The BMI status is hidden for a zero BMI or when the age is below Limit_Bmishow. This age
        // check reads userInfos_current, not the userInfos passed in. The value itself is still
        // shown.
        if (bodyFatData.getBmi() <= 0 || userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
            myCircleGroupView_bmi.setStatus(getString(R.string.zanwu));


        } else {
            int statusBody = HandleData.returnBmiStatus(userInfos.getSex(), userInfos.getAge(), bodyFatData.getBmi());
            // A status of -1 from returnBmiStatus means no band applies, so the "none" text is
            // shown instead of indexing the hint array.
            myCircleGroupView_bmi.setStatus(statusBody == -1 ? getString(R.string.zanwu) : getResources().getStringArray(R.array.bmi_hint)[statusBody]);

        }
        //BFR
        myCircleGroupView_bfr.setValue(bodyFatData.getBfr() <= 0 ? getString(R.string.zanwu) : (bodyFatData.getBfr() + "%"));
        myCircleGroupView_bfr.setStatus(bodyFatData.getBfr() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos.getAge(), userInfos.getSex(), bodyFatData.getBfr())]);

        // main listview
        //这个key是用来存储当有测量数据时的动态数据名称，若没有的话会展示默认的ROM、VWC等

        myMainListViewEntity.clear();


        // The old nameList is emptied before a new list is assigned. The new list always starts
        // with weight, BMI and BFR.
        if (nameList != null) {
            nameList.clear();
        }

        // Reloads the metric keys saved by the measured branch below, in the order they were
        // stored.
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


        // None of the extended metrics is above zero, so this record carries weight-level data
        // only. Rows are shown as placeholders instead of values.
        if (bodyFatData.getRom() <= 0 && bodyFatData.getVwc() <= 0 && bodyFatData.getBm() <= 0 && bodyFatData.getBmr() <= 0 && bodyFatData.getUvi() <= 0 && bodyFatData.getSfr() <= 0 && bodyFatData.getPp() <= 0 && bodyFatData.getBodyage() <= 0) {//没有测量全部身体数据时
            // Reuses the metric keys from the last full measurement, in the same order. nameList
            // gets one matching name per recognised key.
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

                // With no saved keys, a fixed set of seven placeholder rows is shown. BODYAGE is
                // not in this set; it appears only when it was saved from a measurement.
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
            // The seven derived rows are always listed as placeholders when there is no full
            // measurement, whichever branch ran above.
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FAT, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.RFW, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.MM, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.PRO, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), getResources().getString(R.string.zanwu), 0));
        } else {//测量了身体数据,数据展示和储存

            // Rebuilt from this record alone. A metric is listed and saved only when its value is
            // above zero.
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

            // Muscle-mass text follows the same unit rules as the weight circle, including the
            // one-stone rule: below 14 lb it is shown in lb even when the unit is st. Unknown unit
            // codes format as kg.
            bm = bodyFatData.getBm() <= 0 ? getString(R.string.zanwu) : ((userInfos.getWeidanwei() == 0) ? (UtilsSundry.baoLiuYiWei(bodyFatData.getBm()) + "kg") : ((userInfos.getWeidanwei() == 1) ? (UtilsSundry.kg2lb(bodyFatData.getBm()) + "lb") : ((userInfos.getWeidanwei() == 2) ? (((int) (UtilsSundry.kg2lb(bodyFatData.getBm()) / 14.0f) > 0 ? UtilsSundry.kg2st(bodyFatData.getBm()) + "st" : UtilsSundry.kg2lb(bodyFatData.getBm()) + "lb")) : (userInfos.getWeidanwei() == 3) ? (UtilsSundry.kg2jin(bodyFatData.getBm()) + getString(R.string.jin)) : (UtilsSundry.baoLiuYiWei(bodyFatData.getBm()) + "kg"))));
            if (bodyFatData.getBm() > 0) {
                PreMainList.add(BodyFatData.BM);
                nameList.add(getString(R.string.BM));
                myMainListViewEntity.add(new MyMainListViewEntity(BodyFatData.BM, bm, (bodyFatData.getBm() <= 0 || bodyFatData.getWeight() <= 0) ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bm_hint)[HandleData.getBmStatus(userInfos.getSex(), bodyFatData.getWeight(), bodyFatData.getBm())], bodyFatData.getBm()));
            }

            if (bodyFatData.getBmr() > 0) {
                PreMainList.add(BodyFatData.BMR);
                nameList.add(getString(R.string.BMR));
                // BMR is shown as whole kcal by truncating. Its status uses the weight from
                // userInfos, not from bodyFatData.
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

            // Persists the keys of the metrics measured this time, so an unmeasured record later
            // shows the same rows. Only indexes below PreMainListSize are read back, so keys left
            // from a longer earlier list are ignored.
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("PreMainListSize", PreMainList.size());
            for (int i = 0; i < PreMainList.size(); i++) {
                ed.remove("PreMainList" + i);
                ed.putString("PreMainList" + i, PreMainList.get(i));
            }
            // commit() writes synchronously, so the stored list is complete before this method
            // returns.
            ed.commit();

            // A sex code of 0 is passed as 2, and any other code passes through unchanged. Height
            // is truncated to a whole number before the call.
            MoreFatData moreFatData = GetMoreFatData.getMoreFatData(userInfos.getSex() == 0 ? 2 : userInfos.getSex(), (int) userInfos.getHeight(), bodyFatData.getWeight(), bodyFatData.getBfr(), bodyFatData.getRom(), bodyFatData.getPp());

            // Standard weight and control weight are always listed for a measured record. The
            // other derived rows depend on which source metric is present.
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.SW, UtilsSundry.unitConversion(this, userInfos.getWeidanwei(), (float) moreFatData.getStandardWeight()), getString(R.string.zanwu), (float) moreFatData.getStandardWeight()));
            myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.CW, UtilsSundry.unitConversion_cw(this, userInfos.getWeidanwei(), (float) moreFatData.getControlWeight()), getString(R.string.zanwu), (float) moreFatData.getControlWeight()));
            // Fat mass and the row after it are listed only when BFR is above zero.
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
                // Fat level shows a status only. The value column stays at the "none" text, and
                // the stored number is 0.
                myMainListViewEntity.add(new MyMainListViewEntity(MoreBodyFatData.FL, getString(R.string.zanwu), bodyFatData.getWeight() <= 0 ? getResources().getString(R.string.zanwu) : (getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(moreFatData.getFatLevel())]) + "", 0));
            }

        }

        // myMainListViewEntity was cleared and refilled in place, so the adapter only needs to be
        // told to redraw it.
        myMainListViewAdapter.notifyDataSetChanged();
    }

}
