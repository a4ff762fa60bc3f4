/*
 * Splash screen that shows a start image, checks for Bluetooth LE support, and after a fixed delay
 * decides which screen opens next. onCreate reads the saved preferences and records on
 * MyApplication whether the installed version counts as a first run. onResume then schedules
 * chooseAction on the main-thread handler, and onStop cancels it, so leaving early opens nothing.
 * chooseAction picks the factory path, the first-run guide, login, user creation or the main
 * screen from the preferences and the stored users, then finishes this activity.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.welcomeimage.ImageLoader;

import java.util.Locale;

/**
 * 程序入口 欢迎界面
 * 
 **/
public class WelcomeActivity extends Activity implements OnClickListener {
    /**
     * Also passed as the IT_ACTSkip_FaQiZhe extra on the intents built in chooseAction.
     */
    private static String TAG = "WelcomeActivity";

    private ImageView iv_welcome;
    private Handler mHandler;

    private SharedPreferences sp;
    private UserInfosSQLiteDAO usersDao;
    private String deviceName;
    private String imageUrl;
    String loginAddress;
    private ImageLoader mImageLoader;
  
    /**
     * Milliseconds onResume waits before calling chooseAction; for example, 2000 keeps the start
     * image up for two seconds.
     */
    private int TINGLIUSHIJIAN = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi",TAG + ".onCreate");

        // Must come before setContentView, because Android only accepts window features requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        mHandler = new Handler();
        // Must run before chooseAction, since it sets sp, loginAddress and the first-run flag that
        // the routing reads.
        initConfigs();
        ensureBLESupported();
        initView();
    }

    private void initView() {
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);

        // skipMemoryCache keeps the start image out of Glide's memory cache once this screen is
        // gone.
        Glide.with(this)
                .load(R.mipmap.start)
                .skipMemoryCache(true)
                .into(iv_welcome);
    }

    private void ensureBLESupported() {
        // On a device without Bluetooth LE a message is shown and the screen closes instead of
        // routing on.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initConfigs() {
        sp = this.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);

        // The stored guide version is read with an empty default and compared with the installed
        // version name below.
        String guideVersionName = sp.getString(StringConstant.SP_CONFIG_VERSIONNAME, "");
        loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        deviceName = sp.getString(StringConstant.SP_DeviceName, StringConstant.Default_DeviceName);

        mImageLoader = ImageLoader.getInstance(10,
                ImageLoader.Type.LIFO);

        if(!deviceName.equals(StringConstant.Default_DeviceName)&&
                !deviceName.equals(StringConstant.Default_DeviceName_ICOMON)){
            imageUrl="http://scale-vendor.example/app/iWeight/"+deviceName+"/"+deviceName+".jpg";
        }

        usersDao = new UserInfosSQLiteDAO();

        String versionName = "";
        try {
            versionName = this.getApplicationContext().getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A first run is one whose version has not closed the guide yet (nothing stored on a fresh
        // install).
        if(!guideVersionName.equals(versionName)){
            ((MyApplication)this.getApplication()).setFirst(true);
        }else{
            ((MyApplication)this.getApplication()).setFirst(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("actzhouqi",TAG + "onResume="+toString());

        // Clears any pending routing first, so resuming more than once never queues two
        // chooseAction calls that would open two screens.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chooseAction();
            }
        }, TINGLIUSHIJIAN);
    }

    /**
     * Resets the red-point message text and new-version flag; commit writes them synchronously
     * before the guide opens.
     */
    private void initRedPointSP() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("RedPoint_sp_setting_MsgInfo","");
        editor.putBoolean("RedPoint_sp_setting_newVersion",false);
        editor.commit();
    }

    private void chooseAction() {
        // When L.isFactory is set, the saved login, current user and bound device are wiped, and
        // MainActivity opens with fixed profile extras, skipping every other check below.
        if (L.isFactory){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(StringConstant.SP_Login_ADDRESS, "");
            editor.putString(StringConstant.SP_CurrentUserName, "");
            editor.putString(StringConstant.SP_BindDevice_Address, "");
            editor.commit();
            Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
            mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
            mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
            mainIntent.putExtra("height", 170.0f);
            mainIntent.putExtra("sex", 1);
            mainIntent.putExtra("birthday", "1990-07-18");
            finish();
            startActivity(mainIntent);
            return;
        }

        // The guide screen needs both the first-run flag and a language of zh; any other locale
        // falls through to the normal routing.
        boolean isFirst = ((MyApplication)getApplicationContext()).isFirst();
        //首次启动且中文环境时使用欢迎界面
        if (isFirst && Locale.getDefault().getLanguage().equals("zh")) {
            initRedPointSP();
            Intent mainIntent = new Intent(WelcomeActivity.this, FirstWelcome.class);
            mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, this.TAG);
            mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
            startActivity(mainIntent);
            finish();
        } else {//非首次使用或者非中文 直接跳转（账号密码User）
            // An empty login address sends the user to LoginActivity before any user lookup.
            if (TextUtils.isEmpty(loginAddress)) {
                // go to login
                Intent mainIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
                mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, this.TAG);
                mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
                startActivity(mainIntent);
            } else if (TextUtils.isEmpty(sp.getString(StringConstant.SP_CurrentUserName, ""))) {
                // no current user
                if (isUsersExisted()){
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, this.TAG);
                    mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                    startActivity(mainIntent);
                }else{
                    Intent mainIntent = new Intent(WelcomeActivity.this, EditNewUserActivity.class);
                    mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, this.TAG);
                    mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
                    startActivity(mainIntent);

                }
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, this.TAG);
                mainIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
                startActivity(mainIntent);
            }
            // Finishing after each branch keeps the splash screen out of the back stack.
            finish();
        }
    }

    /**
     * Looks up the last user stored for loginAddress and, when one is found, commits that user's
     * name as the current user and returns true. Any exception from the lookup is swallowed and
     * gives false, which routes to EditNewUserActivity.
     */
    private boolean isUsersExisted() {
        UserInfos mUserInfos;
        try {
            mUserInfos = usersDao.getLastUser(loginAddress);
            if (mUserInfos != null) {
                L.i("bcznewUI", "users!=null");
                SharedPreferences.Editor editor = sp.edit();
                String CurrentUserName = mUserInfos.getName();
                editor.putString(StringConstant.SP_CurrentUserName, CurrentUserName);
                editor.commit();
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending chooseAction, so a user who leaves during the delay is not pulled to
        // another screen.
        mHandler.removeCallbacksAndMessages(null);
        L.i("actzhouqi",TAG + ".onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i("actzhouqi",TAG + ".onDestroy");
    }

    @Override
    public void onClick(View v) {
        
    }
    
}
