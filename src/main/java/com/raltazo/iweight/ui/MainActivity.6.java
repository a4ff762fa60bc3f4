package com.raltazo.iweight.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.MyBaseExpandableListAdapter;
import com.raltazo.iweight.adapter.RightSlidingAdapter;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.scan.ExtendedBluetoothDevice;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.ui.customview.DialogTips;
import com.raltazo.iweight.ui.customview.MyMainListView;
import com.raltazo.iweight.ui.customview.ShowHistoryDialog;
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
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;

/**
 * Main screen with side menus for users and settings. It starts and binds WBYService for the scale
 * connection and redraws views when the current user changes.
 */
public class MainActivity extends PermissionsCheckActivity implements View.OnClickListener,
        DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
        View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
        NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
        MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener, GoogleFitUtils.OnFitConnectListener,
        FitSyncDialog.FitSyncListener, FitChangeUserDialog.OnUserChangedListener {
    public static String TAG = "MainActivity";

    private AppBarLayout app_bar_layout;
    private CircleImageView civ_slid_userheadimg;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private ExpandableListView elv_slid_users;
    private ImageView iv_slid_user_init;
    private LinearLayout ll_slid_adduser;
    private ListView lv_rs;
    private FrameLayout main_fl_baoyin_root;
    private LinearLayout main_ll_chengren_root;
    private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
    private TextView tv_logininandout;
    private TextView tv_main_username;
    private TextView tv_main_wendu;
    private TextView tv_rs_head_loginaddress;
    private TextView tv_slid_sex;
    private TextView tv_slid_user_init;
    private TextView tv_slid_username;
    private TextView tv_weight_title;
    private UserInfosSQLiteDAO userInfosSQLiteDAO;

    private Intent EditACT_Intent = null;

    private boolean hasDoneConnect = false;

    private ExtendedBluetoothDevice extendedBluetoothDevice = null; // 最后一次扫描到的需要与之建立连接的设备


    private SharedPreferences sp;
    private UserDao userDao;
    // 是否在成人状态下使用宝印界面
    private boolean isChengRenUseBaoyin = false;

    private SlidingMenu mSlidingMenu;
    private Dialog errorDialog;

    private String SP_Login_Address = "";
    private String SP_User_name = "";
    /**
     * -1 means no login address, 0 means logged in without a current user, 1 means logged in with
     * a current user.
     */
    private int LoginAndUserStatus = -1;

    private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
    private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();// 一个属性下的孩子列表
    private RightSlidingAdapter rightSlidingAdapter;
    private UserInfos userInfos_current;

    // main的数据源
    private float weightValue_calculate = 0f;

    /**
     * Defaults used until a user's values are loaded; temp_User stays "--.--" until a temperature
     * arrives.
     */
    private int sex_User = 1;
    private float height_User = 170f;
    private String birthday_User = "1990-5-1";
    private int tdanwei_User = 0;
    private int weidanwei_User = 0;
    private String temp_User = "--.--";

    private WBYService.RSCBinder rscBinder = null;

    private boolean isNewTest = false;

    /**
     * True while the history dialog is open.
     */
    private boolean pauseUI=false;
    /**
     * The dialog is built once and cannot be cancelled by the user. It stays on screen until
     * hideErrorDialog dismisses it and drops it, so the next call builds a fresh one.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            this.getString(R.string.ble_error,
                                    this.getString(R.string.app_name))).create();
            errorDialog.setCancelable(false);
        }
        errorDialog.show();
    }

    private void hideErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    // 蓝牙断开的回调
    private void onDisConnect() {
        if (L.isFactory) {
            rscBinder = null;
            factoryReConnect();
        } else {
            tvMainWhiteHintManager(0, getString(R.string.click_to_reconnect));
            rscBinder = null;
            hasDoneConnect = false;
        }
    }


    /**
     * pauseUI stays true from show until the dialog is dismissed.
     */
    private void showHistoryDialog() {
        ShowHistoryDialog dialog = new ShowHistoryDialog(MainActivity.this);
        dialog.setTitle("历史记录");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pauseUI=false;
            }
        });
        dialog.show();
        pauseUI=true;
    }

    private void rightListToggle() {
        if (mSlidingMenu.isSecondaryMenuShowing())
            mSlidingMenu.showContent();
        else
            mSlidingMenu.showSecondaryMenu();
    }


    /**
     * Returns false, changing nothing, for position -1 or when the database delete fails. Returns
     * true once the row is gone.
     */
    private boolean deleteAction(final int position) {
        if (position == -1)
            return false;
        // The current-user check must run before the row is removed, because the removal shifts
        // every later index.
        boolean isCurrentUser = userInfos_current.getName().equals(userInfosList.get(position).getName());
        if (userInfosSQLiteDAO.deleteUser(userInfosList.get(position).getId(), userInfosList.get(position).getDataChartName())) {
            userInfosList.remove(position);
            // With no users left, the saved current name is cleared and the user-creation screen
            // replaces this one.
            if (userInfosList.size() <= 0) {
                SharedPreferences.Editor editSp = sp.edit();
                editSp.putString(StringConstant.SP_CurrentUserName, "");
                editSp.commit();
                Intent newIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
                newIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                newIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);

                finish();
                startActivity(newIntent);
            } else {
                if (isCurrentUser) {
                    // When the deleted user was current, the last remaining user takes over. The
                    // adult-uses-child-layout choice is reset and a user-change broadcast is sent.
                    userInfos_current = userInfosList.get(userInfosList.size() - 1);

                    SharedPreferences.Editor editSp = sp.edit();
                    editSp.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
                    editSp.commit();
                    isChengRenUseBaoyin = false;
                    onCurrentUserChange();

                }
                refreshUIByUserChange();
                myBaseExpandableListAdapter.notifyDataSetChanged();
                // Group positions have shifted after the removal, so every group in the side list
                // is collapsed.
                int count = elv_slid_users.getCount();
                for (int i = 0; i < count; i++) {
                    elv_slid_users.collapseGroup(i);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 没有新增用户，切换了用户
     */
    private void refreshUIByUserChange() {
        int type = switchUIinChildOrAdult(userInfos_current);
        // Only the two child layouts (0 and 1) are reset with changeBymsWorkingUI(-1); the adult
        // layout is left as is.
        if (type == 0 || type == 1) {
            changeBymsWorkingUI(-1);
        }
        refreshViewsConcernedToUserInfo(userInfos_current);
    }

    private void onCurrentUserChange() {
        Intent intent = new Intent("com.raltazo.iweight.BROADCAST_USERCHANGE");
        intent.putExtra("com.raltazo.iweight.BROADCAST_USERCHANGE_STATE", 1);
        sendBroadcast(intent);
    }


    /**
     * 根据当前人的type刷新指定的view，在华氏摄氏度，登陆状态（名字及状态），当前选择人的type下被需要的view
     */
    private void refreshMainViewsByType(int uiType, UserInfos userInfos) {
        // Converts the stored Celsius reading to Fahrenheit, e.g. 36.5 * 9 / 5 + 32 = 97.7. When
        // temp_User equals the zanwu string, the number part is left empty.
        if (userInfos.getTdanwei() == 1) {
            String wenduText = temp_User.equals(getString(R.string.zanwu))
                    ? ""
                    : "" + UtilsSundry.baoLiuYiWei(Float.valueOf(temp_User) * 9.0F / 5.0F + 32.0F);
            String wenduText2 = getString(R.string.defaultshowshidu, wenduText, "°F");
            tv_main_wendu.setText(wenduText2);
        } else {
            String wenduText2 = getString(R.string.defaultshowshidu, temp_User, "°C");
            tv_main_wendu.setText(wenduText2);
        }
        // Status 0 leaves the name text untouched.
        if (LoginAndUserStatus == -1)
            tv_main_username.setText(R.string.fangke);
        if (LoginAndUserStatus == 1) {
            if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                tv_main_username.setText(getString(R.string.youke));
            } else {
                tv_main_username.setText(userInfos.getName().trim());
            }
        }
        BodyFatData bodyFatData = new BodyFatData("", userInfos.getWeight(), userInfos.getBmi(), userInfos.getBfr(),
                userInfos.getSfr(), userInfos.getUvi(), userInfos.getRom(), userInfos.getBmr(), userInfos.getBm(),
                userInfos.getVwc(), userInfos.getBodyage(), userInfos.getPp(), userInfos.getNumber(), userInfos.getSex(),
                userInfos.getAge(), userInfos.getHeight(), userInfos.getAdc());
        refreshMainListView(bodyFatData, userInfos, 3);
    }

    /**
     * 0说明年龄小于宝印界限，处于宝印；1说明成人使用宝印界面；2成人
     */
    private int switchUIinChildOrAdult(UserInfos currentSelectChild) {
        // Returns 0 for anyone under Limit_Baoyin, whatever isChengRenUseBaoyin says. Returns 1
        // for an adult who chose the child layout and 2 for the normal adult layout. Only type 2
        // expands the app bar and shows a visible collapsed title.
        if (currentSelectChild.getAge() < StringConstant.Limit_Baoyin) {
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 0;
        } else if (isChengRenUseBaoyin) {
            main_fl_baoyin_root.setVisibility(View.VISIBLE);
            main_ll_chengren_root.setVisibility(View.INVISIBLE);
            app_bar_layout.setExpanded(false);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(R.color.touming));
            tv_weight_title.setTextColor(getResources().getColor(R.color.touming));
            return 1;

        } else {
            app_bar_layout.setExpanded(true);
            collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.WHITE);
            main_fl_baoyin_root.setVisibility(View.INVISIBLE);
            main_ll_chengren_root.setVisibility(View.VISIBLE);
            tv_weight_title.setTextColor(getResources().getColor(R.color.white));
            return 2;
        }
    }

    /**
     * 根据当前选择的人的数据刷新 slid left 和main view的view。
     */
    private void refreshViewsConcernedToUserInfo(UserInfos userInfos) {
        if (userInfos == null)
            return;
        if (userInfos_current == null)
            return;
        // The refresh happens only when the given user's name ends with the current user's name.
        // In that case extendedBluetoothDevice must already be non-null, since its deviceType is
        // read.
        if (userInfos.getName().endsWith(userInfos_current.getName())) {
            refreshLeftSlidingViews(userInfos);
            L.i(TAG, "refreshViewsConcernedToUserInfo.userInfos=" + userInfos
                    + ",extendedBluetoothDevice=" + extendedBluetoothDevice);
            refreshMainViewsByType(extendedBluetoothDevice.deviceType, userInfos);
        }
    }

    private void refreshLeftSlidingViews(UserInfos userInfos) {
        tv_slid_sex.setText(userInfos.getSex() == 1 ? R.string.boy : R.string.girl);
        if (LoginAndUserStatus == -1) {
            tv_slid_user_init.setVisibility(View.VISIBLE);
            iv_slid_user_init.clearAnimation();
            iv_slid_user_init.setVisibility(View.INVISIBLE);
            ll_slid_adduser.setVisibility(View.INVISIBLE);
            tv_slid_username.setText(R.string.fangke);
        }
        if (LoginAndUserStatus == 1) {
            if (userInfos.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                tv_slid_username.setText(getString(R.string.youke));
            } else {
                tv_slid_username.setText(userInfos.getName());
            }
        }
        civ_slid_userheadimg.setImageBitmap(userInfos.getHeadion());
    }

    private void refreshRightSlidingViews(UserInfos userInfos) {

        int buttonDesTextId = R.string.baoyingmoshi;
        // Children always get the child-mode label. An adult gets the adult-mode label only while
        // using the child layout.
        if (!(userInfos.getAge() < StringConstant.Limit_Baoyin)) {
            // 是成人
            if (isChengRenUseBaoyin) {
                buttonDesTextId = R.string.chengrenmoshi;
            }
        }
        int loginAndOutTextId = -1;
        if (LoginAndUserStatus == 1) {
            // After a third-party login, the stored third-party user name is shown instead of the
            // login address.
            if(!sp.getBoolean("isLoginByThird",false)){
                tv_rs_head_loginaddress.setText(SP_Login_Address);
            }else{
                tv_rs_head_loginaddress.setText(sp.getString("thirdUserName".trim(),""));
            }
            loginAndOutTextId = R.string.loginout;

        } else
            loginAndOutTextId = R.string.dianjidenglu;

        tv_logininandout.setText(loginAndOutTextId);


        // A new adapter is built on every refresh so that the mode label passed in takes effect.
        rightSlidingAdapter = new RightSlidingAdapter(this, buttonDesTextId);
        lv_rs.setAdapter(rightSlidingAdapter);
        lv_rs.setOnItemClickListener(this);
    }

    private void refreshUIandBeginConnect(String scandeviceAddress) {
        L.i("detection", "refreshUIandBeginConnect");
        // hasDoneConnect stays true until a disconnect clears it.
        isNewTest = true;
        hasDoneConnect = true;
        // Any failure while setting up the scan is ignored so that the service still starts.
        try {
            initScanRunnableConfig();
        } catch (Exception e) {
        }
        L.i("detection", TAG + ".refreshUIandBeginConnect.启动服务，address="
                + scandeviceAddress);
        Intent rscServiceIntent = new Intent(this, WBYService.class);
        // The extras are a copy of the current user taken at start time; later edits to
        // userInfos_current are not seen through them.
        rscServiceIntent.putExtra("com.raltazo.iweight.EXTRA_DEVICE_ADDRESS", scandeviceAddress);
        rscServiceIntent.putExtra("LoginAndUserStatus", LoginAndUserStatus);
        rscServiceIntent.putExtra("userinfos_id", userInfos_current.getId());
        rscServiceIntent.putExtra("userinfos_name", userInfos_current.getName());
        rscServiceIntent.putExtra("userinfos_sex", userInfos_current.getSex());
        rscServiceIntent.putExtra("userinfos_age", userInfos_current.getAge());
        rscServiceIntent.putExtra("userinfos_birthday", userInfos_current.getBirthday());
        rscServiceIntent.putExtra("userinfos_height", userInfos_current.getHeight());
        rscServiceIntent.putExtra("userinfos_dataChartName", userInfos_current.getDataChartName());
        rscServiceIntent.putExtra("userinfos_email", userInfos_current.getEmail());
        rscServiceIntent.putExtra("userinfos_number", userInfos_current.getNumber());
        rscServiceIntent.putExtra("userinfos_adc", userInfos_current.getAdc());
        rscServiceIntent.putExtra("userinfos_weidanwei", userInfos_current.getWeidanwei());
        rscServiceIntent.putExtra("userinfos_weight", userInfos_current.getWeight());
        // bindService is called with flags 0, so it never creates the service itself. startService
        // must run first; the started service also stays alive after unbinding.
        startService(rscServiceIntent);
        bindService(rscServiceIntent, conn, 0);
        tvMainWhiteHintManager(4, getString(R.string.connecting));
    }



    /**
     * 初始化进入ACT时当前用户的参数；访客时根据启动Intent构建当前用户
     */
    private void initUserParamsOnResume() {
        // When UtilsSundry.isKo or isAu holds, the weight unit is forced to 0 and also written
        // back into the current user object.
        if (LoginAndUserStatus == 1) {
            height_User = userInfos_current.getHeight();
            sex_User = userInfos_current.getSex();
            if (UtilsSundry.isKo(MainActivity.this) || UtilsSundry.isAu(this)) {
                weidanwei_User = 0;
                userInfos_current.setWeidanwei(0);
            } else
                weidanwei_User = userInfos_current.getWeidanwei();
            tdanwei_User = userInfos_current.getTdanwei();
            weightValue_calculate = userInfos_current.getWeight();
        } else if (LoginAndUserStatus == -1) {
            // A guest comes from EditACT_Intent, which must be set before this runs. Height
            // defaults to 170 and sex to 1; the birthday is null when the extra is missing.
            height_User = EditACT_Intent.getIntExtra("height", 170);
            sex_User = EditACT_Intent.getIntExtra("sex", 1);
            birthday_User = EditACT_Intent.getStringExtra("birthday");
            L.i(TAG, "访客的身高=" + height_User);
            L.i(TAG, "访客的性别=" + sex_User);
            // A guest gets weight unit 0 under isInChina, isKo or isAu, and 1 otherwise. The
            // temperature unit is always 0.
            if (UtilsSundry.isInChina(this) || UtilsSundry.isKo(this) || UtilsSundry.isAu(this))
                weidanwei_User = 0;
            else
                weidanwei_User = 1;
            tdanwei_User = 0;
            weightValue_calculate = 0f;
            // A guest is an in-memory user with id 0, zero weight and StringConstant.YouKeNumber;
            // nothing is saved to the database.
            userInfos_current = new UserInfos(0, getResources().getString(R.string.fangke), sex_User,
                    HandleData.returnUserAge(birthday_User), birthday_User, sex_User == 1 ? BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.edituser_camera_user) : BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.edituser_camera_user), height_User, weightValue_calculate, 0f, 0, 0, "",
                    "", "0", 0f, weidanwei_User, 0, 0f, 0f, 0f, 0f, 0f,
                    0f, 0f, 0f, 0f, StringConstant.YouKeNumber, 0f, null, null);
        }
    }

    //openUI,但用户不是访客时初始化
    private void initCurrentUserInfosWithLogin() {
        if (LoginAndUserStatus == 1) {
            // The account whose name matches HandleData.returnYoukeName is rebuilt from the youke_
            // preferences rather than the database. Its BMI and status values are derived from the
            // stored height, weight, sex and birthday.
            if (SP_User_name.equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
                String birthday = sp.getString(StringConstant.youke_birthday, "1990-5-1");
                float height = sp.getFloat(StringConstant.youke_height, 0f);
                float weight = sp.getFloat(StringConstant.youke_weight, 0f);
                int sex = sp.getInt(StringConstant.youke_sex, 1);
                int weidanwei = sp.getInt(StringConstant.youke_weidanwei, 0);
                int tdanwei = sp.getInt(StringConstant.youke_tdanwei,0);
                Bitmap headion = BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.edituser_camera_user);
                if (sex == 1) {
                    headion = BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.edituser_camera_user);
                }
                float bfr = sp.getFloat(StringConstant.youke_bfr, 0f);
                float sfr = sp.getFloat(StringConstant.youke_sfr, 0f);
                float uvi = sp.getFloat(StringConstant.youke_uvi, 0f);
                float rom = sp.getFloat(StringConstant.youke_rom, 0f);
                float bmr = sp.getFloat(StringConstant.youke_bmr, 0f);
                float bm = sp.getFloat(StringConstant.youke_bm, 0f);
                float vwc = sp.getFloat(StringConstant.youke_vwc, 0f);
                float bodyage = sp.getFloat(StringConstant.youke_bodyage, 0f);
                float pp = sp.getFloat(StringConstant.youke_pp, 0f);
                userInfos_current = new UserInfos(0, HandleData.returnYoukeName(SP_Login_Address, userDao),
                        sex, HandleData.returnUserAge(birthday), birthday, headion, height, weight,
                        HandleData.returnBmiValue(HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnWeiStatus(height, weight, sex, HandleData.returnUserAge(birthday)),
                        HandleData.returnBmiStatus(sex, HandleData.returnUserAge(birthday), height, weight),
                        HandleData.returnYoukeName(SP_Login_Address, userDao), SP_Login_Address, "0", 0f,
                        weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
                        StringConstant.YouKeNumber, 0f, null, null);
            } else {
                userInfos_current = userInfosSQLiteDAO.fillCurrentUser(SP_User_name, SP_Login_Address);
            }

            // Both user lists start empty again after the current user is set.
            userInfosList = new ArrayList<UserInfos>();
            childList = new ArrayList<UserInfos>();

        }
    }

    /**
     * Maps the trimmed preferences to a status. An empty login address gives -1. An address
     * without a current user name gives 0 and leaves for the user-creation screen. Both present
     * gives 1.
     */
    private void initLoginAndUserStatus() {
        SP_Login_Address = sp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
        SP_User_name = sp.getString(StringConstant.SP_CurrentUserName, "").trim();
        if (TextUtils.isEmpty(SP_Login_Address)) {

            LoginAndUserStatus = -1;
        } else if (!TextUtils.isEmpty(SP_Login_Address) && TextUtils.isEmpty(SP_User_name)) {

            LoginAndUserStatus = 0;
            Intent newIntent = new Intent(MainActivity.this, EditNewUserActivity.class);
            newIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            newIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
            startActivity(newIntent);
            finish();


        } else if (!TextUtils.isEmpty(SP_Login_Address) && !TextUtils.isEmpty(SP_User_name)) {

            LoginAndUserStatus = 1;
            L.i("0713", "显示");
        }
    }

}
