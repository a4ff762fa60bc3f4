/*
 * Lets a user enter sex, birthday and height for a guest profile, either editing an existing guest
 * or filling in details in fangke mode, which the type extra of the launching intent selects.
 * onCreate loads preferences and the height unit, wires the views and, outside fangke mode, seeds
 * the fields from intent extras. Birthday and height come back through the popup callbacks, which
 * update the shared fields birthday, age and height and their labels. The OK button validates
 * these fields with checkInfo, then either saves them to preferences and creates a per-user table,
 * or forwards them as extras to the device binding screen or the main screen.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.customview.HeightPopWindowTwo;
import com.raltazo.iweight.ui.customview.SetBirthPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightInchPopupWindow;
import com.raltazo.iweight.ui.customview.SetHeightPopupWindow;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the four picker callbacks so every popup opened here reports its result straight back
 * to this activity, which owns the edited values.
 */
public class YouKeNewEditActivity extends Activity implements View.OnClickListener,HeightPopWindowTwo.HeightPopCallBackTwo,
        SetBirthPopupWindow.OnBirthChangeListener, SetHeightPopupWindow.OnHeightChangedListener, SetHeightInchPopupWindow.OnInchChangedListener{
    /**
     * Chooses between the Chinese and English button images for the sex toggles; set from the
     * locale in initConfigs.
     */
    private boolean isZh = true;
    public static String TAG = "YouKeEditActivity";
    private LinearLayout ll_actionbar_back;
    private TextView actionbar_title;
    private TextView tv_male, tv_female,tv_yk_edituser_hei,tv_yk_edituser_age;
    private LinearLayout ll_yk_edituser_item_age, rl_yk_edituser_item_hei;
    private RelativeLayout il_youke_actionbar;
    private Button bt_yk_edituser_ok ;
    /**
     * 1 is male, 2 is female and -1 means unset; checkInfo rejects -1, the height guess treats -1
     * like female, while the button highlighting in onCreate treats it like male.
     */
    private int sex = 1;
    private String birthday = "1990-5-1";
    /**
     * Height in centimetres, the value the pickers receive and the OK button saves or forwards;
     * feet and inches are derived from it only for display.
     */
    private int height = 165;
    /**
     * Age computed from birthday by HandleData.returnUserAge, compared against height in checkInfo
     * and used by the starting height guess.
     */
    private float age = 0;
    private String TABLENAME = "";
    private Intent intent = null;
    /**
     * True when the launching intent marks fangke mode; decides the title, whether intent extras
     * seed the form and where the OK button leads.
     */
    private boolean isFangke = false;

    private LinearLayout rl_yk_rootview;
    SharedPreferences sp;
    UserInfosSQLiteDAO userInfosSQLiteDAO;
    private String login_Address = "";
    UserDao userDao;
    // 身高单位
    private int heightUnit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initConfigs has to run first: it opens sp, which initHeightData reads immediately after.
        initConfigs();
        initHeightData();
        setContentView(R.layout.activity_youke_new);
        intent = getIntent();
        isFangke = isInByFangKe();
        rl_yk_rootview = (LinearLayout)findViewById(R.id.rl_yk_rootview);
        il_youke_actionbar = (RelativeLayout)findViewById(R.id.il_youke_actionbar);
        ll_actionbar_back = (LinearLayout)il_youke_actionbar.findViewById(R.id.ll_actionbar_back);
        actionbar_title = (TextView)il_youke_actionbar.findViewById(R.id.actionbar_title);
        if(isFangke){
            actionbar_title.setText(R.string.fangke_edit);
        }else{
            actionbar_title.setText(R.string.youke);
        }
        ll_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_yk_edituser_item_age = (LinearLayout)findViewById(R.id.ll_yk_edituser_item_age);
        rl_yk_edituser_item_hei = (LinearLayout)findViewById(R.id.rl_yk_edituser_item_hei);
        ll_yk_edituser_item_age.setOnClickListener(this);
        rl_yk_edituser_item_hei.setOnClickListener(this);
        tv_male = (TextView)findViewById(R.id.tv_yk_male);
        tv_male.setOnClickListener(this);
        tv_female = (TextView)findViewById(R.id.tv_yk_female);
        tv_female.setOnClickListener(this);
        tv_yk_edituser_age = (TextView)findViewById(R.id.tv_yk_edituser_age);
        // Default highlighting shows male selected, matching the initial sex of 1.
        if(isZh){
            tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
            tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
        }else{
            tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
            tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
        }
        tv_yk_edituser_hei = (TextView)findViewById(R.id.tv_yk_edituser_hei);
        // Takes the birthday the layout shows, so the field matches the label until the intent or
        // a picker replaces it.
        birthday = tv_yk_edituser_age.getText().toString().trim();
        bt_yk_edituser_ok = (Button)findViewById(R.id.bt_yk_edituser_ok);
        bt_yk_edituser_ok.setOnClickListener(this);

        // 从游客点击进入游客界面，不是新建游客，不需要执行下列代码
        if(!isFangke){
            // Guest edit mode: sex and height fall back to 1 and 165 when the extras are absent,
            // and the birthday to 1990-6-15.
            sex = intent.getIntExtra("sex",1);
            birthday = intent.getStringExtra("birthday");
            if(birthday==null){
                birthday = "1990-6-15";
            }
            age = HandleData.returnUserAge(birthday);
            height = intent.getIntExtra("height", 165);
            // Highlighting and the birthday label are refreshed only for a positive height; a
            // height of 0 keeps the default male highlight and the layout's birthday text.
            if(height>0){
                if(sex==-1 || sex==1){
                    if(isZh){
                        tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
                        tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
                    }else{
                        tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
                        tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
                    }
                }else{
                    if(isZh){
                        tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
                        tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
                    }else{
                        tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
                        tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
                    }
                }
                tv_yk_edituser_age.setText(birthday);
            }
        }

        // Fills the height label in the configured unit; in centimetre mode the feet and inch
        // arguments are ignored.
        setHeightText(UtilsSundry.getFeet(height), UtilsSundry.getInch(height));
    }

    /**
     * 初始化身高单位
     */
    private void initHeightData(){
        // 澳洲用公制
        if(UtilsSundry.isEN(this) && !UtilsSundry.isAu(this)){
            // English locales outside Australia default to feet and inches (1), all others to
            // centimetres (0); a unit saved under USER_HEIGHT_UNIT overrides either default.
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
        }else{
            heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
        }
    }

    /**
     * 设置身高文本
     */
    private void setHeightText(int foot, int inch){
        // Example: with unit 1, 5 feet and 0 inches prints only the foot part, while 5 feet 6
        // inches appends the inch part.
        if(heightUnit==0){
            tv_yk_edituser_hei.setText(height+" "+getResources().getString(R.string.limi));
        }else if(heightUnit==1){
            if(inch==0){
                tv_yk_edituser_hei.setText(foot+" "+getResources().getString(R.string.height_unit_foot));
            }else{
                tv_yk_edituser_hei.setText(foot+" "+getResources().getString(R.string.height_unit_foot)
                        +" "+inch+" "
                        +getResources().getString(R.string.height_unit_inch));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the stored fields; a click on any other view does nothing.
        if (v.equals(tv_male)) {

            sex = 1;
            if (isZh) {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female));
            } else {
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_press_eng));
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_eng));
            }
        } else if (v.equals(tv_female)) {


            sex = 2;
            if (isZh) {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male));
            } else {
                tv_female.setBackground(getResources().getDrawable(R.mipmap.tv_female_press_eng));
                tv_male.setBackground(getResources().getDrawable(R.mipmap.tv_male_eng));
            }
        } else if (v.equals(ll_yk_edituser_item_age)) {
            showBirthPop();
        } else if (v.equals(rl_yk_edituser_item_hei)) {
            // An empty height label triggers a starting guess before the picker opens: 80 under
            // age 15, otherwise 160 for female or unset sex and 170 for male; with no birthday the
            // age test is skipped.
            if (TextUtils.isEmpty(tv_yk_edituser_hei.getText().toString().trim())) {
                if(birthday==null){
                    if(sex==-1 || sex==2){
                        height = 160;
                    }else{
                        height = 170;
                    }
                }else{
                    // Age is recomputed here because birthday can be set without updating age, as
                    // when onCreate copies it from the label.
                    age = HandleData.returnUserAge(birthday);
                    if(age<15){
                        height = 80;
                    }else{
                        if(sex==-1 || sex==2){
                            height = 160;
                        }else{
                            height = 170;
                        }
                    }
                }
            }
            // The picker matches the display unit, so its callback (onHeightChanged or
            // onInchChanged) relabels the height in the same unit.
            if(heightUnit==0){
                showHeiPop();
            }else{
                showInchHeiPop();
            }
        } else if (v.equals(bt_yk_edituser_ok)) {
            // Nothing happens unless every field passes; checkInfo itself shows the toast
            // explaining the failure.
            if (checkInfo()) {

                if(isFangke){ // 访客模式才需要进入此方法
                    // With no bound device address stored, the values go to the binding screen,
                    // otherwise straight to the main screen, both as the same height, sex, age and
                    // birthday extras.
                    if(TextUtils.isEmpty(sp.getString(StringConstant.SP_BindDevice_Address, ""))){
                        Intent it= new Intent(this, BindDeviceActivity.class);
                        it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
                        it.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                        it.putExtra("hasinfo", true);
                        it.putExtra("height", height);
                        it.putExtra("sex", sex);
                        it.putExtra("age", age);
                        it.putExtra("birthday", birthday);
                        // Finishing removes this editor from the back stack, so leaving the next
                        // screen does not return here.
                        finish(); //不可以注释掉
                        startActivity(it);
                    }else{
                        Intent it= new Intent(this, MainActivity.class);
                        it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
                        it.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
                        it.putExtra("height", height);
                        it.putExtra("sex", sex);
                        it.putExtra("age", age);
                        it.putExtra("birthday", birthday);
                        finish(); //不可以注释掉
                        startActivity(it);
                    }
                }else{
                    // 点击游客，重新编辑
                    String username = HandleData.returnYoukeName(login_Address, userDao);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(StringConstant.SP_CurrentUserName, username);
                    editor.putString(StringConstant.youke_birthday, birthday);
                    editor.putFloat(StringConstant.youke_height, (float)height);
                    editor.putInt(StringConstant.youke_sex, sex);
                    // commit writes synchronously, so the values are stored before the table is
                    // created and the activity finishes.
                    editor.commit();
                    userInfosSQLiteDAO.creatNewTable(username);
                    finish(); //不可以注释掉
                }

            }
        }
    }

    /**
     * Loads the locale flag, the preference file, the login address and both DAOs that onClick
     * uses when saving.
     */
    private void initConfigs(){
        isZh = UtilsSundry.isInChina(this);
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        userInfosSQLiteDAO= new UserInfosSQLiteDAO();
        login_Address = sp.getString(StringConstant.SP_Login_ADDRESS,"");
        userDao = new UserDao(this);
    }

    /**
     * 判断intent传过来的东西来判断是否是访客模式
     *
     * @return
     */
    private Boolean isInByFangKe() {
        // A missing type extra gives null, which does not equal the fangke constant, so the method
        // then returns false.
        String type = intent.getStringExtra(StringConstant.IT_ACTSkip_Type);
        if (StringConstant.IT_Type_fangke.equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 检查用户信息
     *
     * @return
     */
    private boolean checkInfo() {
        // Checks run in this order and stop at the first failure, each showing its own toast.
        if (sex == -1) {
            T.showShort(this, R.string.shuruxingbie);
            return false;
        }
        if (birthday == null) {
            T.showShort(this, R.string.agecuowu);
            return false;
        }
        if (height == 0) {
            T.showShort(this, R.string.zhengqueshengao);
            return false;
        }
        // In fangke mode age stays 0 until a birthday is picked or the height guess runs, so this
        // check is skipped before then. Age 13 with 100 cm is rejected. Age 12 with 90 cm passes.
        if (age>12 && height <= 100) {
            T.showShort(this, R.string.shengaobuzhunque);
            return false;
        }
        return true;
    }

    /**
     * 显示身高选择器
     */
    private void showHeiPop() {
        // Opens the centimetre picker at the bottom of the root layout, seeded with the current
        // height; its choice returns through onHeightChanged.
        new SetHeightPopupWindow(this, height, this).showAtLocation(rl_yk_rootview, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 显示Inch身高选择器
     */
    private void showInchHeiPop() {
        // Same as showHeiPop but in feet and inches; the result arrives in onInchChanged.
        new SetHeightInchPopupWindow(this, height, this).showAtLocation(rl_yk_rootview, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 显示出生选择器
     */
    private void showBirthPop() {
        // Starts from the displayed birthday, or 1990-05-01 when the label is empty; the pick
        // comes back through onBirthChanged.
        String useBirth = tv_yk_edituser_age.getText().toString().trim();
        if (TextUtils.isEmpty(useBirth)) {
            useBirth = "1990-05-01";
        }
        SetBirthPopupWindow birthPopWindow = new SetBirthPopupWindow(this, useBirth, this);
        birthPopWindow.showAtLocation((View) findViewById(R.id.ll_youke_new), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示yyyy-MM-dd的日期选择器
     */
    private void showDateDialog() {

        //拿到日期
        Calendar c = Calendar.getInstance();

        //日期选择后的回调
        DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                //将选择的内容赋值给输入框
                birthday = year + "-" + (month + 1) + "-" + day;
                tv_yk_edituser_age.setText(birthday);
                age = HandleData.returnUserAge(birthday);

            }
        };

        int year = c.get(Calendar.YEAR);
        int monthOfYear = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        // 初始日期，选中上次选择的

        // 如果显示的 出生日期有内容
        if (!TextUtils.isEmpty(tv_yk_edituser_age.getText().toString().trim())) {
            birthday = tv_yk_edituser_age.getText().toString().trim();
            String birArr[] = birthday.split("-");
            year = Integer.valueOf(birArr[0]);
            monthOfYear = Integer.valueOf(birArr[1]) - 1;
            dayOfMonth = Integer.valueOf(birArr[2]);
        } else {
            String birArr[] = "1990-5-1".split("-");
            year = Integer.valueOf(birArr[0]);
            monthOfYear = Integer.valueOf(birArr[1]) - 1;
            dayOfMonth = Integer.valueOf(birArr[2]);
        }

        //对象初始化  参数
        DatePickerDialog dialog = new DatePickerDialog(this, mdateListener, year, monthOfYear, dayOfMonth);
        dialog.setCanceledOnTouchOutside(false);
        // The latest selectable date is now, so no future birthday can be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();

    }

    // 身高选择成功后的回调
    @Override
    public void setHeight(int dex, int cHeight) {
        // dex is not used; the label gets a literal cm suffix rather than the localized unit
        // string used elsewhere.
        height = cHeight;
        tv_yk_edituser_hei.setText(cHeight + " cm");
    }

    @Override
    public void onBirthChanged(String date) {
        // Keeps birthday, label and age in step so checkInfo judges height against the age for the
        // new date.
        birthday = date;
        tv_yk_edituser_age.setText(date);
        age = HandleData.returnUserAge(date);
    }

    @Override
    public void onHeightChanged(int centi) {
        height = centi;
        tv_yk_edituser_hei.setText(centi+" "+getResources().getString(R.string.limi));
    }

    @Override
    public void onInchChanged(int foot, int inch) {
        // Converts the picked feet and inches back to the centimetre height, then redisplays
        // exactly the feet and inches picked.
        height = UtilsSundry.getHeight(foot, inch);
        setHeightText(foot, inch);
    }
}
