package com.raltazo.iweight.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.stubs.server.ReplacementServer;
import com.raltazo.iweight.utils.HandleData;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in person with stored measurements, set up through the app's own DAO and preferences. */
final class ScreensFixture {
    static final String EMAIL = "ann@mail.example";
    static final String NAME = "Ann";

    private ScreensFixture() {
    }

    /** Ann (female, born 1990, 165 cm, goal 55 kg) logged in and chosen; returns her table. */
    static String loggedInAnn() {
        return loggedInAnn(EMAIL);
    }

    /** The same person under another account. */
    static String loggedInAnn(String email) {
        String table = person(NAME, email);
        RuntimeEnvironment.getApplication().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringConstant.SP_Login_ADDRESS, email)
                .putString(StringConstant.SP_CurrentUserName, NAME)
                .putString(StringConstant.SP_Query_CurrentUserName, NAME)
                .commit();
        return table;
    }

    /** A person of the account, with a data table of its own and no weighings yet. */
    static String person(String name, String email) {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        String table = "user" + name.toLowerCase() + dao.getAIdForAddNewUser();
        dao.creatNewTable(table);
        dao.adduser(name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, "1990-05-01", "165", "0", table, email, "0", 55f,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
        return table;
    }

    /** One weighing, stored as the scale's readings are stored, and made the person's latest. */
    static void measure(String table, String date, String time, float weight, float bfr) {
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        dao.addDataIntoDataTable(table, date, time, HandleData.returnDay2WeekName(date),
                HandleData.returnDay2WeekSerial(date), 165f, weight, weight / 2.7225f, 0, 33f, 2,
                bfr, bfr > 0 ? 20f : 0, bfr > 0 ? 6f : 0, bfr > 0 ? 35f : 0, bfr > 0 ? 1300f : 0,
                bfr > 0 ? 2.3f : 0, bfr > 0 ? 52f : 0, bfr > 0 ? 33f : 0, bfr > 0 ? 17f : 0, 500f);
        dao.updateOneUserInfos_byUserCodes(dao.getLastUserCodes(table), EMAIL, NAME);
    }

    /** The extras MainActivity passes to the screens it opens. */
    static Intent fromMain(Class<?> screen, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG)
                .putExtra(StringConstant.IT_ACTSkip_Type, type);
    }

    /** Runs the main looper until the condition holds (background work, server replies). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** The replacement server. */
    static void server() throws Exception {
        ReplacementServer.startOnce();
    }

    /** A form POST to the replacement server, as the app's calls are made. */
    static String post(String url, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
