/*
 * Drives one screen that serves both sign-in and sign-up. The field mode (1 for sign-in, 2 for
 * sign-up) decides what the main button, the tab colors and the button beside the password do.
 * Third-party sign-in goes through ShareSDK: tapping an icon in the horizontal list picks a
 * platform, and the SDK's callbacks are wrapped in Messages and posted through UIHandler to
 * handleMessage. On success, handleMessage stores the platform user data in SharedPreferences and
 * calls Network.login with type 6. A broadcast receiver is registered in onCreate and unregistered
 * in onDestroy, so another screen can close this one by sending closeLoginAndRstUI.
 */
package com.raltazo.iweight.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.ThirdLoginAdapter;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.ThirdInfo;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.ShowToast;
import com.raltazo.iweight.utils.UtilsSundry;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback, ThirdLoginAdapter.OnItemClickListener {
    public static String TAG = "LoginActivity";
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_login_attempt;
    private EditText et_login_address, et_login_password;
    private Button btn_login_register;
    private ImageView iv_login_clear_address, iv_login_clear_password;
    private Intent intent;
    /**
     * 1 shows the sign-in state and 2 the sign-up state; it starts at 1 and changes only through
     * the launching intent or the two tab clicks. With any other value, the button branches in
     * onClick and the initial tab colors in initViewsID do nothing.
     */
    private int mode = 1;
    private TextView tv_passworkmode;
    private View view_address, view_password;
    /**
     * True while the password is shown as plain text; only the mode 2 toggle flips it, and
     * entering sign-up from sign-in resets it to false.
     */
    private boolean isShowPassWord = false;
    /**
     * Kept as a field so onDestroy unregisters the same instance that registerBroadcast
     * registered.
     */
    MyBroadcastReceiver myBroadcastReceiver;
    private RecyclerView rvThirdLogin;
    private ThirdLoginAdapter thirdAdapter;
    private List<ThirdInfo> thirdInfoList;
    private static final int MSG_TOAST = 1;
    /**
     * For this code, arg1 holds the outcome (1 complete, 2 error, 3 cancel) and arg2 the platform
     * action, both set by the three PlatformActionListener callbacks.
     */
    private static final int MSG_ACTION_CALLBACK = 2;
    /**
     * Posted with a delay by showNotification; arg1 carries the notification id to cancel.
     */
    private static final int MSG_CANCEL_NOTIFY = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("actzhouqi", TAG + ".onCreate=" + toString());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Order matters: initIntent sets mode before initViewsID colors the tabs, and initData
        // builds thirdAdapter before initViewsID attaches it to the RecyclerView.
        initIntent();
        initData();
        initViewsID();
        registerBroadcast();
    }

    private void initData() {
        thirdInfoList = new ArrayList<>();
        // The second argument is the id that loginByThird switches on; 0 to 4 map to the five
        // platforms there, and the mipmap is only the icon shown.
        ThirdInfo thirdInfoWeChat = new ThirdInfo(R.mipmap.wechat, 0);
        ThirdInfo thirdInfoQQ = new ThirdInfo(R.mipmap.qq, 1);
        ThirdInfo thirdInfoSina = new ThirdInfo(R.mipmap.sina, 2);
        ThirdInfo thirdInfoFaceBook = new ThirdInfo(R.mipmap.facebook, 3);
        ThirdInfo thirdInfoTwitter = new ThirdInfo(R.mipmap.twitter, 4);
        // Both branches add the same five entries, so only their display order changes; for
        // example, outside China Facebook comes first and WeChat third.
        if (UtilsSundry.isInChina(this)){
            thirdInfoList.add(thirdInfoWeChat);
            thirdInfoList.add(thirdInfoQQ);
            thirdInfoList.add(thirdInfoSina);
            thirdInfoList.add(thirdInfoFaceBook);
            thirdInfoList.add(thirdInfoTwitter);
        }else{
            thirdInfoList.add(thirdInfoFaceBook);
            thirdInfoList.add(thirdInfoTwitter);
            thirdInfoList.add(thirdInfoWeChat);
            thirdInfoList.add(thirdInfoQQ);
            thirdInfoList.add(thirdInfoSina);
        }
        // The activity is passed as the click listener, so a tapped icon reaches onItemClick and
        // then loginByThird.
        thirdAdapter = new ThirdLoginAdapter(thirdInfoList,this);
    }

    private void initIntent() {
        intent = getIntent();
        // The "mode" extra is read only when the launcher identified itself as FirstWelcome
        // through this extra; from any other launcher, mode stays 1.
        String skip = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe );
        if (skip.equals(FirstWelcome.TAG)) {
            if (intent != null) {
                mode = intent.getIntExtra("mode", 1);
            }
        }
    }

    private void registerBroadcast() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter itFilter = new IntentFilter();
        // Only this one action is filtered, and MyBroadcastReceiver reacts to it by finishing the
        // activity.
        itFilter.addAction(StringConstant.closeLoginAndRstUI);
        LoginActivity.this.registerReceiver(myBroadcastReceiver, itFilter);
    }

    @Override
    public void onItemClick(ThirdInfo info) {
        loginByThird(info);
    }

    /**
     * Declared as an inner class so that onReceive can call finish on the enclosing activity.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant is compared first, so an intent with a null action is ignored rather
            // than compared.
            if (StringConstant.closeLoginAndRstUI.equals(action)) {
                LoginActivity.this.finish();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViewsID() {
        view_address = findViewById(R.id.view_address);
        view_password = findViewById(R.id.view_password);

        et_login_address = (EditText) findViewById(R.id.et_login_address);
        // Swaps the underline view behind the field: full white while focused and white_30
        // otherwise; the password field below does the same with its own underline.
        et_login_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_address.setBackground(getResources().getDrawable(R.drawable.white));
                } else {
                    view_address.setBackground(getResources().getDrawable(R.drawable.white_30));
                }
            }
        });
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_password.setBackground(getResources().getDrawable(R.drawable.white));
                } else {
                    view_password.setBackground(getResources().getDrawable(R.drawable.white_30));
                }
            }
        });
        // The same watcher is shared by both fields; afterTextChanged rechecks both fields every
        // time, so it does not need to know which one changed.
        et_login_address.addTextChangedListener(mTextWatcher);
        et_login_password.addTextChangedListener(mTextWatcher);
        iv_login_clear_address = (ImageView) findViewById(R.id.iv_login_clear_address);
        iv_login_clear_password = (ImageView) findViewById(R.id.iv_login_clear_password);
        iv_login_clear_address.setOnClickListener(this);
        iv_login_clear_password.setOnClickListener(this);

        tv_passworkmode = (TextView) findViewById(R.id.tv_passwordmode);
        tv_passworkmode.setOnClickListener(this);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_regiter);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        tv_login_attempt = (TextView) findViewById(R.id.tv_login_attempt);
        tv_login_attempt.setOnClickListener(this);

        btn_login_register = (Button) findViewById(R.id.btn_login_register);
        btn_login_register.setOnClickListener(this);

        // The initial tab state mirrors the mode read in initIntent; with any other value, the
        // colors and text from the layout stay as they are.
        if (mode == 1) {
            tv_login.setTextColor(getResources().getColor(R.color.white));
            tv_register.setTextColor(getResources().getColor(R.color.white_30));
            btn_login_register.setText(R.string.login);
        } else if (mode == 2) {
            tv_login.setTextColor(getResources().getColor(R.color.white_30));
            tv_register.setTextColor(getResources().getColor(R.color.white));
            btn_login_register.setText(R.string.register);
        }

        rvThirdLogin = (RecyclerView) findViewById(R.id.rv_third_login);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The item list is built once in initData and never resized here, so a fixed size holds.
        rvThirdLogin.setHasFixedSize(true);
        rvThirdLogin.setLayoutManager(linearLayoutManager);
        rvThirdLogin.setItemAnimator(new DefaultItemAnimator());
        rvThirdLogin.setAdapter(thirdAdapter);
    }

    /**
     * Created during field initialization, before onCreate runs, so it already exists when
     * initViewsID attaches it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE keeps the icon's layout space; for example, typing the first character
            // into the address shows its clear icon, and deleting it hides the icon again.
            if (et_login_address.getText().toString() == null || et_login_address.getText().toString().equals("")) {
                iv_login_clear_address.setVisibility(View.INVISIBLE);
            } else {
                iv_login_clear_address.setVisibility(View.VISIBLE);
            }
            if (et_login_password.getText().toString() == null || et_login_password.getText().toString().equals("")) {
                iv_login_clear_password.setVisibility(View.INVISIBLE);
            } else {
                iv_login_clear_password.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onClick(View v) {
        // All clickable views share this one handler, so the branch is chosen by which view was
        // clicked.
        if (v.equals(iv_login_clear_address)) {
            et_login_address.setText("");
        } else if (v.equals(iv_login_clear_password)) {
            et_login_password.setText("");
        } else if (v.equals(tv_login_attempt)) {
            // Opens the guest flow, tagging the launcher as this screen and the type as fangke.
            Intent intent = new Intent(LoginActivity.this, YouKeNewEditActivity.class);
            intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
            intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
            startActivity(intent);
        } else if (v.equals(btn_login_register)) {
            if (mode == 1) {
                // Sign-in passes both trimmed fields, the progress text resource and login type 1
                // to Network.login.
                Network.login(LoginActivity.this, et_login_address.getText().toString().trim(),
                        et_login_password.getText().toString().trim(),
                        R.string.is_logging,
                        1);
            } else if (mode == 2) {
                String temp = et_login_address.getText().toString().trim();
                String pass = et_login_password.getText().toString().trim();
                // Read from the same password field as pass, so the second value that register
                // checks always equals the first.
                String queryPass = et_login_password.getText().toString().trim();
                register(temp, pass, queryPass, true);
            }
        } else if (v.equals(tv_login)) {
            // Fields are cleared only when switching from the other mode; tapping the tab that is
            // already active keeps the typed text.
            if (mode == 2) {
                et_login_address.setText("");
                et_login_password.setText("");
            }
            mode = 1;
            // Back in sign-in, the password is always masked and the side button shows the
            // forgot-password image; isShowPassWord keeps its value until sign-up is entered again
            // from sign-in.
            et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tv_passworkmode.setBackground(getResources().getDrawable(R.mipmap.forgetpassword));
            btn_login_register.setText(R.string.login);
            tv_login.setTextColor(getResources().getColor(R.color.white));
            tv_register.setTextColor(getResources().getColor(R.color.white_30));
        } else if (v.equals(tv_register)) {
            if (mode == 1) {
                et_login_address.setText("");
                et_login_password.setText("");
                // Entering sign-up from sign-in starts the show/hide toggle in its hidden state,
                // which matches the masking that sign-in kept.
                tv_passworkmode.setBackground(getResources().getDrawable(R.mipmap.ic_hidepassword));
                isShowPassWord = false;
            }
            mode = 2;
            btn_login_register.setText(R.string.register);
            tv_login.setTextColor(getResources().getColor(R.color.white_30));
            tv_register.setTextColor(getResources().getColor(R.color.white));
        } else if (v.equals(tv_passworkmode)) {
            // The same view has two roles: in mode 1 it opens password recovery, and in mode 2 it
            // toggles whether the password is visible.
            if (mode == 1) {
                Intent intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
                intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
                intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_findpwd);
                startActivity(intent);
            } else if (mode == 2) {
                if (isShowPassWord) {
                    isShowPassWord = false;
                    tv_passworkmode.setBackground(getResources().getDrawable(R.mipmap.ic_hidepassword));
                    et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShowPassWord = true;
                    tv_passworkmode.setBackground(getResources().getDrawable(R.mipmap.ic_showpassword));
                    // HideReturnsTransformationMethod displays the characters as typed instead of
                    // as dots.
                    et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                et_login_password.postInvalidate();
                // Places the cursor after the last character, for example at index 6 for a
                // six-character password, so typing continues at the end after the toggle.
                CharSequence wa = et_login_password.getText();
                if (wa instanceof Spannable) {
                    Spannable spanText = (Spannable) wa;
                    Selection.setSelection(spanText, wa.length());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("actzhouqi", TAG + ".onResume=" + toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.i("actzhouqi", TAG + ".onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i("actzhouqi", TAG + ".onDestroy");
        // Pairs with registerBroadcast in onCreate.
        this.unregisterReceiver(myBroadcastReceiver);
    }

    public void loginByThird(ThirdInfo info) {
        // The id comes from the ThirdInfo built in initData; an id outside 0 to 4 leaves plat
        // null, and nothing is started.
        int id = info.getId();
        Platform plat = null;
        switch (id) {
            case 0://wechat
                plat = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case 1://qq
                plat = ShareSDK.getPlatform(QQ.NAME);
                break;
            case 2://sina
                plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case 3://facebook
                plat = ShareSDK.getPlatform(Facebook.NAME);
                break;
            case 4://twitter
                plat = ShareSDK.getPlatform(Twitter.NAME);
                break;
            default:
                break;
        }

        if (plat != null) {
            plat.SSOSetting(false);
            // The listener is set before showUser, so this activity's onComplete, onError or
            // onCancel receives the result of that request.
            plat.setPlatformActionListener(this);
            plat.showUser(null);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        L.e("sharesdk", "onCancel");
        // 取消登录，不需要第三方平台登录成功后的通知
        Message msg = new Message();
        // None of the three callbacks touches views; each packs its result into a Message that
        // UIHandler delivers to handleMessage.
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        // On cancel and on complete, obj holds the Platform; case 1 of handleMessage reads the
        // stored user data from it.
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        L.e("sharesdk", "onComplete");
        // 登录成功，需要第三方平台登录成功后的通知
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        L.e("sharesdk", "onError");
        L.e("onError", "action = " + action);
        L.e("onError", "throwable = " + throwable.getMessage());
        // 登录错误，需要第三方平台登录错误后的通知
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // Here obj holds the Throwable instead of the platform, because the error case of
        // handleMessage chooses its text from the exception's class name.
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" instead of failing.
                String text = String.valueOf(msg.obj);
                Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_ACTION_CALLBACK: {
                //授权操作接口回调
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        showNotification(2000, getString(R.string.Auth_suc));
                        //登录类型等数据存储在对应plat.getDb()中
                        Platform plat = (Platform) msg.obj;
                        //判断是哪种登录
                        String platformName = plat.getName();
                        L.i("sharesdk", "platform.name=" + platformName);
                        // The user id, name and icon are read from the platform's local data that
                        // the SDK filled after authorization.
                        String uid = plat.getDb().getUserId();
                        String userName = plat.getDb().getUserName();
                        L.e("sharesdk", "use_id = " + uid);
                        L.e("sharesdk", "use_name = " + userName);
                        L.e("sharesdk", "use_icon = " + plat.getDb().getUserIcon());
                        //存储第三方信息
                        SharedPreferences mSp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = mSp.edit();
                        edit.putString("thirdUserid", uid + "");
                        edit.putString("thirdUserName", userName);
                        edit.putString("thirdUserIconPath", plat.getDb().getUserIcon());
                        edit.putString("THIRD_TYPE_NAME", platformName);
                        edit.commit();

                        // Signs in with the third-party user id as the account, an empty password
                        // and login type 6.
                        Network.login(LoginActivity.this, uid + "", "", R.string.is_logging, 6);
                    }

                    break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, getString(R.string.wechat_client_inavailable));
                        } else if ("GooglePlusClientNotExistException".equals(expName)) {
                            showNotification(2000, getString(R.string.google_plus_client_inavailable));
                        } else if ("QQClientNotExistException".equals(expName)) {
                            showNotification(2000, getString(R.string.qq_client_inavailable));
                        } else {
                            showNotification(2000, getString(R.string.Auth_failed));
                        }
                    }
                    break;
                    case 3: {
                        // 取消
                        showNotification(2000, getString(R.string.Cancel_auth));
                    }
                    break;
                }

            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // Removes the notification that showNotification posted with this id once its
                // delay has passed.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        // Returning false does not consume the message, so the receiving handler may still handle
        // it further.
        return false;
    }

    // 显示通知，cancelTime 毫秒后自动取消
    private void showNotification(long cancelTime, String msg) {
        // The whole body is wrapped so that a failure to build or post the notification is only
        // printed, and the sign-in flow continues.
        try {
            Context context = getApplicationContext();

            long when = System.currentTimeMillis();
            Notification notification;

            // Tapping the notification targets an intent that has only this app's package set;
            // FLAG_IMMUTABLE keeps the system from altering it.
            PendingIntent pendingintent = PendingIntent.getActivity(context,
                    0, new Intent().setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // 点击跳转的intent
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            // The later setDefaults call replaces the first one, so sound and lights are the
            // defaults used.
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(when)
                    .setSmallIcon(R.mipmap.ic_launcher).setTicker(msg) // 通知内容
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingintent).setContentInfo("");
            notification = builder.build();

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // With one fixed id, a new notification replaces the one showing. For example, a
            // cancel at 0 s followed by a success at 1 s leaves one notification, and the first
            // delayed cancel removes it at about 2 s.
            int id = 165191050;
            nm.notify(id, notification);
            // Every caller here passes 2000, so the notification is removed about two seconds
            // later; a value of 0 or less would leave it until the user dismisses it.
            if (cancelTime > 0) {
                Message msg2 = new Message();
                msg2.what = MSG_CANCEL_NOTIFY;
                msg2.obj = nm;
                msg2.arg1 = id;
                UIHandler.sendMessageDelayed(msg2, cancelTime, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册方法
    private void register(String emailText, String passWord, String passWord2, boolean
            isCheck) {
        // The code is generated before any check, even when validation fails.
        String verificationCode = MatchTools.getRandom();

        boolean ifNetIsConnect = Network.isNetworkConnect(this);
        // The network check comes first, so when offline, only the network message appears,
        // whatever the fields hold.
        if (ifNetIsConnect == true) {
            // Checks run in order and stop at the first failure; for example, an empty address
            // with an empty password shows only email_is_null.
            if ("".equals(emailText)) {
                ShowToast.showToast(LoginActivity.this, R.string.email_is_null);
            } else if (!MatchTools.isEmail(emailText)) {
                ShowToast.showToast(LoginActivity.this, R.string.email_error);
            } else if ("".equals(passWord)) {
                ShowToast.showToast(LoginActivity.this, R.string.pwd_is_null);
            } else if ("".equals(passWord2)) {
                ShowToast.showToast(LoginActivity.this, R.string.query_pwd_is_null);
            } else if (!passWord.equals(passWord2)) {
                ShowToast.showToast(LoginActivity.this, R.string.pwd_not_fit);
            } else if (!isCheck) {
                ShowToast.showToast(LoginActivity.this, R.string.qingyueduxieyi);
            } else {
                // The address, password, generated code and type 2 are handed to the loading
                // dialog, and this method does nothing further.
                NewLoadingDialog dialog = new NewLoadingDialog(this, R.style.MyDialog,
                        R.string.is_regstering, emailText, passWord, verificationCode, 2);
                dialog.show();
            }
        } else {
            ShowToast.showToast(LoginActivity.this, R.string.network_not_available);
        }
    }
}
