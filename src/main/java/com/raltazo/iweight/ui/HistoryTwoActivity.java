/*
 * Shows a user's weighing history as a chart of day, week, month or year averages, with a grid of
 * body metrics for the record the chart highlights. At start-up the current user comes from
 * preferences plus either the database or the launching intent. An AsyncTask then loads all four
 * averaged lists and the maximum record off the UI thread and hands control back to changeUI.
 * changeUI filters the loaded list for the current period and metric (dateType, valueType) and
 * passes it to the chart, which reports the highlighted index through onValueChange; that rebuilds
 * the grid for that record. Tapping a grid row changes the charted metric, tapping a chart value
 * drills down one period, and a popup menu switches the chart style or opens sharing.
 */
package com.raltazo.iweight.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.LineChartView;
import com.raltazo.iweight.ui.customview.MyGridView;
import com.raltazo.iweight.ui.popupwindow.HistoryMenuPopWindow;
import com.raltazo.iweight.utils.DateUtils;
import com.raltazo.iweight.utils.DensityUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 历史界面
 */
public class HistoryTwoActivity extends PermissionsCheckActivity implements View.OnClickListener, LineChartView.OnValueChangeListener, HistoryMenuPopWindow.OnMenuClickListener {
    /**
     * Used as the log tag and also sent to the share screen as the caller extra.
     */
    public static String TAG = "HistoryTwoActivity";
    /**
     * Request code for the day detail screen; onActivityResult reloads data only for this code.
     */
    public final static int REQUEST_DAY_HISTORY = 0;
    /**
     * Boolean extra the day detail screen returns; true makes the next queryData reload every list
     * from the database.
     */
    public static final String EXTRA_DATA_CHANGED = "DATA_CHANGED";

    /** 时间跨度，0是天，1是周，2是月，3是年 */
    private int dateType = 0;
    /** 柱状图类别，0是体重，1是BMI，2是体脂率，3是肌肉率，4是VWC，5是骨量，6是基础代谢，7是UVI，8是皮下脂肪，9是蛋白率，10是身体年龄 */
    private int valueType = 0;
    /**
     * 画图的表的种类，1代表直线线形图，0代表柱形图，默认直线线形图
     */
    private int chartType = LineChartView.TYPE_BAR;
    /**
     * Replaced in initParams, either by a database lookup or by an object built from intent
     * extras. Its sex, height, age and unit setting (weidanwei) feed every status lookup and unit
     * conversion in the grid.
     */
    private UserInfos userInfos_current = new UserInfos();// 当前用户信息

    /** 当前应该显示的图表数据 */
    private List<UserCodes> cur_Codes = new ArrayList<UserCodes>();
    /** 日记录 */
    private List<UserCodes> days_Codes = new ArrayList<UserCodes>();
    /** 周记录 */
    private List<UserCodes> weeks_Codes = new ArrayList<UserCodes>();
    /** 月记录 */
    private List<UserCodes> months_Codes = new ArrayList<UserCodes>();
    /** 年记录 */
    private List<UserCodes> years_Codes = new ArrayList<UserCodes>();
    /**
     * Key passed to every database query on this screen. It is read from userInfos_current, so
     * initParams must run before any query.
     */
    private String dataChartName;
    /**
     * Rows of the metric grid, rebuilt by changeGridShow and read by MyGridAdapter and
     * resetSelected; an index into this list is also the grid position.
     */
    private ArrayList<EntityForGrid> entityForGrids = new ArrayList<EntityForGrid>();

    /**
     * 从上个界面获得的信息
     */
    private Intent hisIntent = null;

    private LinearLayout ll_actionbar_back, ll_actionbar_img_his;
    private TextView tv_actionbar_title, tv_ht_day, tv_ht_week, tv_ht_month, tv_ht_year, tv_ht_loading_hint;
    private ImageView actionbar_img_his;
    private MyGridView grid_ht_show_params;
    private RelativeLayout rlLoadingData;
    private ImageView ivLoading;
    private ViewStub vsLoadingData;
    private ViewStub vsHistoryChart;
    /**
     * Created in initViewsId, which must happen before changeGridShow calls notifyDataSetChanged
     * on it.
     */
    MyGridAdapter myGridAdapter;

    /**
     * Address saved at login; together with name it identifies the current user and is used to
     * work out the guest (youke) account name.
     */
    private String Login_address;
    private SharedPreferences sp;
    private UserInfosSQLiteDAO usersSQLiteDAO;
    private String name;

    /**
     * Derived body figures, recomputed for each record shown in the grid. Standard weight, control
     * weight, fat, lean weight, muscle mass, protein and fat level are read from it after the
     * measured rows are built.
     */
    private MoreFatData fatData;

    /**
     * true表示需要刷新数据，false表示不需要
     */
    private boolean dataChanged = true;
    /**
     * 图表
     */
    private LineChartView lineChartView;

    /**
     * Record currently shown in the grid; the non-Chinese share path sends its weight, BMI, body
     * fat and date.
     */
    UserCodes sel_userCodes = null;
    /**
     * Date of the record shown in the grid. getSelectValue uses it to keep the same date
     * highlighted after the metric changes; while it is empty no record is preselected.
     */
    private String currentItemDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity自带的title
        setContentView(R.layout.activity_history_two);

