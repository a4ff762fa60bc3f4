/*
 * Runs the app's server jobs (register, login, password-reset mail, people and measurement sync,
 * single delete, scale details) against the ReplacementServer, reading its captured mails and
 * posted scale details to check what arrived. Local state is built by helpers:
 * addTomWithTwoMeasurements writes a person, his chart table, two measurements and the login
 * preferences through the DAO; uploadTomWithTwoMeasurements registers the account first and then
 * syncs. The sync helper runs InfosUpAndDownService once and waits until it stops itself. Every
 * asynchronous result is awaited with waitFor, which sleeps and drains the main looper so Volley
 * callbacks posted there can run.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.stubs.server.ReplacementServer;
import com.raltazo.iweight.ui.dialog.NewLoadingDialog;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.VolleyConnectServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/** The server jobs, through the app's own network classes, against stubs/host's ReplacementServer. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own address and never meets
     * another test's account on the shared server.
     */
    private final String email = "u" + System.nanoTime() + "@mail.example";
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
    /**
     * The same preferences file the app's code reads; the tests put the login address and current
     * person's name here before the code under test runs.
     */
    private final SharedPreferences sp = context.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test; the returned server is kept so the tests can read the mails and
        // scale details it received.
        server = ReplacementServer.startOnce();
    }

    @Test
    public void registerRefusesTheSameAddressTwice() {
        // The second attempt uses another password yet is refused, so the address alone decides
        // whether an account exists.
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret"), null));
        assertEquals(ConnectServer.REGISTERED, ConnectServer.register(email, MatchTools.makeMD5("other"), null));
    }

    @Test
    public void loginNeedsTheRightPassword() {
        // Three distinct outcomes: unknown address gives NOT_REG, the right hash gives SUCCESS,
        // and a hash of a password differing only in letter case gives neither.
        assertEquals(ConnectServer.NOT_REG, ConnectServer.login(email, MatchTools.makeMD5("secret")));
        ConnectServer.register(email, MatchTools.makeMD5("secret"), null);
        assertEquals(ConnectServer.SUCCESS, ConnectServer.login(email, MatchTools.makeMD5("secret")));
        String wrong = ConnectServer.login(email, MatchTools.makeMD5("Secret"));
        assertNotEquals(ConnectServer.SUCCESS, wrong);
        assertNotEquals(ConnectServer.NOT_REG, wrong);
    }

    @Test
    public void resetMailCarriesTheCodeAndTheNewPasswordLogsIn() throws Exception {
        // On an unknown address modify answers NOT_REG; once registered it returns the code that
        // the reset mail must carry.
        assertEquals(ConnectServer.NOT_REG, ConnectServer.modify(email));
        ConnectServer.register(email, MatchTools.makeMD5("secret"), null);
        String code = ConnectServer.modify(email);
        // a plus in the new password stays a plus in the link
        assertTrue(NewLoadingDialog.sendModifyPasswordMail(email, "fresh+1", code, context));

        // Every captured mail is parsed as MIME; only mails addressed to this test's address are
        // taken, and the last matching href wins, so mails of other tests are ignored.
        String link = null;
        for (String raw : server.mails()) {
            MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher((String) mail.getContent());
            if (email.equals(mail.getRecipients(Message.RecipientType.TO)[0].toString()) && href.find()) {
                link = href.group(1);
            }
        }
        // The link text is the failure message, so a missing code shows what was actually sent.
        assertTrue(String.valueOf(link), link != null && link.contains("code=" + code));
        // the user opens the mail's link
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        assertEquals(ConnectServer.SUCCESS, ConnectServer.login(email, MatchTools.makeMD5("fresh+1")));
        assertNotEquals(ConnectServer.SUCCESS, ConnectServer.login(email, MatchTools.makeMD5("secret")));
    }

    @Test
    public void personAndMeasurementsComeBackIntoAFreshDatabase() throws Exception {
        // Once the server accepts the upload, getDataInfos finds nothing left to send; compare the
        // refused sync below, where both measurements stay.
        uploadTomWithTwoMeasurements();
        assertEquals(0, dao.getDataInfos(dao.getAllUserInfos(email)).size());

        // another phone: an empty database, then the login's download of the people and the sync
        context.deleteDatabase(UserInfosSQLiteOpenHelper.userInfosDBName);
        // Deleting the database file and reinitialising DatabaseManager with a new helper gives
        // the DAO an empty database, as on a second phone.
        DatabaseManager.initializeInstance(new UserInfosSQLiteOpenHelper(context));
        // Only the login address is left in the preferences, so the current person's name can come
        // only from the download.
        sp.edit().clear().putString(StringConstant.SP_Login_ADDRESS, email).commit();
        // Tom is the account's only person, so the download makes him current.
        assertTrue(InfosUpAndDown.newDownloadUsersAtLogin(email, context, dao, sp));
        assertEquals("Tom", sp.getString(StringConstant.SP_CurrentUserName, ""));
        // The second sync downloads the measurements into Tom's chart table.
        sync();

        UserInfos tom = dao.fillCurrentUser("Tom", email);
        assertEquals("1990-01-01", tom.getBirthday());
        assertEquals(175f, tom.getHeight(), 0.01f);
        String chart = dao.getDataChartName("Tom", email);
        // Both measurements come back; the later one (2017-09-06, 70.1 kg, body fat 21.5) is the
        // last, as written in addTomWithTwoMeasurements.
        assertEquals(2, dao.queryUserInfos(chart, 10).size());
        UserCodes last = dao.getLastUserCodes(chart);
        assertEquals("2017-09-06", last.getDate());
        assertEquals(70.1f, last.getWeight(), 0.01f);
        assertEquals(21.5f, last.getBfr(), 0.01f);
    }

    @Test
    public void oneMeasurementIsDeletedOnTheServer() throws Exception {
        uploadTomWithTwoMeasurements();
        // state[0] stays 0 until the callback runs, then becomes 1 on success or -1 on failure;
        // state[1] holds the position it reports.
        final int[] state = {0, 0};
        // The position 4 is passed in and expected back unchanged in the callback.
        VolleyConnectServer.deleteSingleData(email, "Tom", "2017-09-05", "10:10:10", (ok, position) -> {
            state[0] = ok ? 1 : -1;
            state[1] = position;
        }, 4);
        waitFor(() -> state[0] != 0);
        assertEquals(1, state[0]);
        assertEquals(4, state[1]);
        // Only the 2017-09-06 measurement remains on the server after deleting the 2017-09-05 one.
        List<UserCodes> left = ConnectServer.downloadDatas("Tom", "", email);
        assertEquals(1, left.size());
        assertEquals("2017-09-06", left.get(0).getDate());
    }

    @Test
    public void scaleDetailsArePosted() throws Exception {
        BleInfo scale = new BleInfo();
        scale.setName("iWeight");
        scale.setAddress("C0:11:22:33:44:55");
        scale.setVersion("20170905_1.2");
        scale.setIsCheck(1);
        VolleyConnectServer.postBleData(context, email, scale);
        // The post is asynchronous, so the test polls until the server holds an entry for this
        // address.
        waitFor(() -> posted() != null);
        Map<String, String> got = posted();
        assertEquals("C0:11:22:33:44:55", got.get("btMacAddress"));
        assertEquals("iWeight", got.get("btName"));
        assertEquals("20170905_1.2", got.get("btVersion"));
        assertEquals("1", got.get("isCheck"));
        // The app sends its own package name as appName.
        assertEquals(context.getPackageName(), got.get("appName"));
    }

    /**
     * Returns the first posted scale entry whose emailAddress is this test's address, or null
     * while none has arrived.
     */
    private Map<String, String> posted() {
        for (Map<String, String> p : server.scales()) {
            if (email.equals(p.get("emailAddress"))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void aRefusedSyncLeavesTheMeasurementsToSend() throws Exception {
        // Without register the server does not know the account, so the upload is refused and both
        // rows stay waiting to be sent.
        addTomWithTwoMeasurements(); // the account is unknown to the server
        sync();
        assertEquals(2, dao.getDataInfos(dao.getAllUserInfos(email)).size());
    }

    /** Registers, adds Tom with two measurements, then the sync after login. */
    private void uploadTomWithTwoMeasurements() throws InterruptedException {
        ConnectServer.register(email, MatchTools.makeMD5("secret"), null);
        addTomWithTwoMeasurements();
        sync();
    }

    /** Adds Tom as EditNewUserActivity does and two measurements; Tom is the logged-in account's person. */
    private void addTomWithTwoMeasurements() {
        // The chart table name is "userTom" plus the next id from the DAO, and the table must
        // exist before the person that refers to it is added.
        String chart = "userTom" + dao.getAIdForAddNewUser();
        dao.creatNewTable(chart);
        dao.adduser("Tom", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1990-01-01", "175.0", "0",
                chart, email, "", 65f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dao.getUserNumberLimit8(email), 0, null, null);
        dao.addDataIntoDataTable(chart, "2017-09-05", "10:10:10", 2, 1, 175f, 70.5f, 23f, 0, 27, 1,
                22f, 18f, 6, 45f, 1650, 3.1f, 55f, 28, 17f, 500);
        dao.addDataIntoDataTable(chart, "2017-09-06", "08:00:00", 3, 1, 175f, 70.1f, 22.9f, 0, 27, 1,
                21.5f, 17.5f, 6, 45.5f, 1648, 3.1f, 55.5f, 28, 17.2f, 498);
        // commit writes synchronously, so the service started next already sees the login address
        // and current person.
        sp.edit().putString(StringConstant.SP_Login_ADDRESS, email).putString(StringConstant.SP_CurrentUserName, "Tom").commit();
    }

    /** One run of the sync service (people, upload, download), as the app starts it after login. */
    private void sync() throws InterruptedException {
        // create then startCommand with flags 0 and start id 1 runs the service as a start would;
        // the service ends its own run with stopSelf.
        InfosUpAndDownService service = Robolectric.buildService(InfosUpAndDownService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Checks the condition, then sleeps 50 ms and drains the main looper, for at most 400 rounds
     * (about 20 seconds); an already-true condition returns at once, and a condition never met
     * fails the test in the final assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
