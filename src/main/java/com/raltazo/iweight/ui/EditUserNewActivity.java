/*
 * Loads one stored user into the shared edit form, keeps the edited values in fields while popups
 * change them, and writes them to the local database only when the user confirms. Height is held
 * in centimetres and goal weight in kilograms throughout; only the popups and the display text use
 * feet and inches or pounds. Confirm and delete both announce the change with the same broadcast
 * and then finish.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.BaseEditUserActivity;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalLbPopupWindow;
import com.raltazo.iweight.ui.customview.SetGoalPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * 编辑已有用户：MainActivity 以 "name" 打开。修改头像、性别、生日、身高和目标体重，或删除该用户。
 * 名字是该用户在本账号下的标识，不能修改。
 */
public class EditUserNewActivity extends BaseEditUserActivity implements SetBirthPopupWindow.OnBirthChangeListener,
        SetHeightPopupWindow.OnHeightChangedListener, SetGoalPopupWindow.OnGoalChangedListener, SetHeightInchPopupWindow.OnInchChangedListener,
        SetGoalLbPopupWindow.OnGoalLbChangedListener {

    private UserInfos userInfos;
    private int weidanwei = 0;//体重单位 0公斤 1磅 2英石 3斤
    private String birthday;  //出生日期
    private int sex; //性别 1男，2女
    private float height;   //身高 cm
    private float target;  //目标体重 kg

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按登录邮箱和名字读出该用户
        userInfos = userInfosSQLiteDAO.fillCurrentUser(name, login_Address);
        // The unit and values are copied into fields so popups can edit them without touching
        // userInfos until confirm.
        weidanwei = userInfos.getWeidanwei();
        birthday = userInfos.getBirthday();
        height = userInfos.getHeight();
        target = userInfos.getMubiao();

        civUserPhoto.setImageBitmap(userInfos.getHeadion());
        etUserName.setText(name);
        if (userInfos.getSex() == 1) {
            tvMale();
        } else {
            tvFemale();
        }
        tvUserAge.setText(birthday);
        setHeightText(UtilsSundry.getFeet((int) height), UtilsSundry.getInch((int) height));
        tvUserTarget.setText(UtilsSundry.unitConversion(this, weidanwei, target));
    }

    /**
     * Chooses the text by heightUnit: 0 prints whole centimetres from the field and ignores the
     * arguments, e.g. 170.6 becomes "170"; otherwise it prints feet alone when inches are 0, such
     * as 5 and 0, or feet and inches, such as 5 and 7.
     */
    private void setHeightText(int ft, int in) {
        if (heightUnit == 0) {
            tvUserHei.setText((int) height + " " + getResources().getString(R.string.limi));
        } else if (in == 0) {
            tvUserHei.setText(ft + " " + getResources().getString(R.string.height_unit_foot));
        } else {
            tvUserHei.setText(ft + " " + getResources().getString(R.string.height_unit_foot) + " " + in + " " + getResources().getString(R.string.height_unit_inch));
        }
    }

    @Override
    protected void setUserName() {

    }

    @Override
    protected void tvFemale() {
        // Only sex changes here; it is saved with the other fields in btnUserQuery. isZh picks the
        // Chinese or English image set, and the chosen button gets the pressed image while the
        // other is reset.
        sex = 2;
        tvFemale.setBackgroundResource(isZh ? R.mipmap.tv_female_press : R.mipmap.tv_female_press_eng);
        tvMale.setBackgroundResource(isZh ? R.mipmap.tv_male : R.mipmap.tv_male_eng);
    }

    @Override
    protected void tvMale() {
        sex = 1;
        tvMale.setBackgroundResource(isZh ? R.mipmap.tv_male_press : R.mipmap.tv_male_press_eng);
        tvFemale.setBackgroundResource(isZh ? R.mipmap.tv_female : R.mipmap.tv_female_eng);
    }

    @Override
    protected void llUserAge() {
        new SetBirthPopupWindow(this, birthday, this).showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void llUserHei() {
        // 身高单位 0 厘米，其他为英尺英寸
        if (heightUnit == 0) {
            // Both popups report in their own unit, and the callbacks below store the result in
            // centimetres.
            new SetHeightPopupWindow(this, (int) height, this).showAtLocation(llEditUser, Gravity.BOTTOM, 0, 0);
        } else {
            new SetHeightInchPopupWindow(this, (int) height, this).showAtLocation(llEditUser, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void llUserTarget() {
        // 磅用磅的选择框，其他单位用公斤的
        if (weidanwei == 1) {
            // The stored kilograms are converted and rounded for the pound wheel; every other
            // unit, stone and jin included, edits whole kilograms, e.g. 65.4 kg opens at 65.
            new SetGoalLbPopupWindow(this, Math.round(UtilsSundry.kg2lb(target)), this).showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            new SetGoalPopupWindow(this, Math.round(target), this).showAtLocation(llEditUser, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void btnUserQuery() {
        // 同一个人，不查重名。更新头像、性别、生日、身高及 syncflag（下次同步上传）
        userInfosSQLiteDAO.updateUserInfoInEditACTUI(login_Address, name, sex, birthday, height,
                photo != null ? photo : userInfos.getHeadion());
        // A goal of 0, which the wheel allows, is not written, so the stored goal stays as it was.
        if (target > 0) {
            userInfosSQLiteDAO.updateOneUserMubiao(login_Address, name, target, 0);
        }
        // 发送广播，0基础信息变更 1切换用户 2添加用户 3删除用户
        sendUserChange(0);
        // 回到主界面，onResume 时重新读取用户
        finish();
    }

    @Override
    protected void deleteUserSuccess() {
        // 服务器已删除，再删本地用户及其数据表
        userInfosSQLiteDAO.deleteUser(userInfos.getId(), userInfos.getDataChartName());
        // 删除的是当前用户：最后一个用户成为当前用户；没有用户时为空，主界面转到新增用户
        if (name.equals(SPUtils.get(this, StringConstant.SP_CurrentUserName, ""))) {
            // Runs after deleteUser, so the lookup is made over the users that remain.
            UserInfos last = userInfosSQLiteDAO.getLastUser(login_Address);
            SPUtils.put(this, StringConstant.SP_CurrentUserName, last == null ? "" : last.getName());
        }
        // Broadcast only after both database steps, so receivers that read the table see the user
        // gone.
        sendUserChange(3);
        finish();
    }

    /**
     * Sends a system-wide broadcast carrying the change code as an int extra under the action's
     * own name.
     */
    private void sendUserChange(int state) {
        Intent intentBroadCastMessage = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
        intentBroadCastMessage.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", state);
        sendBroadcast(intentBroadCastMessage);
    }

    @Override
    public void onBirthChanged(String birth) {
        // Kept as the popup's string; it is what the next birth popup opens with and what confirm
        // saves.
        birthday = birth;
        tvUserAge.setText(birth);
    }

    @Override
    public void onHeightChanged(int mHeight) {
        // mHeight arrives in centimetres; the display helpers derive feet and inches from it for
        // the non-metric text.
        height = mHeight;
        setHeightText(UtilsSundry.getFeet(mHeight), UtilsSundry.getInch(mHeight));
    }

    @Override
    public void onInchChanged(int mfeet, int mInch) {
        //英尺转为cm
        height = UtilsSundry.getHeight(mfeet, mInch);
        // The display uses the picked feet and inches directly rather than values derived back
        // from centimetres.
        setHeightText(mfeet, mInch);
    }

    @Override
    public void onGoalListener(int goal) {
        // Whole kilograms from the kg wheel; unitConversion then renders them in the user's unit.
        target = goal;
        tvUserTarget.setText(UtilsSundry.unitConversion(this, weidanwei, target));
    }

    @Override
    public void onGoalLbListener(int goalLb) {
        // 目标体重总以公斤保存，显示所选的磅数
        target = UtilsSundry.lb2kg(goalLb);
        // Showing goalLb itself avoids a pound-kilogram round trip that could print a number other
        // than the one chosen.
        tvUserTarget.setText(goalLb + " " + getResources().getString(R.string.lb));
    }
}
