package com.raltazo.iweight.ui;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The encyclopedia, the about page, the user agreement and a news page. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** The encyclopedia pages through knowledge and reference weights; a month shows its weights. */
    @Test
    public void encyclopediaPages() {
        BaikeActivity baike = Robolectric.buildActivity(BaikeActivity.class,
                ScreensFixture.fromMain(BaikeActivity.class, StringConstant.IT_Type_baiku)).setup().get();
        ViewPager pager = baike.findViewById(R.id.pager_baike);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((TextView) pager.findViewById(R.id.fragment_changshi_text)).getText().length() > 0);

        baike.findViewById(R.id.tv_baike_tizhongcanzhao).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        ListView months = pager.findViewById(R.id.lv_canzhao);
        months.performItemClick(months.getAdapter().getView(6, null, months), 6, 6);
        assertEquals(baike.getResources().getStringArray(R.array.canzhao_nanyin)[6],
                ((TextView) pager.findViewById(R.id.tv_canzhao_nanyin_data)).getText().toString());
        assertEquals(baike.getResources().getStringArray(R.array.canzhao_nvyin)[6],
                ((TextView) pager.findViewById(R.id.tv_canzhao_nvyin_data)).getText().toString());
    }

    /** About shows the installed version; the agreement loads its page. */
    @Test
    public void aboutAndAgreement() throws Exception {
        AboutInfoNewActivity about = Robolectric.buildActivity(AboutInfoNewActivity.class,
                ScreensFixture.fromMain(AboutInfoNewActivity.class, null)).setup().get();
        assertEquals(about.getString(R.string.currentversion) + "1.0",
                ((TextView) about.findViewById(R.id.tv_show_version)).getText().toString());

        XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
        assertEquals("file:///android_asset/yongh.html", shadowOf((WebView) xieyi.findViewById(R.id.act_xieyi_webview)).getLastLoadedUrl());
        try (Scanner s = new Scanner(xieyi.getAssets().open("yongh.html"), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("agreement"));
        }
    }

    /** A news page put on the replacement server is opened from its address. */
    @Test
    public void newsPageFromServer() throws Exception {
        ScreensFixture.server();
        String url = "http://vendor-cloud.example/apkPullMessage_iweight/DatesMessage/20240208/1.html";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("<html><body>Weigh in the morning</body></html>".getBytes("UTF-8"));
        }
        assertEquals(201, put.getResponseCode());

        NewsWebViewActivity news = Robolectric.buildActivity(NewsWebViewActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class).putExtra("weburl", url)).setup().get();
        assertEquals(url, shadowOf((WebView) news.findViewById(R.id.act_news_webview)).getLastLoadedUrl());
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("Weigh in the morning"));
        }
    }
}
