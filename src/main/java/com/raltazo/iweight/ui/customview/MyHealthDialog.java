/*
 * Dialog showing the current user's weight, body-fat rate, their status texts, the gap to the
 * weight target and an advice text, with a close button and a share button. onCreate reads the
 * login address and current user name from SharedPreferences, obtains the user through
 * UserInfosSQLiteDAO.fillCurrentUser and computes the target gap, then binds the views before
 * filling them, since refreshMainListView writes into the bound TextViews. Sharing starts
 * ShareActivity only when the constructor received a status of 1 and the user's name differs from
 * the HandleData.returnYoukeName result; otherwise a toast is shown.
 */
package com.raltazo.iweight.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ShareActivity;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

//查看我的健康时出现的dialog
public class MyHealthDialog extends Dialog implements View.OnClickListener {

    /**
     * The weight value and status appear twice in the layout (the 1-suffixed pair), and both
     * copies get identical text.
     */
    private TextView tv_wei_value, tv_wei_status,
            tv_wei_value1, tv_wei_status1,
            tv_bfr_value, tv_bfr_status, tv_wei_sub_val,
            tv_wei_analysis;

    private TextView tv_finish, tv_toshare;

    private Context context;

    private SharedPreferences sp;
    String SP_Login_Address;

    private UserDao userDao;//查询游客名字
    private UserInfosSQLiteDAO userInfosSQLiteDAO;//查询当前用户
    private UserInfos currentUserInfo;//当前用户

    /**
     * Only the value 1 enables sharing in onClick; the two-argument constructor leaves it at 0.
     */
    private int LoginAndUserStatus;//登录和获取用户信息的状态

    /**
     * A target of 0 is treated as no target set in every unit branch.
     */
    private float target;
    /**
     * Held in kilograms and auto-unboxed in the comparisons; it is converted to the display unit
     * only when shown.
     */
    private Float subWeight;


    public MyHealthDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MyHealthDialog(Context context, int theme, int LoginAndUserStatus) {
        super(context, theme);
        this.context = context;
        this.LoginAndUserStatus = LoginAndUserStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhealthdialog);
        // Missing keys fall back to empty strings, trimmed before they are used to find the user.
        sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        String SP_CurrentUserName = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        userDao = new UserDao(context);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();

        //获取当前用户
        currentUserInfo = userInfosSQLiteDAO.fillCurrentUser(SP_CurrentUserName, SP_Login_Address);

        // Everything below relies on fillCurrentUser having returned a user.
        target = currentUserInfo.getMubiao();//获取体重的目标
        // The difference keeps its sign: 72 kg against a 70 kg target gives 2, and 68 kg against
        // it gives -2.
        subWeight = UtilsSundry.baoLiuYiWei(currentUserInfo.getWeight() - target);

