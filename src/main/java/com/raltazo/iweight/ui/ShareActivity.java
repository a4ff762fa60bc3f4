/*
 * Builds a share card for the current user and hands a screenshot of it to ShareSDK's OnekeyShare.
 * The card shows the user's avatar, name, a date or period label, and weight, BMI and body-fat
 * values, each with a status hint. When opened from MainActivity, the values come from the stored
 * user record. When opened from any other screen, they come from intent extras (weight, bmi, bfr,
 * date, period). onCreate must run initParams before initViews, because the views read the user,
 * the data and the source it loads. onResume writes the screenshot to a cache PNG, showShare sends
 * that file to the chosen platform, and onDestroy deletes it.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ScreenUtils;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the click listener for the five platform logos and as the result callback for shares,
 * because showShare registers it through oks.setCallback(this).
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener {

    public static String TAG = ShareActivity.class.getSimpleName();
    /**
     * Tag of the launching screen, read from the IT_ACTSkip_FaQiZhe extra. It is compared with
     * equals() in initParams and initViews, so every caller must put this extra into the intent.
     */
    private String whereFrom;
    View rootView;
    LinearLayout ll_back;
    TextView tv_title;
    CircleImageView iv_share_headicon;
    TextView tv_share_name, tv_share_period;
    TextView tv_share_wei_name, tv_share_wei_value, tv_share_wei_status;
    TextView tv_share_bmi_name, tv_share_bmi_value, tv_share_bmi_status;
    TextView tv_share_bfr_name, tv_share_bfr_value, tv_share_bfr_status;
    ImageView logo_sinaweibo, logo_wechat, logo_wechatmoments, logo_facebook, logo_twitter;

    SharedPreferences sp;
    UserInfos curUserInfos = null;
    BodyFatData curBodyFatData = null;
    String name = null;
    String email = null;
    UserInfosSQLiteDAO userInfosSQLiteDAO = null;
    /**
     * Date label formatted by getTextPeriod; it is filled only on the history path and stays empty
     * otherwise.
     */
    String text_period = "";
    /**
     * Period code from the "period" extra: -1 real-time, 0 day, 1 week, 2 month, 3 year. Both
     * getNameOfGridItem and getTextPeriod switch on it.
     */
    int code_period = 0;

    /**
     * Created on the main thread in field initialisation, so the delayed snapshot in onResume runs
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews, which dereferences curUserInfos, curBodyFatData and whereFrom as
        // soon as it binds the avatar and labels.
        initParams();
        initViews();
        // The content view is not attached until the next line, so the no-title window feature can
        // still be requested here, after the layout has only been inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
    }

    private void initViews() {
        // Inflated without a parent so that all bindings below can happen before setContentView
        // attaches it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
        ll_back = (LinearLayout) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.ll_actionbar_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) rootView.findViewById(R.id.il_share_actionbar).findViewById(R.id.actionbar_title);
        tv_title.setText(getString(R.string.ssdk_oks_share));
        iv_share_headicon = (CircleImageView) rootView.findViewById(R.id.iv_share_headicon);
        // Relies on fillCurrentUser returning a user; no null check is made here or on the later
        // calls to curUserInfos.
        iv_share_headicon.setImageBitmap(curUserInfos.getHeadion());
        tv_share_name = (TextView) rootView.findViewById(R.id.tv_share_name);
        tv_share_name.setText(curUserInfos.getName());
        tv_share_period = (TextView) rootView.findViewById(R.id.tv_share_period);
        // From the main screen, the label is today's date as yyyy-MM-dd; from history, it is the
        // text built earlier by getTextPeriod.
        if (whereFrom.equals(MainActivity.TAG)) {
            // 从主界面跳转过来的，日期为当天
            tv_share_period.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        } else {
            // 从历史数据跳转过来的
            tv_share_period.setText(text_period);
        }
        tv_share_wei_name = (TextView) rootView.findViewById(R.id.tv_share_wei_name);
        tv_share_wei_value = (TextView) rootView.findViewById(R.id.tv_share_wei_value);
        tv_share_wei_status = (TextView) rootView.findViewById(R.id.tv_share_wei_status);
        tv_share_bmi_name = (TextView) rootView.findViewById(R.id.tv_share_bmi_name);
        tv_share_bmi_value = (TextView) rootView.findViewById(R.id.tv_share_bmi_value);
        tv_share_bmi_status = (TextView) rootView.findViewById(R.id.tv_share_bmi_status);
        tv_share_bfr_name = (TextView) rootView.findViewById(R.id.tv_share_bfr_name);
        tv_share_bfr_value = (TextView) rootView.findViewById(R.id.tv_share_bfr_value);
        tv_share_bfr_status = (TextView) rootView.findViewById(R.id.tv_share_bfr_status);

        // The main screen uses plain metric names; history prefixes each name with its period,
        // through getNameOfGridItem with indexes 0, 1 and 2.
        if (whereFrom.equals(MainActivity.TAG)) {
            // 从主界面跳转过来的
            tv_share_wei_name.setText(getString(R.string.weight));
            tv_share_bmi_name.setText(getString(R.string.BMI));
            tv_share_bfr_name.setText(getString(R.string.BFR));
        } else {
            // 从历史数据跳转过来的
            tv_share_wei_name.setText(getNameOfGridItem(code_period, 0)); // 获取 体重名称
            tv_share_bmi_name.setText(getNameOfGridItem(code_period, 1)); // 获取 BMI名称
            tv_share_bfr_name.setText(getNameOfGridItem(code_period, 2)); // 获取 BFR名称
        }

        // 显示详细
        String str_weight = getString(R.string.zanwu);
        // Weight appears to be held in kilograms, since units 1 to 3 convert from it. A value that
        // is not positive leaves the placeholder text, and so does a unit code outside 0 to 3.
        // Example: 70.0 with unit 0 gives "70.0kg".
        float weight = UtilsSundry.baoLiuYiWei(curBodyFatData.getWeight());
        if (weight > 0) {
            // 按用户的体重单位显示：0 kg，1 lb，2 st，3 斤
            switch (curUserInfos.getWeidanwei()) {
                case 0:
                    str_weight = weight + "kg";
                    break;
                case 1:
                    str_weight = UtilsSundry.kg2lb(weight) + "lb";
                    break;
                case 2:
                    str_weight = UtilsSundry.kg2st(weight) + "st";
                    break;
                case 3:
                    str_weight = UtilsSundry.kg2jin(weight) + getString(R.string.jin);
                    break;
            }
        }
        // The status is an index into the wei_hint array, chosen from height, weight, sex and age.
        // It is looked up only when the rounded weight is positive.
        String str_wei_status = weight <= 0 ? getString(R.string.zanwu) : getResources()
                .getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(
                curUserInfos.getHeight(), weight, curUserInfos.getSex(), curUserInfos.getAge())];
        tv_share_wei_value.setText(str_weight);
        tv_share_wei_status.setText(str_wei_status);

        // The value shown is the stored BMI, rounded; a BMI of zero or less shows the placeholder.
        String str_bmi = curBodyFatData.getBmi() > 0 ? ("" + UtilsSundry.baoLiuYiWei(curBodyFatData.getBmi()))
                : getString(R.string.zanwu);
        String str_bmi_status;
        // Users younger than Limit_Bmishow get no BMI status at all. When the BMI is missing but a
        // weight exists, a BMI is computed from age, height and weight and then classified. In
        // that case only the status is derived, and the value text above still shows the
        // placeholder.
        if (curUserInfos.getAge() < StringConstant.Limit_Bmishow) {
            str_bmi_status = getString(R.string.zanwu);
        } else if (curBodyFatData.getBmi() <= 0) {
            if (curBodyFatData.getWeight() <= 0) {
                str_bmi_status = getString(R.string.zanwu);
            } else {
                str_bmi_status = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(
                        curUserInfos.getSex(), curUserInfos.getAge(),
                        HandleData.returnBmiValue(curUserInfos.getAge(), curUserInfos.getHeight(),
                                curBodyFatData.getWeight()))];
            }
        } else {
            str_bmi_status = getResources().getStringArray(R.array.bmi_hint)[HandleData.returnBmiStatus(
                    curUserInfos.getSex(), curUserInfos.getAge(), curBodyFatData.getBmi())];
        }
        tv_share_bmi_value.setText(str_bmi);
        tv_share_bmi_status.setText(str_bmi_status);

        // Body fat is shown rounded with a percent sign. Its status comes from bfr_hint, indexed
        // by age, sex and value, and a value of zero or less shows the placeholder for both.
        String str_bfr = curBodyFatData.getBfr() <= 0 ? getString(R.string.zanwu)
                : (UtilsSundry.baoLiuYiWei(curBodyFatData.getBfr()) + "%");
        String bfr_status = curBodyFatData.getBfr() <= 0 ? getResources().getString(R.string.zanwu)
                : getResources().getStringArray(R.array.bfr_hint)[HandleData.getBfrStatus(
                curUserInfos.getAge(), curUserInfos.getSex(), curBodyFatData.getBfr())];
        tv_share_bfr_value.setText(str_bfr);
        tv_share_bfr_status.setText(bfr_status);

        logo_sinaweibo = (ImageView) rootView.findViewById(R.id.logo_sinaweibo);
        logo_wechat = (ImageView) rootView.findViewById(R.id.logo_wechat);
        logo_wechatmoments = (ImageView) rootView.findViewById(R.id.logo_wechatmoments);
        logo_facebook = (ImageView) rootView.findViewById(R.id.logo_facebook);
        logo_twitter = (ImageView) rootView.findViewById(R.id.logo_twitter);
        // All five logos share onClick, which tells them apart by view identity.
        logo_sinaweibo.setOnClickListener(this);
        logo_wechat.setOnClickListener(this);
        logo_wechatmoments.setOnClickListener(this);
        logo_facebook.setOnClickListener(this);
        logo_twitter.setOnClickListener(this);
    }

    /**
     * 暂定，按照代码 0 表示体重； 1 表示BMI；2 表示BFR；3.表示ROM；4.表示VWC；
     * 5.表示BM；6.表示SFR；7.表示BMR；8.表示PP；9.表示UVI；10.表示BODYAGE；
     */
    private String getNameOfGridItem(int code, int num) {
        // Builds a label as a period prefix followed by a metric name. In the China locale, the
        // period word and the average word are joined directly. Elsewhere, they are separated and
        // followed by a space. Example: code 1 and num 2 outside China give the week string, a
        // space, the average string, a space, then the BFR string. Code -1 or an unknown code
        // gives no prefix, and num outside 0 to 10 leaves only the prefix.
        String name = "";
        switch (code) {
            case -1://实时
                name = "";
                break;
            case 0:// 天
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    name = getString(R.string.history_date_day)
                            + getString(R.string.average);// 日均值/
                } else {
                    name = getString(R.string.history_date_day) + " " + getAvgStr()
                            + " ";// Day
                    // Avg/
                }
                break;
            case 1:// 周
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    name = getString(R.string.history_date_week)
                            + getString(R.string.average);// 周均值/
                } else {
                    name = getString(R.string.history_date_week) + " " + getAvgStr()
                            + " ";// Week
                    // Avg/
                }
                break;
            case 2: // 月
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    name = getString(R.string.history_date_month)
                            + getString(R.string.average);// 月均值/
                } else {
                    name = getString(R.string.history_date_month) + " " + getAvgStr()
                            + " "; // Month
                    // Avg/
                }
                break;
            case 3: // 年
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    name = getString(R.string.history_date_year)
                            + getString(R.string.average);// 年均值/
                } else {
                    name = getString(R.string.history_date_year) + " " + getAvgStr()
                            + " ";// Year
                    // Avg/
                }
                break;
            default:
                break;
        }
        switch (num) {
            case 0: // 体重
                name += getString(R.string.weight);
                break;
            case 1: // BMI
                name += getString(R.string.BMI);
                break;
            case 2: // BFR
                name += getString(R.string.BFR);
                break;
            case 3: // ROM
                name += getString(R.string.ROM);
                break;
            case 4: // VWC
                name += getString(R.string.VWC);
                break;
            case 5: // BM
                name += getString(R.string.BM);
                break;
            case 6: // SFR
                name += getString(R.string.SFR);
                break;
            case 7: // BMR
                name += getString(R.string.BMR);
                break;
            case 8: // PP
                name += getString(R.string.PP);
                break;
            case 9: // UVI
                name += getString(R.string.UVI);
                break;
            case 10: // BODYAGE
                name += getString(R.string.BODYAGE);
                break;
        }
        return name;
    }

    private String getAvgStr() {
        // The average resource may contain a line break. It is removed so the spaced, non-China
        // label stays on one line.
        if (getString(R.string.average).contains("\n")) {
            return getString(R.string.average).replace("\n", "");
        }
        return getString(R.string.average);
    }

    private void initParams() {
        // The current user is identified by the name and login address stored in preferences. Both
        // default to an empty string when absent.
        sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
        userInfosSQLiteDAO = new UserInfosSQLiteDAO();
        // 获取当前用户的信息
        name = sp.getString(StringConstant.SP_CurrentUserName, "");
        email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
        curUserInfos = userInfosSQLiteDAO.fillCurrentUser(name, email);
        // A fresh holder filled from one of two sources below, so initViews reads the same fields
        // regardless of which screen opened this one.
        curBodyFatData = new BodyFatData();
        // 获得来源，
        Intent intent = getIntent();
        whereFrom = intent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe);
        if (whereFrom.equals(MainActivity.TAG)) {
            // 从主界面跳转过来的，将用户信息中的最新值复制给它
            curBodyFatData.setWeight(curUserInfos.getWeight());
            curBodyFatData.setBmi(curUserInfos.getBmi());
            curBodyFatData.setBfr(curUserInfos.getBfr());
        } else {
            // 从历史数据跳转过来的
            float curWeight = intent.getFloatExtra("weight", 0);
            float curBmi = intent.getFloatExtra("bmi", 0);
            float curBFR = intent.getFloatExtra("bfr", 0);
            String str_date = intent.getStringExtra("date");
            code_period = intent.getIntExtra("period", 0);
            curBodyFatData.setWeight(curWeight);
            curBodyFatData.setBmi(curBmi);
            curBodyFatData.setBfr(curBFR);
            // Must come after code_period is assigned. getTextPeriod switches on the field, not on
            // its period parameter.
            text_period = getTextPeriod(str_date, code_period);
        }
    }

    private String getTextPeriod(String str_date, int period) {
        // Reformats the date text from history according to the period. For -1 in China, the text
        // is split on a space, then on "-" and ":". The first two date tokens are joined with the
        // month and day words, and the first two time tokens with the hour and minute words.
        // Outside China, "-" becomes "/". For day, China rebuilds the text from "/" tokens 1 and
        // 2; elsewhere the first five characters are dropped. Week expects two "/" dates joined by
        // "-". Month keeps token 1 plus the month word, and year appends the year word. Outside
        // China, week, month and year pass through unchanged. Unknown codes yield an empty label.
        switch (code_period) {
            case -1://实时数据
                // 设置 年-月-日 集合
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    String[] date_str = str_date.split(" ");
                    String date_str1 = date_str[0];
                    String time_str1 = date_str[1];
                    String[] date_split1 = date_str1.split("-");
                    String datestr = date_split1[0] + getString(R.string.history_date_month)
                            + date_split1[1] + getString(R.string.history_date_day);

                    String[] time_split1 = time_str1.split(":");
                    String timestr = time_split1[0] + getString(R.string.hour) + time_split1[1]
                            + getString(R.string.minutes);
                    str_date = datestr + " " + timestr;
                } else {
                    str_date = str_date.replace("-", "/");
                }
                break;
            case 0://天
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    String[] strSplit = str_date.split("/");
                    str_date = strSplit[1] + getString(R.string.history_date_month)
                            + strSplit[2] + getString(R.string.history_date_day);
                } else {
                    // Assumes the text is at least five characters long; shorter text throws
                    // StringIndexOutOfBoundsException.
                    str_date = str_date.substring(5, str_date.length());
                }
                break;
            case 1:// 周
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    String[] date_str = str_date.split("-");
                    String date_str1 = date_str[0];
                    String date_str2 = date_str[1];
                    String[] str_split1 = date_str1.split("/");
                    String[] str_split2 = date_str2.split("/");
                    str_date = str_split1[0] + getString(R.string.history_date_month)
                            + str_split1[1] + getString(R.string.history_date_day) + "-"
                            + str_split2[0] + getString(R.string.history_date_month)
                            + str_split2[1] + getString(R.string.history_date_day);
                }
                break;
            case 2: // 月
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    String[] date_str = str_date.split("/");
                    str_date = date_str[1] + getString(R.string.history_date_month);
                }
                break;
            case 3: // 年
                if (UtilsSundry.isInChina(ShareActivity.this)) {
                    str_date += getString(R.string.history_date_year);
                }
                break;
            default:
                str_date = "";
                break;
        }
        return str_date;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The snapshot is delayed by 300 ms so the card has time to be laid out and drawn before
        // the screen is captured. Because it runs on every resume, the image is taken again when
        // the user returns from a share screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                savePicToSDCard();
            }
        }, 300);
    }

    /**
     * 保存截屏到SD卡
     */
    private void savePicToSDCard() {
        // 保存截图到SD卡
        File imageDirectory = new File(StringConstant.LOCATION_STORAGE_CACHE);
        // Creates the cache directory tree on first use, so the write below has somewhere to go.
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        File file = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        // Removes the previous image first, so a failed write leaves no stale card. showShare then
        // detects the missing file.
        if (file.exists()) {
            file.delete();
        }
        try {
            // Captures the visible window without the status bar and writes it as the PNG that is
            // later handed to OnekeyShare.
            UtilsSundry.saveBitmapToFile(ScreenUtils.snapShotWithoutStatusBar(this),
                    file.getAbsolutePath());
            L.i(TAG, "保存分享图片成功");
        } catch (IOException e) {
            // A failed write is reported only in debug builds. Otherwise it is silent, and
            // showShare surfaces the failure later.
            if (L.isDebug) {
                Toast.makeText(this, "保存share_cache失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cached card when the activity goes away, so the image does not outlive this
        // screen.
        File file = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        if (file.exists()) {
            L.i(TAG, "删除缓存的分享图片");
            file.delete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(logo_sinaweibo)) {
            // Each branch resolves the platform through ShareSDK.getPlatform and passes its
            // registered name to showShare.
            showShare(ShareSDK.getPlatform(SinaWeibo.NAME).getName());
        } else if (v.equals(logo_wechat)) {
            showShare(ShareSDK.getPlatform(Wechat.NAME).getName());
        } else if (v.equals(logo_wechatmoments)) {
            showShare(ShareSDK.getPlatform(WechatMoments.NAME).getName());
        } else if (v.equals(logo_facebook)) {
            // 移除Facebook的cookie
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            showShare(ShareSDK.getPlatform(Facebook.NAME).getName());
        } else if (v.equals(logo_twitter)) {
            showShare(ShareSDK.getPlatform(Twitter.NAME).getName());
        }
    }

    protected void showShare(String platformName) {
        // 先检查截屏文件是否还在
        File file = new File(StringConstant.LOCATION_STORAGE_CACHE + "share_cache.png");
        // If the cached image is gone, the screen is captured again synchronously. The share is
        // abandoned with a failure toast only if that second attempt also produces no file.
        if (!file.exists()) {
            L.i(TAG, "不存在文件");
            savePicToSDCard();
            if (!file.exists()) {
                showToast(R.string.ssdk_oks_share_failed);
                return;
            }
        }

        OnekeyShare oks = new OnekeyShare();
        // 指定分享的平台
        if (!TextUtils.isEmpty(platformName)) {
            // Selects the target platform only when a name is given.
            oks.setPlatform(platformName);
        }

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.app_name));
        // Facebook receives only the title and the image. The other platforms also get the share
        // text, and Sina Weibo additionally gets a URL.
        if (!TextUtils.equals(platformName, Facebook.NAME)) {
            oks.setText(getString(R.string.share_setText));
            if (TextUtils.equals(platformName, SinaWeibo.NAME)) {
                oks.setUrl("http://www.mob.com");
            }
        }
        // imagePath是图片的本地路径
        oks.setImagePath(file.getAbsolutePath());

        // Completion, error and cancel results come back to the three callbacks below.
        oks.setCallback(this);
        // Shown with the application context rather than the activity.
        oks.show(getApplicationContext());
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        L.i(TAG, "onComplete.Platform = " + platform.getName());
        // Reports success to the user; the action code and the result map are not used.
        showToast(R.string.ssdk_oks_share_completed);
    }

    /**
     * The share callbacks may not arrive on the main thread, so the toast is posted with
     * runOnUiThread and uses the application context.
     */
    private void showToast(final @StringRes int strId) {
        // 子线程 Toast
        // 显示
        runOnUiThread(new Runnable() {
            public void run() {
                T.showShort(ShareActivity.this.getApplicationContext(), strId);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Logs the platform, the action code and the throwable, then shows the same failure toast
        // that showShare uses when no image can be produced.
        L.e(TAG, "onError.Platform = " + platform.getName());
        L.e(TAG, "onError.i = " + action);
        L.e(TAG, "onError.throwable = " + throwable.toString());
        showToast(R.string.ssdk_oks_share_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancellation is logged at error level, like failures, but the user sees a separate
        // cancel message.
        L.e(TAG, "onCancel.Platform = " + platform.getName());
        L.e(TAG, "onCancel.i = " + i);
        showToast(R.string.ssdk_oks_share_canceled);
    }
}
