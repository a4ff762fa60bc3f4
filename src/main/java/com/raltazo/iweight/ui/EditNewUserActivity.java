/*
 * Collects a new user's name, sex, birth date, height and goal weight through popup pickers,
 * validates them, and stores them as a user record with its own data table. Picker callbacks and
 * the two sex buttons write the shared fields sex, birthday, age, height and target. Height and
 * sex changes recompute the suggested weight shown on screen. When the confirm action fires,
 * finishEdit validates and rejects duplicate names, then insertNewUserToDB creates the table and
 * user row, optionally seeds the table with a body-fat reading passed in the launching intent,
 * broadcasts the change and moves to the next screen.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.base.BaseEditUserActivity;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each popup is created with this activity as its listener, so the callback methods below are the
 * only way picker values reach the fields.
 */
public class EditNewUserActivity extends BaseEditUserActivity implements HeightPopWindowTwo.HeightPopCallBackTwo, SetBirthPopupWindow.OnBirthChangeListener,
        SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener, SetHeightInchPopupWindow.OnInchChangedListener,
        SetGoalLbPopupWindow.OnGoalLbChangedListener {

    /**
     * Used as the log tag and as the caller value put into outgoing intents.
     */
    private static String TAG = EditNewUserActivity.class.getSimpleName();
    /**
     * Launching intent, captured in initConfigs and read again in insertNewUserToDB to choose the
     * next screen; locals named intent in goBack and insertNewUserToDB shadow it.
     */
    private Intent intent;
    private int weidanwei = 0;//体重单位 0公斤 1磅

    private String birthday = null;  //出生日期
    /**
     * Stays -1 until a sex button is tapped; checkInfos rejects -1 and changeTarget does nothing
     * while it is negative.
     */
    public int sex = -1; //性别 1男，2女
    /**
     * Always centimetres: the cm picker stores its value directly and the feet/inch picker
     * converts first. 0 means not yet chosen.
     */
    private float height = 0f;   //身高
    /**
     * Derived from the birth date in onBirthChanged; checkInfos uses it for the height
     * plausibility test and insertNewUserToDB uses it to gate BMI.
     */
    private float age = 0;    //年龄
    /**
     * Set only by the two goal pickers and always held in kg (the pound picker converts). 0 means
     * no goal chosen, so changeTarget shows target1 instead.
     */
    private float target = 0f;  //用户自定义目标体重
    /**
     * Rounded kg value computed by changeTarget from height and sex.
     */
    private float target1 = 0f;       //用户的理想体重
    /**
     * Caller name from the intent extra; goBack checks it to decide whether to reopen the login
     * screen.
     */
    private String FaQizhe = "";

    /**
     * Non-null only when initConfigs finds all three matching extras; its weight and metrics are
     * then copied into the new user.
     */
    private BodyFatData bfMainData = null;
    /**
     * Name of the per-user table, built in insertNewUserToDB and reused for every later table call
     * in that method.
     */
    private String dataChartName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate");

        // Reads the caller extras and the optional body-fat reading before the user can act.
        initConfigs();

        tvOperation.setVisibility(View.GONE);

        if (isZh) {
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male));   //设置默认背景为男
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female));
        } else {
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));   //设置默认背景为男
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
        }

        // height starts at 0 and nothing before this line changes it, so the hint branch with the
        // 170 cm placeholder is what runs here.
        if (height > 0) {
            setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
        } else {
            setHintHeightText(UtilsSundry.getFeet(170), UtilsSundry.getInch(170));
        }

        // Chooses the weight unit once. Nothing on this screen changes it afterwards.
        initUnit();
    }

    /**
     * For heightUnit 0, shows the whole-centimetre height field and ignores ft and in. For 1,
     * shows feet, adding inches only when nonzero, e.g. 5 ft 0 in prints only the foot part. Any
     * other heightUnit leaves the text unchanged.
     */
    private void setHeightText(int ft, int in) {
        if (heightUnit == 0) {
            tvUserHei.setText((int) height + " " + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (in == 0) {
                tvUserHei.setText(ft + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tvUserHei.setText(ft + " " + getResources().getString(R.string.height_unit_foot) + " " + in + " " + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /**
     * Same layout as setHeightText but sets the hint. The metric branch hard-codes 170, so ft and
     * in only matter for heightUnit 1.
     */
    private void setHintHeightText(int ft, int in) {
        if (heightUnit == 0) {
            tvUserHei.setHint("170" + " " + getResources().getString(R.string.limi));
        } else if (heightUnit == 1) {
            if (in == 0) {
                tvUserHei.setHint(ft + " " + getResources().getString(R.string.height_unit_foot));
            } else {
                tvUserHei.setHint(ft + " " + getResources().getString(R.string.height_unit_foot) + " " + in + " " + getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    /**
     * Seeds the picker with the current height truncated to int, which is 0 before any height is
     * chosen. The result arrives in onHeightChanged.
     */
    private void showHeiPop() {
        SetHeightPopupWindow heightPopupWindow = new SetHeightPopupWindow(
                this, (int) height, this);
        //显示窗口
        heightPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * The picked feet and inches arrive in onInchChanged.
     */
    private void showInchHeiPop() {
        SetHeightInchPopupWindow heightPopupWindow = new SetHeightInchPopupWindow(
                this, (int) height, this);
        //显示窗口
        heightPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Initial picker value, in order: the chosen target, else the computed target1, else 65 when
     * neither exists (sex or height still missing). Example: target 0, target1 64 opens at 64. The
     * result arrives in onGoalListener.
     */
    private void showTagPop() {
        if (target > 0) {
            SetGoalPopupWindow goalPopupWindow = new SetGoalPopupWindow(this,
                    Math.round(target), this);
            //显示窗口
            goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        } else {
            if (target == 0 && target1 == 0) {
                SetGoalPopupWindow goalPopupWindow = new SetGoalPopupWindow(this,
                        65, this);
                //显示窗口
                goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            } else {
                SetGoalPopupWindow goalPopupWindow = new SetGoalPopupWindow(this,
                        Math.round(target1), this);
                //显示窗口
                goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        }
    }

    /**
     * Same order as showTagPop but in pounds: kg values go through kg2lb and rounding, and 143 is
     * used when neither value exists. The result arrives in onGoalLbListener.
     */
    private void showTagLbPop() {
        if (target > 0) {
            SetGoalLbPopupWindow goalPopupWindow = new SetGoalLbPopupWindow(this,
                    Math.round(UtilsSundry.kg2lb(target)), this);
            //显示窗口
            goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        } else {
            if (target == 0 && target1 == 0) {
                SetGoalLbPopupWindow goalPopupWindow = new SetGoalLbPopupWindow(this,
                        143, this);
                //显示窗口
                goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
            } else {
                SetGoalLbPopupWindow goalPopupWindow = new SetGoalLbPopupWindow(this,
                        Math.round(UtilsSundry.kg2lb(target1)), this);
                //显示窗口
                goalPopupWindow.showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * HeightPopWindowTwo callback. Only the centimetre argument is used, and the label is appended
     * with no space, unlike setHeightText.
     */
    @Override
    public void setHeight(int heightft, int heightcm) {
        tvUserHei.setText(heightcm + getResources().getString(R.string.limi));
        height = heightcm;

        changeTarget();
    }


    /**
     * When any of the three extras does not match, bfMainData stays null and the user is saved
     * with weight "0" and zeroed metrics.
     */
    private void initConfigs() {
        intent = getIntent();
        FaQizhe = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        if ("MainActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))
                && StringConstant.IT_Type_edituser.equals(intent.getStringExtra(StringConstant.IT_ACTSkip_Type))
                && "bodyfat".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_includeData))) {
            bfMainData = (BodyFatData) intent.getSerializableExtra("bodyfat");
        }
    }

    /**
     * 身高或性别变化，目标体重也要变化
     */
    private void changeTarget() {
        //身高、性别改变，重新计算目标体重
        //如果已设置过目标体重，显示目标体重，否则显示理想体重
        if (sex >= 0 && height > 0) { // 当所有信息齐全是才能算出目标体重
            // Runs only once sex and height are both known. With no chosen goal, the ideal weight
            // is height squared × 22 / 10000 for sex 1, otherwise × 20, then rounded. For example,
            // male 175 cm gives 30625 × 22 / 10000 = 67.375, shown as 67; female 160 cm gives
            // 51.2, shown as 51.
            if (target == 0f) {
                // Any sex other than 1 takes the factor-20 branch; the buttons only ever set 1 or
                // 2.
                if (sex == 1) {   //男
                    target1 = height * height * (float) 22 / 10000;
                    target1 = Math.round(target1); // 四舍五入
                    tvUserTarget.setText(getString(R.string.best_wei)
                            + " "
                            + UtilsSundry.unitConversion(this, weidanwei, target1));
                } else {
                    target1 = height * height * (float) 20 / 10000;
                    target1 = Math.round(target1); // 四舍五入
                    tvUserTarget.setText(getString(R.string.best_wei)
                            + " "
                            + UtilsSundry.unitConversion(this, weidanwei, target1));
                }
            } else {
                // A chosen goal is shown without the best_wei label and is never replaced by the
                // computed value.
                tvUserTarget.setText(UtilsSundry.unitConversion(this, weidanwei, target));
            }
        }
    }


    /**
     * The avatar is regenerated only while no photo is set, so a picked photo is kept. The
     * suggested weight is then recomputed for the new factor.
     */
    @Override
    protected void tvFemale() {
        sex = 2;

        if (isZh) {
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male));
        } else {
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
        }
        if (photo == null) {
            civUserPhoto.setImageBitmap(getDrawableByInfos());
        }
        changeTarget();
    }

    /**
     * Mirror of tvFemale with sex 1 and the male factor in changeTarget.
     */
    @Override
    protected void tvMale() {
        sex = 1;

        if (isZh) {
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female));
        } else {
            tvMale.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
            tvFemale.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
        }
        if (photo == null) {
            civUserPhoto.setImageBitmap(getDrawableByInfos());
        }
        changeTarget();
    }

    @Override
    protected void llUserAge() {
        showBirthPop();
    }

    @Override
    protected void llUserHei() {

        // heightUnit 0 opens the centimetre picker; any other value opens the feet/inch picker.
        if (heightUnit == 0) {
            showHeiPop();
        } else {
            showInchHeiPop();
        }
    }

    @Override
    protected void llUserTarget() {
        // Any unit value other than 1 falls back to the kg picker.
        switch (weidanwei) {
            case 0:
                showTagPop();
                break;
            case 1:
                showTagLbPop();
                break;
            default:
                showTagPop();
                break;
        }
    }

    @Override
    protected void btnUserQuery() {
        finishEdit();
    }

    /**
     * A new user cannot be deleted from this screen, so there is nothing to do.
     */
    @Override
    protected void deleteUserSuccess() {

    }

    /**
     * Seeds the picker with the date already shown, or with a fixed default date when none has
     * been chosen yet.
     */
    private void showBirthPop() {
        String age = tvUserAge.getText().toString().trim();
        if (TextUtils.isEmpty(age)) {
            age = "1990-05-01";
        }
        SetBirthPopupWindow birthPopupWindow = new SetBirthPopupWindow(this, age, this);
        birthPopupWindow.showAtLocation((View) this.findViewById(R.id.ll_edit_user), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * checkInfos must run first because it assigns name, which the duplicate lookup uses together
     * with login_Address. A chosen goal is written by a separate update after the insert, with 0
     * passed as danwei.
     */
    private void finishEdit() {

        boolean isOver = checkInfos();
        if (isOver) {

            //判断用户名和登录名称是否重复
            boolean isExit = userInfosSQLiteDAO.queryUserExist(name, login_Address);
            if (isExit) {
                ShowToast.showToast(this, R.string.yonghuyicunzai);
            } else {
                insertNewUserToDB();
                if (target > 0) {
                    updateUserInfosTable_mubiao_danwei(target, 0);
                }
            }
        }
    }

    /**
     * When the caller was the welcome flow, reopens the login screen before closing; otherwise it
     * only closes.
     */
    private void goBack() {
        if ("FirstWelcome".equals(FaQizhe)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            startActivity(intent);
        }
        finish();
    }


    /**
     * The row is identified by the pair login_Address and name.
     */
    private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {

        userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name, mubiao, danwei);
    }

    /**
     * [向数据库中插入一条新的用户记录]<br/>
     * 仅在用户输入信息完整才会执行
     */
    private void insertNewUserToDB() {

        try {
            // The table name is "user", then the name filtered to ASCII letters and digits, then
            // the id. Example: name "Ann-1" with autoID 7 gives "userAnn17"; a name with no such
            // characters gives "user7".
            int autoID = userInfosSQLiteDAO.getAIdForAddNewUser();
            String saveName = name.replaceAll("[^a-zA-Z0-9]", "");  //过滤非字母和数字
            L.i(TAG, "insertNewUserToDB.saveName=" + saveName);
            dataChartName = "user" + saveName + autoID;
            L.i(TAG, "insertNewUserToDB.dataChartName=" + dataChartName);

            Bitmap temp = null;
            if (photo != null) {
                temp = photo;
            } else {
                //设置默认头像
                temp = getDrawableByInfos();
            }

            // The user row is only added after the table is created; if creation fails, the else
            // branch at the end shows a toast and nothing is saved.
            boolean isCreatNewTable = userInfosSQLiteDAO.creatNewTable(dataChartName);
            L.i(TAG, "insertNewUserToDB.isCreatNewTable=" + isCreatNewTable);
            if (isCreatNewTable) {

                // Stored as text; stays "0" when no reading was passed in.
                String wei = "0";
                if (bfMainData != null) {
                    wei = bfMainData.getWeight() + "";
                }
                L.i("0625", "选择对话框传过来的体重wei=" + wei);
                //添加指定用户的信息
                boolean hasSaved = true;
                // Both calls differ only in the body metrics: copied from the reading when
                // present, otherwise all zero.
                if (bfMainData != null) {
                    hasSaved = userInfosSQLiteDAO.adduser(name,
                            temp,
                            sex,
                            birthday,
                            height + "",
                            wei,
                            dataChartName,
                            login_Address,
                            "",
                            0,
                            weidanwei,
                            0,
                            bfMainData.getBfr(),
                            bfMainData.getSfr(),
                            bfMainData.getUvi(),
                            bfMainData.getRom(),
                            bfMainData.getBmr(),
                            bfMainData.getBm(),
                            bfMainData.getVwc(),
                            bfMainData.getBodyage(),
                            bfMainData.getPp(),
                            userInfosSQLiteDAO.getUserNumberLimit8(login_Address), 0,
                            null, null);
                } else {
                    hasSaved = userInfosSQLiteDAO.adduser(name,
                            temp,
                            sex,
                            birthday,
                            height + "",
                            wei,
                            dataChartName,
                            login_Address,
                            "",
                            0,
                            weidanwei,
                            0,
                            0f,
                            0f,
                            (float) 0.0,
                            0f,
                            0f,
                            0f,
                            0f,
                            0f,
                            0f,
                            userInfosSQLiteDAO.getUserNumberLimit8(login_Address), 0,
                            null, null);
                }

                // On success, any reading becomes the first row of the new table. The user is then
                // made current, a broadcast is sent and the next screen opens.
                if (hasSaved) {
                    //将这条数据加入数据库
                    if (bfMainData != null) {
                        // Locale.US keeps digits and separators ASCII whatever the device locale.
                        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                .format(new Date());
                        String hourAndmin = new SimpleDateFormat("HH:mm:ss",
                                Locale.US).format(new Date());
                        // 取得实例化对象
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.setTimeZone(TimeZone.getDefault()); // 设置时区为本地时区
                        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0–6 with
                        // Sunday as 0.
                        int weekDays = rightNow.get(Calendar.DAY_OF_WEEK) - 1; // 取得星期几
                        // Holds Calendar.WEEK_OF_MONTH, not a day name.
                        int weekDaysName = rightNow.get(Calendar.WEEK_OF_MONTH);

                        float bmiValue = 0f;
                        // BMI is stored only when age reaches Limit_Bmishow and the weight is
                        // positive; otherwise the row gets 0.
                        if (age >= StringConstant.Limit_Bmishow
                                && bfMainData.getWeight() > 0) {
                            bmiValue = HandleData.returnBmiValue(age, height, bfMainData.getWeight());
                        }
                        if (bfMainData != null) {

                            userInfosSQLiteDAO.addDataIntoDataTable(dataChartName,
                                    time, hourAndmin, weekDays, weekDaysName,
                                    height, bfMainData.getWeight(), bmiValue, 0,
                                    age, sex, bfMainData.getBfr(),
                                    bfMainData.getSfr(),
                                    bfMainData.getUvi(),
                                    bfMainData.getRom(),
                                    bfMainData.getBmr(),
                                    bfMainData.getBm(),
                                    bfMainData.getVwc(),
                                    bfMainData.getBodyage(),
                                    bfMainData.getPp(),
                                    bfMainData.getAdc());
                        }
                    }

                    // Persisting the name makes the new user the current user for other screens.
                    SPUtils.put(this, StringConstant.SP_CurrentUserName, name);


                    // 发送广播，0基础信息变更 1切换用户 2添加用户 3删除用户
                    Intent intentBroadCastMessage = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
                    intentBroadCastMessage.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 2);
                    sendBroadcast(intentBroadCastMessage);

                    // This reads the launching intent field; the branches below then declare local
                    // intents of the same name. finish() only schedules the close, so
                    // startActivity after it still runs.
                    if ("MainActivity".equals(intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe))) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        finish();
                        startActivity(intent);
                    } else if (TextUtils.isEmpty((String) SPUtils.get(this, StringConstant.SP_BindDevice_Address, ""))) {
                        Intent intent = new Intent(this, BindDeviceActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        intent.putExtra("hasinfo", false);
                        finish();
                        startActivity(intent);
                    } else {
                        // 启动主页面
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        finish();
                        startActivity(intent);
                    }
                } else {
                    // Drops the table created above so no table is left without a matching user
                    // row.
                    ShowToast.mustShowToast(this, R.string.existed_or_illegal);
                    if (isCreatNewTable) {
                        userInfosSQLiteDAO.deleteTable(dataChartName);
                    }
                }

            } else {
                ShowToast.mustShowToast(this, R.string.existed_or_illegal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * kg when the Chinese, Korean or Australian checks hold, pounds otherwise.
     */
    private void initUnit() {

        if (isZh || UtilsSundry.isKo(this) || UtilsSundry.isAu(this)) {   //或者是韩语或者澳大利亚
            weidanwei = 0;
        } else {
            weidanwei = 1;
        }
    }

    /**
     * [检查输入的信息是否合法]<br/>
     */
    private boolean checkInfos() {

        // Checks run in order and the first failure shows its message and returns false. As a side
        // effect the trimmed text is stored in name, which finishEdit and insertNewUserToDB rely
        // on. A name is rejected whenever UtilsSundry.inContainEmoji returns false.
        if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
            T.showShort(this, R.string.shurumingzi);
            return false;
        } else {
            name = etUserName.getText().toString().trim();
            if (!UtilsSundry.inContainEmoji(name)) {
                T.showShort(this, R.string.user_name_error);
                return false;
            }
            L.i(TAG, "checkInfos.name=" + name);
            // 判断用户名是否和游客定义名称相同
            if ("alarms".equals(name)
                    || HandleData.returnYoukeName(login_Address, userDao).equals(name)) {
                T.showShort(this, R.string.yonghuyicunzai);
            } else if (sex == -1) {
                T.showShort(this, R.string.shuruxingbie);

            } else if (birthday == null) {
                T.showShort(this, R.string.agecuowu);

            } else if (height == 0f) {
                T.showShort(this, R.string.zhengqueshengao);
            } else if (age > 12 && height <= 100) {  //经验错误
                T.showShort(this, R.string.shengaobuzhunque);
            } else {
                //目标体重可为0
                return true;
            }
            // Every failing branch above falls through to here.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack so the welcome flow returns to login; returning true stops the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void setUserName() {

    }

    /**
     * Stores the raw date string and the age derived from it. changeTarget is not called because
     * the ideal weight depends only on sex and height.
     */
    @Override
    public void onBirthChanged(String birth) {
        this.birthday = birth;
        this.age = HandleData.returnUserAge(birth);
        tvUserAge.setText(birth);
        if (photo == null) {
            civUserPhoto.setImageBitmap(getDrawableByInfos());
        }
    }

    /**
     * The centimetre picker's value is stored as is; no feet or inch conversion is needed.
     */
    @Override
    public void onHeightChanged(int mHeight) {
        height = mHeight;
        tvUserHei.setText(mHeight + getResources().getString(R.string.limi));

        changeTarget();
    }

    /**
     * The goal is stored as kg and labelled " kg" whatever the current weight unit. changeTarget
     * is not called, so the label stays until height or sex changes.
     */
    @Override
    public void onGoalListener(int goal) {
        //已经转为int
        target = goal;
        tvUserTarget.setText(goal + " kg");
    }

    /**
     * height keeps the centimetre conversion, while the label uses the picked feet and inches
     * directly.
     */
    @Override
    public void onInchChanged(int mfeet, int mInch) {
        //英尺转为cm
        height = UtilsSundry.getHeight(mfeet, mInch);
        setHeightText(mfeet, mInch);

        changeTarget();
    }

    /**
     * Stores the kg conversion but shows the picked pounds, so reopening showTagLbPop converts
     * back through kg2lb and rounding.
     */
    @Override
    public void onGoalLbListener(int goalLb) {
        target = UtilsSundry.lb2kg(goalLb);
        tvUserTarget.setText(goalLb + " " + getResources().getString(R.string.lb));
    }
}
