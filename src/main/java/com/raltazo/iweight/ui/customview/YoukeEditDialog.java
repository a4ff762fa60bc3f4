/*
 * Collects sex, birthday and height for a new guest user and hands the resulting UserInfos to a
 * callback. onCreate inflates the layout and routes clicks on three rows and two buttons to
 * onClick. The sex row toggles sex, the birthday row opens a date picker whose listener sets
 * birthday and age, and the height row opens HeightPopWindowTwo, which reports back through
 * setHeight. Confirming runs checkInfo on these fields, then creates a table named for the guest,
 * calls the callback and dismisses. onCreate must run before any click or setHeight, since it
 * binds the views they update.
 */
package com.raltazo.iweight.ui.customview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ShowToast;

import java.util.Calendar;
import java.util.Date;

public class YoukeEditDialog extends Dialog implements android.view.View.OnClickListener,
        HeightPopWindowTwo.HeightPopCallBackTwo {

    /**
     * 1 and 2 are the two values the sex row toggles between; -1 is treated as unset by checkInfo
     * and by the toggle.
     */
    private int sex = 1;

    /**
     * Stored as year-month-day with unpadded numbers and a 1-based month; it stays null until a
     * date is picked, and checkInfo rejects null.
     */
    private String birthday = null;

    public LinearLayout ll_dl_edituser_item_age;

    /**
     * 身高控件
     **/
    public RelativeLayout rl_dl_edituser_item_hei;


    /**
     * 性别
     **/
    public LinearLayout ll_dl_edituser_item_sex;

    /**
     * 确定和取消按钮
     **/
    public Button bt_bl_edituser_cancel, bt_bl_edituser_ok;

    /**
     * 0 means no height has been chosen, and checkInfo rejects it.
     */
    private int height = 0;

    /**
     * Recomputed from birthday each time a date is picked; checkInfo checks it against height.
     */
    private float age = 0;

    public String TABLENAME = "";

    private TextView tv_dl_edituser_age, tv_dl_edituser_hei, tv_dl_edituser_sex;
    View rootView;


    /**
     * Called only after a confirm that passes checkInfo.
     */
    private YoukeEditCallBack youkeEditCallBack = null;

    public interface YoukeEditCallBack {
        /**
         * 游客编辑后发送userinfo对象
         */
        void returnYoukeEditCallBack(UserInfos userinfo);
    }

    public Context mContext;

    public YoukeEditDialog(Context context, YoukeEditCallBack callBack) {
        super(context);
        this.mContext = context;
        this.youkeEditCallBack = callBack;
    }


    public YoukeEditDialog(Context context, int themeResId, YoukeEditCallBack callBack) {
        super(context, themeResId);
        this.mContext = context;
        this.youkeEditCallBack = callBack;
    }


    public YoukeEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, YoukeEditCallBack callBack) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.youkeEditCallBack = callBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_youke_edit, null);
        setContentView(rootView);

        rl_dl_edituser_item_hei = rootView.findViewById(R.id.rl_dl_edituser_item_hei);
        rl_dl_edituser_item_hei.setOnClickListener(this);

        ll_dl_edituser_item_sex = rootView.findViewById(R.id.ll_dl_edituser_item_sex);
        ll_dl_edituser_item_sex.setOnClickListener(this);

        ll_dl_edituser_item_age = rootView.findViewById(R.id.ll_dl_edituser_item_age);
        ll_dl_edituser_item_age.setOnClickListener(this);

        bt_bl_edituser_cancel = rootView.findViewById(R.id.bt_bl_edituser_cancel);
        bt_bl_edituser_cancel.setOnClickListener(this);
        bt_bl_edituser_ok = rootView.findViewById(R.id.bt_bl_edituser_ok);
        bt_bl_edituser_ok.setOnClickListener(this);


        tv_dl_edituser_sex = rootView.findViewById(R.id.tv_dl_edituser_sex);
        tv_dl_edituser_age = rootView.findViewById(R.id.tv_dl_edituser_age);
        tv_dl_edituser_hei = rootView.findViewById(R.id.tv_dl_edituser_hei);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(rl_dl_edituser_item_hei)) {// 弹出身高设置
            // A default height is chosen only while the height text is empty, so once the user
            // picks one, reopening the popup starts from that pick.
            if (TextUtils.isEmpty(tv_dl_edituser_hei.getText().toString().trim())) {

                // The default is 160 when sex is 2 or -1 and 170 otherwise; with a birthday, an
                // age under 15 gives 80 instead, so sex 1 at age 10 opens at 80.
                if (birthday == null) {
                    if (sex != -1 && sex != 2)
                        height = 170;
                    else
                        height = 160;
                } else {
                    age = HandleData.returnUserAge(birthday);
                    if (age < 15)
                        height = 80;
                    else {
                        if (sex != -1 && sex != 2)
                            height = 170;
                        else
                            height = 160;
                    }
                }

            }
            showHeiPop();

        } else if (v.equals(ll_dl_edituser_item_sex)) {// 弹出性别设置
            // 1 or -1 becomes 2 and anything else becomes 1, with the label updated to match.
            if (sex == 1 || sex == -1) {
                sex = 2;
                tv_dl_edituser_sex.setText(mContext.getString(R.string.girl));
            } else {
                sex = 1;
                tv_dl_edituser_sex.setText(mContext.getString(R.string.boy));
            }

        } else if (v.equals(ll_dl_edituser_item_age)) {// 弹出生日设置
            showDateDialog();
        } else if (v.equals(bt_bl_edituser_cancel)) {
            dismiss();
        } else if (v.equals(bt_bl_edituser_ok) && checkInfo()) {// 根据新的userinfo创建新的表
            // The login email from preferences, empty if none, is passed to
            // HandleData.returnYoukeName, whose result names both the user and the new table.
            SharedPreferences preferences = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
            String loginEmail = preferences.getString(StringConstant.SP_Login_ADDRESS, "");
            Bitmap headBitmap;
            if (sex == 2)
                headBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);
            else headBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.edituser_camera_user);

            // Most numeric fields start at 0; sex, age, birthday and height come from this dialog.
            UserInfos userInfos = new UserInfos(0, HandleData.returnYoukeName(loginEmail, new UserDao(mContext)), sex, age, birthday,
                    headBitmap, height, 0, 0, 0, 0, HandleData.returnYoukeName(loginEmail, new UserDao(mContext)), loginEmail, "0", 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, StringConstant.YouKeNumber, 0, null, null);
            // The table is created before the callback receives the new user.
            new UserInfosSQLiteDAO().creatNewTable(HandleData.returnYoukeName(loginEmail, new UserDao(mContext)));
            youkeEditCallBack.returnYoukeEditCallBack(userInfos);
            dismiss();
        }

    }

    /**
     * 检查输入的信息是否有错误
     */
    private boolean checkInfo() {
        // The checks run in this order, and the first failure shows its message and stops.
        if (sex == -1) {
            Toast.makeText(mContext, mContext.getString(R.string.shuruxingbie), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (birthday == null) {
            Toast.makeText(mContext, mContext.getString(R.string.agecuowu), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (height == 0) {
            Toast.makeText(mContext, mContext.getString(R.string.zhengqueshengao), Toast.LENGTH_SHORT).show();
            return false;
        } else if (age > 12 && height <= 100) {// 大于12岁但是身高不超过100，就是不正确的提示
            ShowToast.showToast(mContext, R.string.shengaobuzhunque);
            return false;
        }
        return true;
    }

    /**
     * 弹出PopWindow选择身高
     */
    private void showHeiPop() {
        // The popup starts at the current height and reports the choice back through setHeight.
        HeightPopWindowTwo pop = new HeightPopWindowTwo(mContext, this, height);
        pop.showAsDropDown(rootView);
    }

    /**
     * flag is ignored; the chosen height is stored and shown, and that text stops onClick from
     * resetting it to a default.
     */
    @Override
    public void setHeight(int flag, int height) {
        this.height = height;
        tv_dl_edituser_hei.setText(height + "");
    }

    /**
     * 显示选择日历的dialog
     */
    private void showDateDialog() {
        // 当前时间
        Calendar mycalendar = Calendar.getInstance();
        // 选择日期的对话框
        DatePickerDialog.OnDateSetListener datePickListener = new DatePickerDialog.OnDateSetListener() {
            // Saves the picked date with month + 1, because DatePicker months are 0-based, and
            // refreshes age.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_dl_edituser_age.setText(birthday);
                age = HandleData.returnUserAge(birthday);
            }
        };

        // 当前年月日
        int year = mycalendar.get(Calendar.YEAR);
        int month = mycalendar.get(Calendar.MONTH);
        int dayOfMonth = mycalendar.get(Calendar.DAY_OF_MONTH);

        // Non-empty age text means a date was picked earlier, so birthday is parsed back into
        // year, 0-based month and day; otherwise a fixed default date opens the picker.
        if (!TextUtils.isEmpty(tv_dl_edituser_age.getText().toString().trim())) {
            String[] date = birthday.split("-");
            year = Integer.valueOf(date[0]);
            month = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);

        } else {
            String birthdate = "1990-5-1";
            String[] date = birthdate.split("-");
            year = Integer.valueOf(date[0]);
            month = Integer.valueOf(date[1]) - 1;
            dayOfMonth = Integer.valueOf(date[2]);
        }

        // 开始选择日期的对话框
        DatePickerDialog datePick = new DatePickerDialog(mContext, datePickListener, year, month, dayOfMonth);
        datePick.setCanceledOnTouchOutside(false);
        // Limits the picker to today or earlier, so no future birthday can be chosen.
        datePick.getDatePicker().setMaxDate(new Date().getTime());
        datePick.show();
    }
}
