/*
 * Drives the device screens (binding, my device, help) and the information screens (encyclopedia,
 * about, agreement, news) in Robolectric. bindTheScale is shared by the binding tests: it installs
 * a StandInScale at MAC, grants coarse location and turns location on, opens BindDeviceActivity,
 * makes the scale advertise, taps the single listed device, checks the stored address and device
 * type, and returns the intent to MainActivity. The tests then look at that intent or at the
 * stored preferences. ScreensFixture supplies the logged-in person, intents as started from the
 * main screen and the stub server.
 */
package com.raltazo.iweight.ui;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.fragment.ChangshiFragment;
import com.raltazo.iweight.stubs.scale.StandInScale;
import com.raltazo.iweight.wby.WBYService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device screens (bind, my device, help) and the information screens (encyclopedia, about, agreement, news). */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndInfoScreensTest {
    private static final String MAC = "C8:B2:1E:00:00:02";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);

    /**
     * Reads the text of the TextView with this id; the view must be a TextView or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the bind screen with these extras, lets the stand-in scale advertise, taps it; returns the screen it leads to. */
    private Intent bindTheScale(Intent opening) {
        // Device type 2 given here is expected back as the stored SP_BindDevice_DeviceType.
        StandInScale scale = StandInScale.install(MAC, "iWeight", 2);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // location on, as the app reads it
        Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, LocationManager.GPS_PROVIDER);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, opening).setup().get();
        // Without a bind_step extra the test first taps the bind-now view; with one, it taps
        // nothing before the scan.
        if (!opening.hasExtra("bind_step")) {
            bind.findViewById(R.id.ll_bd_tobindnow).performClick();
        }
        // The looper is drained before the scale advertises and again after, so the scan is
        // running when the advertisement comes and the found device reaches the list.
        shadowOf(getMainLooper()).idle();
        scale.advertise();
        shadowOf(getMainLooper()).idle();
        ListView list = bind.findViewById(R.id.lv_bd_deviceslist);
        // Exactly one row, labelled name, colon, space, address: "iWeight: C8:B2:1E:00:00:02".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("iWeight: " + MAC, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_bd_item_name_address)).getText().toString());
        shadowOf(list).performItemClick(0);
        // Two seconds of looper time let the tap's delayed work store the binding and start the
        // next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MAC, sp.getString(StringConstant.SP_BindDevice_Address, ""));
        assertEquals(2, sp.getInt(StringConstant.SP_BindDevice_DeviceType, -1));
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with "hasbind" as its includeData extra.
        assertEquals("hasbind", next.getStringExtra(StringConstant.IT_ACTSkip_includeData));
        return next;
    }

    /** Binding finds the advertising scale and stores it; the device screen shows it and unbinds it. */
    @Test
    public void bindShowAndUnbindTheScale() {
        // A person must be logged in before binding from the user mode of the main screen.
        ScreensFixture.loggedInAnn();
        bindTheScale(ScreensFixture.fromMain(BindDeviceActivity.class, StringConstant.IT_Type_yonghumode).putExtra("bind_step", 1));

        // no scale connected: the measuring service is not running, so binding to it connects nothing
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, WBYService.class));
        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class,
                new Intent(app, MyDeviceActivity.class).putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG)).setup().get();
        assertEquals(MAC, text(device, R.id.tv_md_bindstatus_address));
        device.findViewById(R.id.rl_md_bindstatus).performClick();
        // Confirming the dialog unbinds: the stored address becomes an empty string rather than
        // being removed, the address view hides and the status text asks to bind.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        assertEquals("", sp.getString(StringConstant.SP_BindDevice_Address, null));
        assertEquals(View.GONE, device.findViewById(R.id.tv_md_bindstatus_address).getVisibility());
        assertEquals(device.getString(R.string.to_bind_long), text(device, R.id.tv_md_bindstatus));
    }

    /** A visitor's profile, entered before binding, is handed on to the main screen as it was given. */
    @Test
    public void visitorProfileHandedOnAfterBinding() {
        // The visitor's height, sex, age and birthday travel in the bind screen's extras; the
        // intent to the main screen must carry the same values and the same starter name.
        Intent next = bindTheScale(new Intent(app, BindDeviceActivity.class)
                .putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity")
                .putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode)
                .putExtra("hasinfo", true).putExtra("height", 182).putExtra("sex", 1).putExtra("age", 40f)
                .putExtra("birthday", "1984-03-02"));
        assertEquals("EditNewUserActivity", next.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe));
        assertEquals(182, next.getIntExtra("height", 0));
        assertEquals(1, next.getIntExtra("sex", 0));
        assertEquals("1984-03-02", next.getStringExtra("birthday"));
    }

    /** The help screen leads on to the device screen. */
    @Test
    public void helpLeadsToMyDevice() {
        // Tapping the bind link starts the device screen and finishes the help screen.
        HelpForConnectActivity help = Robolectric.buildActivity(HelpForConnectActivity.class).setup().get();
        help.findViewById(R.id.tv_hfc_tobind).performClick();
        assertEquals(MyDeviceActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    /** The encyclopedia pages between its knowledge and reference fragments; a reference month shows both entries. */
    @Test
    public void baikePagesThroughItsFragments() {
        // The pager starts at item 0, whose fragment is the resumed ChangshiFragment.
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class,
                ScreensFixture.fromMain(BaikeActivity.class, StringConstant.IT_Type_baiku)).setup().get();
        ViewPager pager = baike.findViewById(R.id.pager_baike);
        assertEquals(0, pager.getCurrentItem());
        Fragment knowledge = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(knowledge instanceof ChangshiFragment && knowledge.isResumed());
        // Tapping the reference tab moves the pager to item 1 and turns that tab's text white.
        baike.findViewById(R.id.tv_baike_tizhongcanzhao).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(baike.getResources().getColor(R.color.white),
                ((TextView) baike.findViewById(R.id.tv_baike_tizhongcanzhao)).getCurrentTextColor());
        ListView months = baike.findViewById(R.id.lv_canzhao);
        // Tapping month 2 shows index 2 of both the male and the female reference arrays.
        shadowOf(months).performItemClick(2);
        assertEquals(baike.getResources().getStringArray(R.array.canzhao_nanyin)[2], text(baike, R.id.tv_canzhao_nanyin_data));
        assertEquals(baike.getResources().getStringArray(R.array.canzhao_nvyin)[2], text(baike, R.id.tv_canzhao_nvyin_data));
        baike.findViewById(R.id.tv_baike_changshi).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /** About shows the installed version (BuildConfig's); the agreement page is loaded from the app's assets. */
    @Test
    public void aboutShowsVersionAndXieyiTheAgreement() throws Exception {
        // Started as from the main screen; the local section is then visible.
        AboutInfoNewActivity about = Robolectric.buildActivity(AboutInfoNewActivity.class,
                new Intent(app, AboutInfoNewActivity.class).putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG)).setup().get();
        assertEquals("Version 1.0.1", text(about, R.id.tv_version));
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_local).getVisibility());

        XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
        WebView web = xieyi.findViewById(R.id.act_xieyi_webview);
        // The agreement page is loaded from the assets folder, and the asset itself is read whole
        // (the \A delimiter) to check it is not empty.
        assertEquals("file:///android_asset/yongh.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new java.util.Scanner(app.getAssets().open("yongh.html")).useDelimiter("\\A").next().length() > 0);
    }

    /** A news page published on the server opens in the news screen, its progress shown. */
    @Test
    public void newsWebViewOpensAServerPage() throws Exception {
        // The stub server must run first: the page is put on it (201 Created) and then fetched
        // from the same address (200).
        ScreensFixture.server();
        String url = "http://vendor-cloud.example/apkPullMessage_iweight/DatesMessage/20240208/1/a/news.html";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("<html><body>News</body></html>".getBytes("UTF-8"));
        }
        assertEquals(201, put.getResponseCode());

        // The screen loads the address given in the weburl extra.
        NewsWebViewActivity news = Robolectric.buildActivity(NewsWebViewActivity.class,
                new Intent(app, NewsWebViewActivity.class).putExtra("weburl", url)).setup().get();
        WebView web = news.findViewById(R.id.act_news_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode());
        // The chrome client is called directly with 60; after the looper drains, the horizontal
        // progress bar shows the same value.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        shadowOf(getMainLooper()).idle();
        assertEquals(60, ((ProgressBar) news.findViewById(R.id.act_news_progress_horizontal)).getProgress());
    }
}