        // Views must be bound before refreshMainListView writes into them; swapping these calls
        // would leave the TextView fields null.
        initViewsId();
        refreshMainListView(currentUserInfo);


    }


    /**
     * 刷新体重、体脂率及其状态的显示
     */
    private void refreshMainListView(UserInfos user) {

        // getWeidanwei selects the display unit; the stored weight and subWeight are kilograms,
        // converted here only for the text.
        switch (user.getWeidanwei()) {
            case 0:
                //kg
                tv_wei_value.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
                tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");

                if (target == 0) {
                    tv_wei_sub_val.setText(context.getString(R.string.no_target));
                } else {
                    // Non-negative gaps get an explicit plus; negative ones already carry their
                    // own minus from the number, so a gap of 2 reads with a leading + and -2 with
                    // a leading -.
                    if (subWeight >= 0) {
                        tv_wei_sub_val.setText("+" + subWeight + "kg");
                    } else {
                        tv_wei_sub_val.setText(subWeight + "kg");
                    }
                }
                break;
            case 1:
                //lb
                tv_wei_value.setText(UtilsSundry.kg2lb(user.getWeight()) + "lb");
                tv_wei_value1.setText(UtilsSundry.kg2lb(user.getWeight()) + "lb");

                if (target == 0) {
                    tv_wei_sub_val.setText(context.getString(R.string.no_target));
                } else {
                    if (subWeight >= 0) {
                        tv_wei_sub_val.setText("+" + UtilsSundry.kg2lb(subWeight) + "lb");
                    } else {
                        tv_wei_sub_val.setText(UtilsSundry.kg2lb(subWeight) + "lb");
                    }

                }
                break;

            case 2:
                //st
                tv_wei_value.setText(UtilsSundry.kg2st(user.getWeight()) + "st");
                tv_wei_value1.setText(UtilsSundry.kg2st(user.getWeight()) + "st");

                if (target == 0) {
                    tv_wei_sub_val.setText(context.getString(R.string.no_target));
                } else {
                    if (subWeight >= 0) {
                        tv_wei_sub_val.setText("+" + UtilsSundry.kg2st(subWeight) + "st");
                    } else {
                        // The stone branch alone prints the minus itself and passes the magnitude,
                        // so kg2st receives only non-negative gaps here.
                        tv_wei_sub_val.setText("-" + UtilsSundry.kg2st(-subWeight) + "st");
                    }
                }
                break;
            case 3:
                //斤
                tv_wei_value.setText(UtilsSundry.kg2jin(user.getWeight()) + context.getString(R.string.jin));
                tv_wei_value1.setText(UtilsSundry.kg2jin(user.getWeight()) + context.getString(R.string.jin));

                if (target == 0) {
                    tv_wei_sub_val.setText(context.getString(R.string.no_target));
                } else {
                    if (subWeight >= 0) {
                        tv_wei_sub_val.setText("+" + UtilsSundry.kg2jin(subWeight) + context.getString(R.string.jin));
                    } else {
                        tv_wei_sub_val.setText(UtilsSundry.kg2jin(subWeight) + context.getString(R.string.jin));
                    }
                }
                break;
            // Any other unit code falls back to kilograms, exactly as in case 0.
            default:
                tv_wei_value.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");
                tv_wei_value1.setText(UtilsSundry.baoLiuYiWei(user.getWeight()) + "kg");

                if (target == 0) {
                    tv_wei_sub_val.setText(context.getString(R.string.no_target));
                } else {
                    if (subWeight >= 0) {
                        tv_wei_sub_val.setText("+" + subWeight + "kg");
                    } else {
                        tv_wei_sub_val.setText(subWeight + "kg");
                    }
                }
                break;
        }
        //状态

        tv_wei_status.setText(
                user.getWeight() <= 0 ?
                        context.getString(R.string.zanwu) : context.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user.getHeight(), user.getWeight(), user.getSex(), user.getAge())]
        );
        // Like the line above: a weight of 0 or less shows the zanwu string, otherwise the index
        // from HandleData.returnWeiStatus selects a wei_hint entry, so the array needs an entry
        // for every index that method can return.
        tv_wei_status1.setText(
                user.getWeight() <= 0 ?
                        context.getString(R.string.zanwu) : context.getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(user.getHeight(), user.getWeight(), user.getSex(), user.getAge())]
        );
        // Body-fat rate follows the same rule: 0 or less shows the zanwu string, otherwise the
        // value with a percent sign and a bfr_hint entry chosen by HandleData.getBfrStatus.
        tv_bfr_value.setText(user.getBfr() <= 0 ? context.getString(R.string.zanwu) : user.getBfr() + "%");
        tv_bfr_status.setText(
                user.getBfr() <= 0 ?
                        context.getResources().getString(R.string.zanwu) : context.getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(user.getAge(), user.getSex(), user.getBfr())]
        );


        // Reads currentUserInfo rather than the user parameter; onCreate passes currentUserInfo,
        // so both are the same object there. It indexes wei_hint_sug with the same status index as
        // wei_hint, so the two arrays must stay aligned.
        String str = currentUserInfo.getWeight() <= 0 ? context.getString(R.string.NODATA_SUG) : context.getResources().getStringArray(R.array.wei_hint_sug)[HandleData.returnWeiStatus(currentUserInfo.getHeight(), currentUserInfo.getWeight(), currentUserInfo.getSex(), currentUserInfo.getAge())];
        tv_wei_analysis.setText(str);
    }


    /**
     * xml 获取控件id
     */
    private void initViewsId() {
        tv_wei_value = (TextView) findViewById(R.id.tv_wei_value);
        tv_wei_status = (TextView) findViewById(R.id.tv_wei_status);

        tv_wei_value1 = (TextView) findViewById(R.id.tv_wei_value1);
        tv_wei_status1 = (TextView) findViewById(R.id.tv_wei_status1);

        tv_bfr_value = (TextView) findViewById(R.id.tv_bfr_value);
        tv_bfr_status = (TextView) findViewById(R.id.tv_bfr_status);

        tv_wei_sub_val = (TextView) findViewById(R.id.tv_wei_sub_val);
        tv_wei_analysis = (TextView) findViewById(R.id.tv_wei_analysis);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
        // The dialog itself handles both clicks through onClick.
        tv_finish.setOnClickListener(this);
        tv_toshare = (TextView) findViewById(R.id.tv_toshare);
        tv_toshare.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                dismiss();
                break;
            case R.id.tv_toshare:
                //跳转 到分享页面
                if (LoginAndUserStatus == 1) {
                    // A user whose name matches the returnYoukeName result gets a toast, and the
                    // early return skips dismiss, so the dialog stays open; every other path below
                    // reaches dismiss.
                    if (currentUserInfo.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                        Toast.makeText(context, context.getString(R.string.youkenoshare), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent shareIntent = new Intent(context, ShareActivity.class);
                        // The extra stores MainActivity.TAG under the IT_ACTSkip_FaQiZhe key, and
                        // the activity is started from the Context given to the constructor.
                        shareIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG);
                        context.startActivity(shareIntent);
                    }
                } else {
                    // Any status other than 1 lands here, including the default 0 from the
                    // two-argument constructor, so such a dialog never opens the share screen.
                    Toast.makeText(context, context.getString(R.string.fangkebunengshiyongthis), Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;

            default:
                break;
        }
    }
}