        // initParams must come first because it sets userInfos_current and dataChartName, which
        // initViewsId needs for the chart unit type and for the first query it starts.
        initParams();
        initViewsId();
    }

    @Override
    protected void onResume() {
        // Nothing reloads here; reloads after the day detail screen go through onActivityResult
        // instead.
        super.onResume();
    }

    /**
     * 开始查询数据
     */
    private void queryData() {
        // The flag lets the load run once at start and again only after the day detail screen
        // reports a change.
        if (dataChanged) {
            showLoading();
            // 从数据库中获取各种数据
            new QueryHistoryTask().execute();
            // This branch runs only while the flag is true, so the flip sets it to false until
            // onActivityResult sets it again.
            dataChanged = !dataChanged;
        }
    }

    /**
     * 更新界面
     */
    private void changeUI() {
        // Only filters lists that are already in memory, so switching period or metric needs no
        // database access.
        cur_Codes = getUserCodeList(dateType, valueType);
        showChart();
    }

    /**
     * 初始化信息显示的gridview
     */
    private void changeGridShow(int position) {
        // With no filtered records there is no index to read, and the grid keeps whatever rows it
        // had; showChart hides the grid in that case.
        if (cur_Codes.size() == 0) {
            return;
        }
        // Rows are rebuilt from scratch for the record at the given position, measured rows first,
        // then derived ones.
        entityForGrids.clear();
        final UserCodes userCodes = cur_Codes.get(position);
        // Remembered so that resetSelected can highlight the same date in the list for a new
        // metric.
        currentItemDate = userCodes.getDate();

        //设置选中项目
        sel_userCodes = userCodes;
        // Derived figures are computed from the profile's sex and height (cut to a whole number)
        // plus this record's weight, body fat rate, muscle rate and protein rate.
        fatData = GetMoreFatData.getMoreFatData(userInfos_current.getSex(), (int) userInfos_current.getHeight(), userCodes.getWeight(), userCodes.getBfr(), userCodes.getRom(), userCodes.getPp());

        // Weight is rounded by baoLiuYiWei and converted to the user's unit; strItems[0] is the
        // value text and strItems[1] is the unit label.
        float changedValuesf = UtilsSundry.baoLiuYiWei(userCodes.getWeight());
        String[] strItems = UtilsSundry.unitConversion_cwArr(this, userInfos_current.getWeidanwei(), changedValuesf);
        String changedValues = strItems[0];
        String unit = strItems[1];
        String wstatus = "";

        // Below the age limit Limit_Bmishow, or with no positive weight, the status text is zanwu.
        // Only the status changes, and addGrids checks the value, so the weight row still appears.
        if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
            wstatus = getString(R.string.zanwu);
        } else {
            if (changedValuesf <= 0) {
                wstatus = getString(R.string.zanwu);
            } else {
                String[] wei_hint = getResources().getStringArray(R.array.wei_hint);
                int returnWeiStatus = HandleData.returnWeiStatus(userInfos_current.getHeight(), changedValuesf, userInfos_current.getSex(), userInfos_current.getAge());
                wstatus = wei_hint[returnWeiStatus];
            }
        }

        /** 1.增加体重 */
        EntityForGrid entityForGrid = new EntityForGrid(getString(R.string.weight), changedValues, wstatus, unit, isSelected(getString(R.string.weight)));
        // addGrids leaves a row out only when its value text equals the zanwu string.
        addGrids(entityForGrid);

        String bmi, bmistatus;
        // Unlike weight, below the age limit the BMI value itself becomes zanwu, so addGrids drops
        // the whole BMI row for such users.
        if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
            bmi = getString(R.string.zanwu);
            bmistatus = getString(R.string.zanwu);
        } else {
            if (userCodes.getBmi() <= 0) {
                bmi = getString(R.string.zanwu);
                bmistatus = getString(R.string.zanwu);
            } else {
                String[] bmi_hint = getResources().getStringArray(R.array.bmi_hint);
                int returnBmiStatus = HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(), userCodes.getBmi());
                bmistatus = bmi_hint[returnBmiStatus];
                bmi = "" + UtilsSundry.baoLiuYiWei(userCodes.getBmi());
            }
        }
        /** 2.增加bmi */
        EntityForGrid entityForGrid1 = new EntityForGrid(getString(R.string.BMI), bmi, bmistatus, "", isSelected(getString(R.string.BMI)));
        addGrids(entityForGrid1);

        String bfr, bfrStatus;
        // Body fat that is zero or negative becomes zanwu in both value and status, so the body
        // fat row is dropped for that record.
        if (userCodes.getBfr() <= 0) {
            bfr = getString(R.string.zanwu);
        } else {
            bfr = "" + UtilsSundry.baoLiuYiWei(userCodes.getBfr());
        }
        if (userCodes.getBfr() <= 0) {
            bfrStatus = getResources().getString(R.string.zanwu);
        } else {
            String[] bfr_hint = getResources().getStringArray(R.array.bfr_hint);
            // Status index picks a label from the bfr_hint array; HandleData decides it from age,
            // sex and the rate.
            int returnBfrStatus = HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getBfr());
            bfrStatus = bfr_hint[returnBfrStatus];
        }

        /** 3.增加bfr */
        EntityForGrid entityForGrid2 = new EntityForGrid(getString(R.string.BFR), bfr, bfrStatus, "%", isSelected(getString(R.string.BFR)));
        addGrids(entityForGrid2);

        String rom;
        String rom_status;
        // From here on each measured row is built only when the record holds a positive value, so
        // a record without that metric has no row for it at all.
        if (userCodes.getRom() > 0) {
            if (userCodes.getRom() <= 0) {
                rom = getString(R.string.zanwu);
            } else {
                rom = "" + UtilsSundry.baoLiuYiWei(userCodes.getRom());
            }
            if (userCodes.getRom() <= 0) {
                rom_status = getResources().getString(R.string.zanwu);
            } else {
                String[] rom_hint = getResources().getStringArray(R.array.rom_hint);
                int returnRomStatus = HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom());
                rom_status = rom_hint[returnRomStatus];
            }

            /** 4.增加rom */
            EntityForGrid entityForGrid3 = new EntityForGrid(getString(R.string.ROM), rom, rom_status, "%", isSelected(getString(R.string.ROM)));
            addGrids(entityForGrid3);
        }

        String vwc_num;
        String vwc_status;
        if (userCodes.getVwc() > 0) {
            if (userCodes.getVwc() <= 0) {
                vwc_num = getString(R.string.zanwu);
            } else {
                vwc_num = "" + UtilsSundry.baoLiuYiWei(userCodes.getVwc());
            }
            if (userCodes.getVwc() <= 0) {
                vwc_status = getResources().getString(R.string.zanwu);
            } else {
                String[] vwc_hint = getResources().getStringArray(R.array.vwc_hint);
                int returnVwcStatus = HandleData.getVwcStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getVwc());
                vwc_status = vwc_hint[returnVwcStatus];
            }

            /** 5.增加vwc */
            EntityForGrid entityForGrid4 = new EntityForGrid(getString(R.string.VWC), vwc_num, vwc_status, "%", isSelected(getString(R.string.VWC)));
            addGrids(entityForGrid4);
        }

        String bmValue;
        String bmChangedValues;
        String bmStatus;

        if (userCodes.getBm() > 0) {
            if (userCodes.getBm() <= 0) {
                bmValue = getString(R.string.zanwu);
                bmChangedValues = "";
            } else {
                // The weidanwei setting picks the bone mass unit: 0 kg, 1 lb, 2 stone, 3 jin, and
                // any other value falls back to kg.
                switch (userInfos_current.getWeidanwei()) {
                    case 0:
                        bmValue = "" + UtilsSundry.baoLiuYiWei(userCodes.getBm());
                        bmChangedValues = "kg";
                        break;
                    case 1:
                        bmValue = "" + UtilsSundry.kg2lb(userCodes.getBm());
                        bmChangedValues = "lb";
                        break;
                    case 2: {
                        // In stone mode the pound value is divided by 14 and cut to whole stones;
                        // a pound value of 5.5 gives (int)(5.5 / 14) = 0, so the bone mass is
                        // shown in pounds instead of as a zero stone figure.
                        int wei_lb_st = (int) (UtilsSundry.kg2lb(userCodes.getBm()) / 14.0F);
                        if (wei_lb_st > 0) {
                            bmValue = "" + UtilsSundry.kg2st(userCodes.getBm());
                            bmChangedValues = "st";
                        } else {
                            bmValue = "" + UtilsSundry.kg2lb(userCodes.getBm());
                            bmChangedValues = "lb";
                        }
                    }
                    break;
                    case 3:
                        bmValue = "" + UtilsSundry.kg2jin(userCodes.getBm());
                        bmChangedValues = getString(R.string.jin);
                        break;
                    default:
                        bmValue = "" + UtilsSundry.baoLiuYiWei(userCodes.getBm());
                        bmChangedValues = "kg";
                        break;
                }
            }

            // getBmStatus needs the weight as well as the bone mass, so a record with no weight
            // gets zanwu as its status even with a bone mass.
            if (userCodes.getBm() <= 0 || userCodes.getWeight() <= 0) {
                bmStatus = getResources().getString(R.string.zanwu);
            } else {
                String[] bm_hint = getResources().getStringArray(R.array.bm_hint);
                int returnBmStatus = HandleData.getBmStatus(userInfos_current.getSex(), userCodes.getWeight(), userCodes.getBm());
                bmStatus = bm_hint[returnBmStatus];
            }
            /** 6.增加bm */
            EntityForGrid entityForGrid5 = new EntityForGrid(getString(R.string.BM), bmValue, bmStatus, bmChangedValues, isSelected(getString(R.string.BM)));
            addGrids(entityForGrid5);
        }

        String bmrnum, bmrso;

        if (userCodes.getBmr() > 0) {
            if (userCodes.getBmr() <= 0) {
                bmrnum = getString(R.string.zanwu);
            } else {
                // BMR is shown as the stored number without rounding, with kcal as its unit.
                bmrnum = "" + userCodes.getBmr();
            }
            if (userCodes.getBmr() <= 0) {
                bmrso = getResources().getString(R.string.zanwu);
            } else {
                String[] bmr_hint = getResources().getStringArray(R.array.bmr_hint);
                int returnBmrStatus = HandleData.getBmrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getWeight(), userCodes.getBmr());
                bmrso = bmr_hint[returnBmrStatus];
            }

            /** 7.增加bmr */
            EntityForGrid entityForGrid6 = new EntityForGrid(getString(R.string.BMR), bmrnum, bmrso, "kcal", isSelected(getString(R.string.BMR)));
            addGrids(entityForGrid6);
        }

        String uvi_num;
        String uvi_status;
        if (userCodes.getUvi() > 0) {
            if (userCodes.getUvi() <= 0) {
                uvi_num = getString(R.string.zanwu);
            } else {
                // UVI is shown as the stored number; its status depends only on the UVI value, not
                // on the profile.
                uvi_num = "" + userCodes.getUvi();
            }
            if (userCodes.getUvi() <= 0) {
                uvi_status = getResources().getString(R.string.zanwu);
            } else {
                String[] uvi_hint = getResources().getStringArray(R.array.uvi_hint);
                int returnUviStatus = HandleData.getUviStatus(userCodes.getUvi());
                uvi_status = uvi_hint[returnUviStatus];
            }

            /** 8.增加uvi */
            EntityForGrid entityForGrid7 = new EntityForGrid(getString(R.string.UVI), uvi_num, uvi_status, "", isSelected(getString(R.string.UVI)));
            addGrids(entityForGrid7);
        }

        String sfr_num;
        String sfr_status;
        if (userCodes.getSfr() > 0) {
            if (userCodes.getSfr() <= 0) {
                sfr_num = getString(R.string.zanwu);
            } else {
                // Subcutaneous fat rate rounded by baoLiuYiWei and shown with a percent unit.
                sfr_num = "" + UtilsSundry.baoLiuYiWei(userCodes.getSfr());
            }
            if (userCodes.getSfr() <= 0) {
                sfr_status = getResources().getString(R.string.zanwu);
            } else {
                String[] sfr_hint = getResources().getStringArray(R.array.sfr_hint);
                int returnSfrStatus = HandleData.getSfrStatus(userInfos_current.getSex(), userCodes.getSfr());
                sfr_status = sfr_hint[returnSfrStatus];
            }

            /** 9.增加sfr */
            EntityForGrid entityForGrid8 = new EntityForGrid(getString(R.string.SFR), sfr_num, sfr_status, "%", isSelected(getString(R.string.SFR)));
            addGrids(entityForGrid8);
        }

        String pp_num;
        String pp_status;
        if (userCodes.getPp() > 0) {
            if (userCodes.getPp() <= 0) {
                pp_num = getString(R.string.zanwu);
            } else {
                pp_num = "" + UtilsSundry.baoLiuYiWei(userCodes.getPp());
            }
            if (userCodes.getPp() <= 0) {
                pp_status = getResources().getString(R.string.zanwu);
            } else {
                String[] pp_hint = getResources().getStringArray(R.array.pp_hint);
                int returnPpStatus = HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp());
                pp_status = pp_hint[returnPpStatus];
            }

            /** 10.增加pp */
            EntityForGrid entityForGrid9 = new EntityForGrid(getString(R.string.PP), pp_num, pp_status, "%", isSelected(getString(R.string.PP)));
            addGrids(entityForGrid9);
        }

        String ba_num;
        String ba_status;

        if (userCodes.getBodyage() > 0) {
            if (userCodes.getBodyage() <= 0) {
                ba_num = getString(R.string.zanwu);
            } else {
                // Body age is shown as stored; its status compares it with the profile's real age.
                ba_num = "" + userCodes.getBodyage();
            }
            if (userCodes.getBodyage() <= 0) {
                ba_status = getResources().getString(R.string.zanwu);
            } else {
                String[] pa_hint = getResources().getStringArray(R.array.pa_hint);
                int returnBodyAgeStatus = HandleData.getBodyAgeStatus(userInfos_current.getAge(), userCodes.getBodyage());
                ba_status = pa_hint[returnBodyAgeStatus];
            }

            /** 11.增加bodyage */
            EntityForGrid entityForGrid10 = new EntityForGrid(getString(R.string.BODYAGE), ba_num, ba_status, "", isSelected(getString(R.string.BODYAGE)));
            addGrids(entityForGrid10);
        }
        // 标准体重
        String[] sw_strings = UtilsSundry.unitConversionArr(this, userInfos_current.getWeidanwei(), (float) fatData.getStandardWeight());
        EntityForGrid entityForGrid11 = new EntityForGrid(getString(R.string.SW), sw_strings[0], "", sw_strings[1], false);

        // 控制体重
        String[] cw_strings = UtilsSundry.unitConversion_cwArr(this, userInfos_current.getWeidanwei(), (float) fatData.getControlWeight());
        EntityForGrid entityForGrid12 = new EntityForGrid(getString(R.string.CW), cw_strings[0], "", cw_strings[1], false);

        // 脂肪
        strItems = UtilsSundry.unitConversionArr(this, userInfos_current.getWeidanwei(), (float) fatData.getFat());
        // The fat mass row reuses the body fat rate status, and shows zanwu as status when the
        // record has no body fat rate.
        EntityForGrid entityForGrid13 = new EntityForGrid(getString(R.string.FAT), strItems[0], userCodes.getBfr() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userCodes.getBfr())], strItems[1], false);

        // 去脂肪体重
        strItems = UtilsSundry.unitConversionArr(this, userInfos_current.getWeidanwei(), (float) fatData.getRemoveFatWeight());
        EntityForGrid entityForGrid14 = new EntityForGrid(getString(R.string.RFW), strItems[0], "", strItems[1], false);

        // 肌肉量
        strItems = UtilsSundry.unitConversionArr(this, userInfos_current.getWeidanwei(), (float) fatData.getMuscleMass());
        // The muscle mass row reuses the muscle rate status from rom_hint.
        EntityForGrid entityForGrid15 = new EntityForGrid(getString(R.string.MM), strItems[0], userCodes.getRom() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.rom_hint)[HandleData.getRomStatus(userInfos_current.getSex(), userCodes.getRom())], strItems[1], false);

        // 蛋白质
        strItems = UtilsSundry.unitConversionArr(this, userInfos_current.getWeidanwei(), (float) fatData.getProtein());
        // The protein mass row reuses the protein rate status from pp_hint.
        EntityForGrid entityForGrid16 = new EntityForGrid(getString(R.string.PRO), strItems[0], userCodes.getPp() <= 0 ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.pp_hint)[HandleData.getPpStatus(userInfos_current.getSex(), userCodes.getPp())], strItems[1], false);

        String FatLevel;
        // Fat level shows a status label only, with no value or unit; without a positive weight
        // the label is zanwu.
        if (userCodes.getWeight() <= 0) {
            FatLevel = getResources().getString(R.string.zanwu);
        } else {
            FatLevel = getResources().getStringArray(R.array.fatLevel_hint)[HandleData.getFatLevel(fatData.getFatLevel())];
        }
        // 脂肪等级
        EntityForGrid entityForGrid17 = new EntityForGrid(getString(R.string.FL), "", FatLevel, "", false);

        // Derived rows are appended after every measured row, so they always take the last grid
        // positions whatever metrics the record holds.
        addGrids(entityForGrid11);
        addGrids(entityForGrid12);
        addGrids(entityForGrid13);
        addGrids(entityForGrid14);
        addGrids(entityForGrid15);
        addGrids(entityForGrid16);
        addGrids(entityForGrid17);

        // Redraws the grid; the adapter reads entityForGrids directly, so no data is passed here.
        myGridAdapter.notifyDataSetChanged();
    }

    private void addGrids(EntityForGrid entityForGrid) {
        // Filters on the value text only; status and unit are not checked.
        String value = entityForGrid.getValue();
        if (!TextUtils.equals(value, getString(R.string.zanwu))) {
            entityForGrids.add(entityForGrid);
        }
    }

    /**
     * 根据日历类型，动态添加各个grid中text-view的名字
     */
    private String getNameOfGridItem(String name) {
        // The label is period name, then the average text, then the metric name. Where isInChina
        // is true the parts are joined with no spaces; otherwise a space follows each, so the week
        // tab gives week text, space, average text, space, then the name.
        StringBuilder builder = new StringBuilder();
        switch (dateType) {
            case 0: {
                if (UtilsSundry.isInChina(this)) {
                    builder.append(getString(R.string.history_date_day));
                    builder.append(getString(R.string.average));
                } else {
                    builder.append(getString(R.string.history_date_day));
                    builder.append(" ");
                    builder.append(getString(R.string.average));
                    builder.append(" ");
                }
            }
                break;
            case 1: {
                if (UtilsSundry.isInChina(this)) {
                    builder.append(getString(R.string.history_date_week));
                    builder.append(getString(R.string.average));
                } else {
                    builder.append(getString(R.string.history_date_week));
                    builder.append(" ");
                    builder.append(getString(R.string.average));
                    builder.append(" ");
                }
            }
                break;
            case 2: {
                if (UtilsSundry.isInChina(this)) {
                    builder.append(getString(R.string.history_date_month));
                    builder.append(getString(R.string.average));
                } else {
                    builder.append(getString(R.string.history_date_month));
                    builder.append(" ");
                    builder.append(getString(R.string.average));
                    builder.append(" ");
                }
            }
                break;
            case 3: {
                if (UtilsSundry.isInChina(this)) {
                    builder.append(getString(R.string.history_date_year));
                    builder.append(getString(R.string.average));
                } else {
                    builder.append(getString(R.string.history_date_year));
                    builder.append(" ");
                    builder.append(getString(R.string.average));
                    builder.append(" ");
                }
            }
                break;
        }

        // For a dateType outside 0-3 no prefix is added and the label is just the metric name.
        builder.append(name);
        return builder.toString();
    }

    /**
     * 高亮当前日历类型并更新界面
     */
    private void refreshUI() {
        // All four tabs are dimmed first so only the tab for the current dateType ends up in the
        // full theme colour.
        tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color_50));
        tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color_50));
        switch (dateType) {
            case 0:
                tv_ht_day.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                tv_ht_week.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                tv_ht_month.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                tv_ht_year.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            default:
                break;
        }
        // Re-filters the loaded lists for the new period and redraws the chart.
        changeUI();
    }

    /**
     * 查询按年统计的数据
     */
    private void getYearRecord() {
        // Type 3 matches dateType for years. The call replaces the list reference, so clear() only
        // empties the old list. Runs on the worker thread of QueryHistoryTask.
        years_Codes.clear();
        years_Codes = usersSQLiteDAO.getDataAvg(dataChartName, 3);
    }

    /**
     * 查询按月统计的数据
     */
    private void getMonthRecord() {
        // Type 2, the month averages, replacing the list reference.
        months_Codes.clear();
        months_Codes = usersSQLiteDAO.getDataAvg(dataChartName, 2);
    }

    /**
     * 查询按周统计的数据
     */
    private void getWeekRecord() {
        // Type 1, the week averages, replacing the list reference.
        weeks_Codes.clear();
        weeks_Codes = usersSQLiteDAO.getDataAvg(dataChartName, 1);
    }

    /**
     * 查询按天统计的数据
     */
    private void getDayRecord() {
        // Type 0, the day averages, replacing the list reference.
        days_Codes.clear();
        days_Codes = usersSQLiteDAO.getDataAvg(dataChartName, 0);
    }

    /**
     * 初始化控件id
     */
    private void initViewsId() {
        // 顶部TextView
        tv_ht_day = (TextView) findViewById(R.id.tv_ht_day);
        // The four period tabs all go to onClick, which sets dateType from the view that was
        // tapped.
        tv_ht_week = (TextView) findViewById(R.id.tv_ht_week);
        tv_ht_month = (TextView) findViewById(R.id.tv_ht_month);
        tv_ht_year = (TextView) findViewById(R.id.tv_ht_year);
        tv_ht_day.setOnClickListener(this);
        tv_ht_week.setOnClickListener(this);
        tv_ht_month.setOnClickListener(this);
        tv_ht_year.setOnClickListener(this);

        // Action bar views sit inside the included layout il_ht_actionbar, so they are looked up
        // through it.
        ll_actionbar_back = (LinearLayout) findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_back_his);
        ll_actionbar_back.setOnClickListener(this);

        tv_actionbar_title = (TextView) findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_title_his);
        tv_actionbar_title.setText(getString(R.string.history));

        ll_actionbar_img_his = (LinearLayout) findViewById(R.id.il_ht_actionbar).findViewById(R.id.ll_actionbar_img_his);
        ll_actionbar_img_his.setOnClickListener(this);
        actionbar_img_his = (ImageView) findViewById(R.id.il_ht_actionbar).findViewById(R.id.actionbar_img_his);
        // The right-hand action bar button opens the popup menu in onClick.
        actionbar_img_his.setImageResource(R.mipmap.record_setting_bt);

        grid_ht_show_params = (MyGridView) findViewById(R.id.grid_ht_show_params);
        myGridAdapter = new MyGridAdapter();
        grid_ht_show_params.setAdapter(myGridAdapter);
        // Grid taps pick a new charted metric; see resetSelected.
        grid_ht_show_params.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetSelected(position);
            }
        });

        // This hint shows while loading and is reused for the no-data text in showChart.
        tv_ht_loading_hint = (TextView) findViewById(R.id.tv_ht_loading_hint);

        vsHistoryChart = (ViewStub) findViewById(R.id.vs_history_chart);
        vsLoadingData = (ViewStub) findViewById(R.id.vs_loading_data);

        // The chart stub is inflated once here; later hiding and showing go through the stub,
        // which forwards visibility to the inflated chart.
        lineChartView = (LineChartView) vsHistoryChart.inflate();
        lineChartView.setOnValueChangeListener(this);
        // Starts as a bar chart, matching the default of chartType; the popup menu can change it
        // later.
        lineChartView.setChartType(LineChartView.TYPE_BAR);
        lineChartView.setValueType(valueType);
        // Chart unit comes from the user's weight unit, so userInfos_current must already be set.
        lineChartView.setUnitType(getUnitType());

        // 查询数据，查询完成后再更新界面
        queryData();
    }

    private void showLoading() {
        // While loading, the hint is shown and the chart hidden until showChart runs.
        tv_ht_loading_hint.setVisibility(View.VISIBLE);
        hideChart();

        // A ViewStub can only be inflated once, so the first call inflates the loading layout and
        // later calls just make it visible again.
        if (rlLoadingData == null) {
            rlLoadingData = (RelativeLayout) vsLoadingData.inflate();
        } else {
            rlLoadingData.setVisibility(View.VISIBLE);
        }

        // The spin animation is loaded and started again on every call.
        ivLoading = (ImageView) rlLoadingData.findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        ivLoading.startAnimation(operatingAnim);
    }

    private void hideLoadingView() {
        // Once inflated, a ViewStub passes setVisibility on to the inflated layout, so this hides
        // the loading layout; before any inflation there is nothing to hide.
        if (rlLoadingData != null) {
            vsLoadingData.setVisibility(View.INVISIBLE);
        }
    }

    private void showChart() {
        // With no records the no-data text replaces the loading hint and the grid is hidden, but
        // the chart is still shown with the empty list.
        if (cur_Codes == null || cur_Codes.size() == 0) {
            tv_ht_loading_hint.setVisibility(View.VISIBLE);
            tv_ht_loading_hint.setText(R.string.meiyoufaxianshuju);
            grid_ht_show_params.setVisibility(View.INVISIBLE);
        } else {
            tv_ht_loading_hint.setVisibility(View.INVISIBLE);
            grid_ht_show_params.setVisibility(View.VISIBLE);
        }
        hideLoadingView();
        lineChartView.setVisibility(View.VISIBLE);

        // The last index in the list is passed as the highlighted value; for an empty list this is
        // -1.
        lineChartView.setValueList(cur_Codes, dateType, valueType, cur_Codes.size() - 1);
    }

    private void  hideChart(){
        // The stub forwards the visibility to the inflated chart, and the null check skips this
        // before initViewsId has inflated it.
        if(lineChartView != null) {
            vsHistoryChart.setVisibility(View.INVISIBLE);
        }
    }

    private int getUnitType() {
        // Unit settings 0 to 3 map to the same chart unit type; any other value maps to 0.
        switch (userInfos_current.getWeidanwei()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void onValueChange(int index) {
        // The chart reports the highlighted index in cur_Codes, and the grid is rebuilt for that
        // record.
        changeGridShow(index);
    }

    @Override
    public void onValueClick(int index) {
        // On the day view a tap opens the detail screen for that date. On week, month and year it
        // drills down one level and records the span the user came from with setPreDateType.
        switch (dateType) {
            case 0: {
                //获取日期，进入每日的历史页面
                lineChartView.setPreDateType(0);
                final String date = cur_Codes.get(index).getDate();
                Intent d_intent = new Intent(HistoryTwoActivity.this,
                        DayHistoryActivity.class);
                d_intent.putExtra("specdate", date);

                d_intent.putExtra("DataChartName", dataChartName);
                // Started for a result so onActivityResult can decide whether the lists must be
                // reloaded.
                startActivityForResult(d_intent, REQUEST_DAY_HISTORY);
            }
            break;
            case 1: {// 周视图，点击后跳入日视图
                // Drill down from weeks to days.
                dateType = 0;
                lineChartView.setPreDateType(1);
                refreshUI();
            }
            break;
            case 2: {// 月视图，点击后跳入周视图
                // Drill down from months to weeks.
                dateType = 1;
                lineChartView.setPreDateType(2);
                refreshUI();
            }
            break;
            case 3: {
                //year，点击跳入月图
                dateType = 2;
                lineChartView.setPreDateType(3);
                refreshUI();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_DAY_HISTORY) {
            // A missing extra counts as unchanged, so the lists are not reloaded.
            dataChanged = data.getBooleanExtra(EXTRA_DATA_CHANGED, false);
            L.e(TAG, "dataChanged: " + dataChanged);
            queryData();
        }
    }

    private void resetSelected(int position) {
        //如果正在被选中，则点击用户不做任何反应
        if (entityForGrids.get(position).isSelected) {
            return;
        }
        // Maps the row name back to a valueType, the reverse of isSelected. Derived rows such as
        // standard weight or fat level reach the final else and return without any change.
        String name = entityForGrids.get(position).getName();
        if (TextUtils.equals(name, getString(R.string.weight))) {
            valueType = 0;
        } else if (TextUtils.equals(name, getString(R.string.BMI))) {
            valueType = 1;
        } else if (TextUtils.equals(name, getString(R.string.BFR))) {
            valueType = 2;
        } else if (TextUtils.equals(name, getString(R.string.ROM))) {
            valueType = 3;
        } else if (TextUtils.equals(name, getString(R.string.VWC))) {
            valueType = 4;
        } else if (TextUtils.equals(name, getString(R.string.BM))) {
            valueType = 5;
        } else if (TextUtils.equals(name, getString(R.string.BMR))) {
            valueType = 6;
        } else if (TextUtils.equals(name, getString(R.string.UVI))) {
            valueType = 7;
        } else if (TextUtils.equals(name, getString(R.string.SFR))) {
            valueType = 8;
        } else if (TextUtils.equals(name, getString(R.string.PP))) {
            valueType = 9;
        } else if (TextUtils.equals(name, getString(R.string.BODYAGE))) {
            valueType = 10;
        } else {
            return;
        }
        // The new metric can drop dates that lack it, so the list is filtered again before the
        // chart is updated.
        cur_Codes = getUserCodeList(dateType, valueType);
        for (EntityForGrid grid : entityForGrids) {
            grid.setSelected(false);
        }

        // Only the tapped row keeps the highlight after the loop clears every row.
        entityForGrids.get(position).setSelected(true);
        myGridAdapter.notifyDataSetChanged();

        // getSelectValue finds the same date in the new list. A date at index 4 in the weight list
        // is at index 2 in the body fat list if two earlier days had no body fat; if the date is
        // gone, -1 is passed.
        lineChartView.setValueList(cur_Codes, dateType, valueType, getSelectValue());
    }

    private int getSelectValue() {
        // No grid record has been shown yet, so there is no date to look for.
        if (TextUtils.isEmpty(currentItemDate)) {
            return -1;
        }

        int length = cur_Codes.size();
        // A linear scan for the first record with the same date; returns -1 when no record
        // matches.
        for (int i = 0; i < length; i++) {
            String date = cur_Codes.get(i).getDate();
            if (TextUtils.equals(date, currentItemDate)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSelected(String name) {
        // True only for the row whose name matches the current valueType, so at most one measured
        // row starts highlighted; the names match those used in resetSelected.
        switch (valueType) {
            case 0:
                if (TextUtils.equals(name, getString(R.string.weight))) {
                    return true;
                }
                break;
            case 1:
                if (TextUtils.equals(name, getString(R.string.BMI))) {
                    return true;
                }

                break;
            case 2:
                if (TextUtils.equals(name, getString(R.string.BFR))) {
                    return true;
                }
                break;
            case 3:
                if (TextUtils.equals(name, getString(R.string.ROM))) {
                    return true;
                }
                break;
            case 4:
                if (TextUtils.equals(name, getString(R.string.VWC))) {
                    return true;
                }
                break;
            case 5:
                if (TextUtils.equals(name, getString(R.string.BM))) {
                    return true;
                }
                break;
            case 6:
                if (TextUtils.equals(name, getString(R.string.BMR))) {
                    return true;
                }
                break;

            case 7:
                if (TextUtils.equals(name, getString(R.string.UVI))) {
                    return true;
                }
                break;

            case 8:
                if (TextUtils.equals(name, getString(R.string.SFR))) {
                    return true;
                }
                break;

            case 9:
                if (TextUtils.equals(name, getString(R.string.PP))) {
                    return true;
                }
                break;

            case 10:
                if (TextUtils.equals(name, getString(R.string.BODYAGE))) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 根据日历类型，柱状图类型，生成合适的数据返回
     */
    private List<UserCodes> getUserCodeList(int dateType, int valueType) {
        // The switch picks the period list for dateType, falling back to days for any other value.
        // The result is a new list, so the stored period lists are never changed here.
        List<UserCodes> codeList = null;
        List<UserCodes> lists = new ArrayList<>();
        switch (dateType) {
            case 0:
                codeList = days_Codes;
                break;
            case 1:
                codeList = weeks_Codes;
                break;
            case 2:
                codeList = months_Codes;
                break;
            case 3:
                codeList = years_Codes;
                break;
            default:
                codeList = days_Codes;
                break;
        }
        // Keeps only records with a positive value for the metric. For day records with weights
        // 60, 0 and 61 and valueType 0 the result has two records; a valueType outside 0-10
        // returns an empty list.
        switch (valueType) {
            case 0: {//体重数据
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getWeight() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
            case 1: {//BMI数据
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getBmi() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
            case 2: {//体脂率数据
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getBfr() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
            case 3: {//肌肉率
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getRom() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }

            case 4: {//VWC
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getVwc() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }

            case 5: {//骨量
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getBm() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }

            case 6: {//基础代谢
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getBmr() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
            case 7: {//UVI
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getUvi() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }

            case 8: {//皮下脂肪
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getSfr() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }

            case 9: {//蛋白质
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getPp() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
            case 10: {//身体年龄
                for (UserCodes userCodes : codeList) {
                    if (userCodes.getBodyage() > 0) {
                        lists.add(userCodes);
                    }
                }
                break;
            }
        }
        return lists;
    }

    private void initParams() {
        // Kept so huoquIntentNeiRong can read the guest profile extras.
        hisIntent = getIntent();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);

        usersSQLiteDAO = new UserInfosSQLiteDAO();
        dateType = 0;
        // Login address and user name come from the shared preferences file; empty strings are the
        // defaults.
        Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
        //如果当前用户名字或者绑定设备为空，则finish当前界面
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(Login_address)) {
            // finish() only asks for the screen to close; the rest of this method still runs with
            // the empty values.
            finish();
        }
        // When the name matches the guest account for this address, the profile is built from
        // intent extras; any other user is loaded from the database by name and address.
        if (name.equals(HandleData.returnYoukeName(Login_address, new UserDao(HistoryTwoActivity.this)))) {
            huoquIntentNeiRong();
        } else {
            userInfos_current = usersSQLiteDAO.fillCurrentUser(name, Login_address);

        }
        // Taken after either branch so queries use the chosen profile's chart name.
        dataChartName = userInfos_current.getDataChartName();
    }

    private void huoquIntentNeiRong() {
        // Guest profile from intent extras; missing extras default to sex 1, height 0 and unit
        // settings 0, and age is worked out from the birthday.
        String Birthday = hisIntent.getStringExtra("birthday");
        int ex = hisIntent.getIntExtra("sex", 1);
        float height = hisIntent.getFloatExtra("height", 0f);
        int weidanwei = hisIntent.getIntExtra("weidanwei", 0);
        int tdanwei = hisIntent.getIntExtra("tdanwei", 0);
        // Guest profile: only name, sex, age, birthday, height, address and unit settings carry
        // data, with the guest number in place of a user number.
        userInfos_current = new UserInfos(0,
                HandleData.returnYoukeName(Login_address, new UserDao(HistoryTwoActivity.this)), ex, HandleData.returnUserAge(Birthday),
                Birthday, null, height, 0f, 0f,
                0, 0, HandleData.returnYoukeName(Login_address, new UserDao(HistoryTwoActivity.this)), Login_address, "0", 0f, weidanwei,
                tdanwei, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, StringConstant.YouKeNumber, 0f, null, null);
    }

    @Override
    public void onClick(View v) {
        // 顶部文本
        if (v.equals(tv_ht_day)) {
            // Each period tab sets dateType and redraws from the loaded lists; no new query runs.
            dateType = 0;
            refreshUI();
        } else if (v.equals(tv_ht_week)) {
            dateType = 1;
            refreshUI();
        } else if (v.equals(tv_ht_month)) {
            dateType = 2;
            refreshUI();
        } else if (v.equals(tv_ht_year)) {
            dateType = 3;
            refreshUI();
            // 顶部按钮
        } else if (v.equals(ll_actionbar_back)) {
            // The back button closes this screen.
            finish();
        } else if (v.equals(ll_actionbar_img_his)) {
            HistoryMenuPopWindow historyMenuPopWindow = new HistoryMenuPopWindow(this, this);
            // The menu opens from the top right; the vertical offset is 9/8 of the button height,
            // so a 48 px button gives 48 * 9 / 8 = 54 px.
            int offsetX = DensityUtils.dp2px(this, 1.8f);
            int offsetY = v.getHeight() * 9 / 8;
            historyMenuPopWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, offsetX, offsetY);
        }
    }

    @Override
    public void onMenuClick(int position) {
        switch (position) {
            case HistoryMenuPopWindow.MenuType.MENU_SHARE: {
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                String country = locale.getCountry();
                Log.d(TAG, "local : " + locale.getLanguage() + locale.getCountry());
                //中文环境，分享功能特殊处理
                if (language.contains("zh")&&country.contains("CN")) {
                    // Users under 6 cannot share there and get a short toast instead.
                    if (userInfos_current.getAge() < 6) {
                        T.showShort(HistoryTwoActivity.this, R.string.not_support_share);
                        return;
                    }
                    Intent shareData = new Intent(this, ZhShareActivity.class);
                    shareData.putExtra("SHARE_USER_NAME", userInfos_current.getName());
                    startActivity(shareData);
                } else {
                    //分享
                    if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.request_permission_storage_share),
                                REQUEST_STORAGE_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }

                    // With records, the share screen opens only if the grid has already shown a
                    // record; otherwise nothing happens.
                    if (cur_Codes != null && cur_Codes.size() > 0) {
                        if (sel_userCodes != null) {
                            Intent shareData = new Intent(this, ShareActivity.class);
                            shareData.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                            shareData.putExtra("weight", sel_userCodes.getWeight());
                            shareData.putExtra("bmi", sel_userCodes.getBmi());
                            shareData.putExtra("bfr", sel_userCodes.getBfr());
                            shareData.putExtra("period", dateType);

                            shareData.putExtra("date", sel_userCodes.getDate());
                            L.i(TAG, "date0=" + sel_userCodes.getDate());
                            startActivity(shareData);
                        }
                    } else {
                        // With no records, zeros are shared with a date text for the current
                        // period.
                        Intent shareData = new Intent(this, ShareActivity.class);
                        shareData.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        shareData.putExtra("weight", 0);
                        shareData.putExtra("bmi", 0);
                        shareData.putExtra("bfr", 0);
                        shareData.putExtra("period", dateType);
                        // Default and day format is year/month/day; week text comes from
                        // DateUtils, month uses year/month and year uses the year alone.
                        String period = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
                        switch (dateType) {
                            case 0: {
                                period = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
                            }
                            break;
                            case 1: {
                                period = DateUtils.getWeek(DateUtils.getWeekNo(), DateUtils.getYear());
                            }
                            break;
                            case 2: {
                                period = new SimpleDateFormat("yyyy/MM", Locale.US).format(new Date());
                            }
                            break;
                            case 3: {
                                period = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
                            }
                        }
                        shareData.putExtra("date", period);
                        startActivity(shareData);
                    }
                }
            }
            break;
            case HistoryMenuPopWindow.MenuType.MENU_BAR_CHART:
            case HistoryMenuPopWindow.MenuType.MENU_LINE_CHART: {
                // The bar chart item selects the bar chart; the line chart item selects the line
                // chart.
                if (position == HistoryMenuPopWindow.MenuType.MENU_BAR_CHART)
                    chartType = LineChartView.TYPE_BAR;
                else {
                    chartType = LineChartView.TYPE_LINE;
                }
                // Only the chart style changes; data and selection stay as they are.
                lineChartView.setChartType(chartType);
            }
            break;
        }
    }

    /**
     * Loads all four period lists and the maximum record on a worker thread, then updates the UI
     * on the main thread.
     */
    private class QueryHistoryTask extends AsyncTask<Void, Void, UserCodes> {


        @Override
        protected UserCodes doInBackground(Void... params) {
            // The four lists are loaded in a row, so switching period later needs no further
            // query.
            getDayRecord();
            getWeekRecord();
            getMonthRecord();
            getYearRecord();
            // The maximum record is passed to onPostExecute and used by the chart.
            return usersSQLiteDAO.getMaxData(dataChartName);
        }

        @Override
        protected void onPostExecute(UserCodes maxUserCodes) {
            super.onPostExecute(maxUserCodes);
            // The max record is set before changeUI so the chart has it when it gets the new list.
            lineChartView.setMaxUserCodes(maxUserCodes);
            changeUI();
        }
    }

    private class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads entityForGrids live, so the grid changes only after notifyDataSetChanged.
            return entityForGrids.size();
        }

        @Override
        public Object getItem(int position) {
            return entityForGrids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are inflated once and then reused through the ViewHolder kept in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.history_two_grid_item, null);
                int gridItemHeight;
                String country = Locale.getDefault().getLanguage();
                // Cell height depends on the language: 88 dp for Chinese, 125 dp otherwise.
                if (country.contains("zh")) {
                    gridItemHeight = DensityUtils.dp2px(HistoryTwoActivity.this, 88);

                } else {
                    gridItemHeight = DensityUtils.dp2px(HistoryTwoActivity.this, 125);
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        gridItemHeight));

                ViewHolder holder = new ViewHolder();

                holder.tv_ht_gi_type = (TextView) convertView
                        .findViewById(R.id.tv_ht_gi_type);
                holder.tv_ht_gi_value = (TextView) convertView
                        .findViewById(R.id.tv_ht_gi_value);
                holder.tv_ht_gi_status = (TextView) convertView
                        .findViewById(R.id.tv_ht_gi_status);
                holder.tv_ht_gi_unit = (TextView) convertView
                        .findViewById(R.id.tv_ht_gi_unit);
                convertView.setTag(holder);
            }
            // Reused and new cells both read their holder here, so every cell's texts are set
            // again for its position.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The name shown gets the period and average prefix from getNameOfGridItem.
            holder.tv_ht_gi_type.setText(getNameOfGridItem(entityForGrids
                    .get(position).getName()));
            holder.tv_ht_gi_value.setText(entityForGrids.get(position)
                    .getValue());
            holder.tv_ht_gi_status.setText(entityForGrids.get(position)
                    .getStatus());
            // The unit view is removed from the layout when the row has no unit, as for BMI or
            // body age.
            if (TextUtils.isEmpty(entityForGrids.get(position).getUnit())) {
                holder.tv_ht_gi_unit.setVisibility(View.GONE);
            } else {
                holder.tv_ht_gi_unit.setVisibility(View.VISIBLE);
                holder.tv_ht_gi_unit.setText(entityForGrids.get(position).getUnit());
            }

            // The charted row gets a white background; all others use the touming colour.
            if (entityForGrids.get(position).isSelected) {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.touming));
            }

            return convertView;
        }

        /**
         * Keeps the four text views of a cell so reused cells skip findViewById.
         */
        class ViewHolder {
            public TextView tv_ht_gi_type;
            public TextView tv_ht_gi_value;
            public TextView tv_ht_gi_status;
            public TextView tv_ht_gi_unit;

        }

    }

    /**
     * 用于在grid中显示UIEntity
     */
    private class EntityForGrid {
        /**
         * Label of the row; resetSelected and isSelected compare it with string resources to map
         * it to a metric.
         */
        String name;
        /**
         * Display text of the value; addGrids drops the row when it equals the zanwu string.
         */
        String value;
        String status;
        String unit;
        /**
         * True for the row whose metric is on the chart; read by the adapter and by resetSelected.
         */
        boolean isSelected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * All fields are set at once; only the selection flag is changed later through
         * setSelected.
         */
        public EntityForGrid(String name, String value, String status, String unit, boolean isSelected) {
            this.name = name;
            this.value = value;
            this.status = status;
            this.unit = unit;
            this.isSelected = isSelected;
        }
    }
}
