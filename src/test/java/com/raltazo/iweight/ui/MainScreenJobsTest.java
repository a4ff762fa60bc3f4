/*
 * Drives MainActivity under Robolectric against a StandInScale and the ReplacementServer, checking
 * what the screen shows and what UserInfosSQLiteDAO stores. setUp resets process-wide singletons
 * and ButterKnife's click flag by reflection, pauses the Choreographer, grants location, turns
 * Bluetooth on, logs EMAIL in through shared preferences and registers that account over HTTP. The
 * helpers then add people, bind a scale in preferences, hand out WBYService's binder, start
 * MainActivity and advance the main looper frame by frame. connect needs this order: the auth
 * status first, then the binder, the screen, the scale's advertisement and finally the started
 * service's command.
 */
package com.raltazo.iweight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.stubs.scale.StandInScale;
import com.raltazo.iweight.ui.customview.DialogResultChoose;
import com.raltazo.iweight.utils.AuthUtils;
import com.raltazo.iweight.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;
import com.raltazo.iweight.stubs.server.ReplacementServer;
import com.raltazo.iweight.wby.WBYService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The main screen's jobs, each from the app's start with the stand-in scale and server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * The account every added person is tied to and the one setUp logs in with.
     */
    static final String EMAIL = "ann@example.com";
    /**
     * The same address goes both into preferences and to StandInScale.install, so the scale the
     * screen looks for is the one that advertises.
     */
    static final String SCALE = "11:22:33:44:55:66";

    Application app;
    SharedPreferences sp;
    UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
    /**
     * Set by serveWBYService and used by startService, so startService only works after
     * serveWBYService has run in the same test.
     */
    ServiceController<WBYService> service;

    /**
     * Runs before each test, so every test begins from a new login, server account and empty
     * singletons.
     */
    @Before
    public void setUp() throws Exception {
        // each test is a fresh start of the app: its process-wide singletons begin empty
        for (String[] f : new String[][] {{"wby.WBYManager", "managerInstance"},
                {"utils.GoogleFitUtils", "instance"}, {"utils.AicareBleConfig", "preByte"}}) {
            // Class and field are looked up by name; if either is renamed, Class.forName or
            // getDeclaredField throws and every test fails here.
            Field field = Class.forName("com.raltazo.iweight." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The null receiver works because these are static fields; setting them to null makes
            // the next getInstance build a new object.
            field.set(null, null);
        }
        // An earlier test may have left the shared debounce flag false, which would make the first
        // tap here do nothing.
        buttonsEnabled();
        ReplacementServer.startOnce();
        // the screen's endless animations then draw only as the clock moves
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // Location permission, a location provider and an enabled adapter together let a Bluetooth
        // LE scan run without the screen asking for anything.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        sp = app.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the login address is already stored when MainActivity
        // reads it.
        sp.edit().putString(StringConstant.SP_Login_ADDRESS, EMAIL).commit();
        // the account, as RegisterActivity makes it on the server
        HttpURLConnection c = (HttpURLConnection) new URL("http://scale-server.example/register/userinfo/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("emailAddress=" + EMAIL + "&passWord=1").getBytes());
        // Reading the response code sends the POST and waits for the reply, so the account exists
        // before any test starts.
        c.getResponseCode();
    }

    /**
     * ButterKnife's buttons take a click again once the re-enable they post has run; the one posted
     * by a button whose click closed its dialog never runs here, so it is done by hand.
     */
    static void buttonsEnabled() throws Exception {
        // The flag is a static field, so it is read and set with a null receiver, as in setUp.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** A person as EditNewUserActivity stores one. */
    void addPerson(String name, int sex, String birthday, int height) {
        // The stored weight "0" means the person has no measurement yet.
        addPerson(name, sex, birthday, height, "0");
    }

    void addPerson(String name, int sex, String birthday, int height, String weight) {
        // The measurement table's name is "user", the name and a new id, e.g. "userAnn3" for Ann
        // with id 3.
        String table = "user" + name + dao.getAIdForAddNewUser();
        // The table is made before the row that names it, so the person's measurements always have
        // somewhere to go.
        dao.creatNewTable(table);
        // The person is kept under EMAIL, with the editor's camera picture as photo and the table
        // as the link to the measurements.
        dao.adduser(name, BitmapFactory.decodeResource(app.getResources(), R.mipmap.edituser_camera_user),
                sex, birthday, height + "", weight, table, EMAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                dao.getUserNumberLimit8(EMAIL), 0, null, null);
    }

    /** A scale bound as BindDeviceActivity binds one. */
    StandInScale bindScale(int type) {
        // The type chooses how the screen talks to the scale: the tests use 0 for a broadcasting
        // scale and 2 for a connecting one.
        sp.edit().putString(StringConstant.SP_BindDevice_Address, SCALE)
                .putInt(StringConstant.SP_BindDevice_DeviceType, type).commit();
        return StandInScale.install(SCALE, "iWeight", type);
    }

    /** The system's part: WBYService bound by the intent MainActivity sends. */
    void serveWBYService() {
        Intent intent = new Intent(app, WBYService.class);
        // The service is only created here; its start command comes later, in startService.
        service = Robolectric.buildService(WBYService.class, intent).create();
        // MainActivity's bindService for this intent then gets the service's own binder, which is
        // why connect calls this before start().
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WBYService.class), service.get().onBind(intent));
    }

    /** Starts MainActivity as WelcomeActivity does for a logged-in person. */
    MainActivity start() {
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "WelcomeActivity");
        intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
        // setup runs create, start, postCreate and resume, as a launch does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** One second, frame by frame: the screen's endless animations hold other work until a frame is drawn. */
    void idle() {
        // 60 steps of 17 ms are 1020 ms, about one drawn frame per step at 60 frames per second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** The system starts the service MainActivity started. */
    void startService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Delivers the intent MainActivity used in startService as the first start command (flags
        // 0, start id 1).
        service.withIntent(started).startCommand(0, 1);
        idle();
    }

    /** The texts a view shows, its own and its children's. */
    static String texts(View v) {
        // Walks the views depth first and puts '|' after each text, e.g. a group showing "60.0"
        // and "kg" gives "60.0|kg|".
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Ann, logged in, with a bound connecting scale that the main screen has connected to. */
    StandInScale connectedScale() throws Exception {
        // Ann is a woman (sex 2), born 1990, 165 cm tall.
        addPerson("Ann", 2, "1990-01-01", 165);
        sp.edit().putString(StringConstant.SP_CurrentUserName, "Ann").commit();
        return connect(bindScale(2));
    }

    /** Starts the main screen, which finds the scale and connects to it, once the app's start has fetched the check's status. */
    StandInScale connect(StandInScale scale) throws Exception {
        // The app's start fetches the check's status from the server; without waiting for 1 the
        // screen could run under the previous status.
        ScreensFixture.await(() -> (int) SPUtils.get(app, AuthUtils.SP_AUTH_STATUS, 0) == 1);
        serveWBYService();
        main = start();
        // The scale advertises only after the screen is up, so the screen's scan finds it.
        scale.advertise();
        idle();
        // The service command is delivered after a second of frames, once MainActivity has had
        // time to start it.
        startService();
        return scale;
    }

    /**
     * Assigned by connect or by each test through start(), and read by the assertions on the
     * screen's views.
     */
    MainActivity main;

    @Test
    public void stableMeasurementFromConnectingScaleShowsAndIsStored() throws Exception {
        StandInScale scale = connectedScale();
        assertTrue(scale.isConnected());
        scale.stepOn(60f, 500);
        idle();
        UserInfos ann = dao.fillCurrentUser("Ann", EMAIL);
        assertEquals(60f, ann.getWeight(), 0.01f);
        // 60 / 1.65² is about 22.04; the 0.01 tolerance means the value is stored as 22.0.
        assertEquals(22.0f, ann.getBmi(), 0.01f);
        assertEquals(500f, ann.getAdc(), 0f); // the impedance too, as the next start reads it
        // One measurement so far, so the table holds a single row.
        assertEquals(1, dao.queryUserInfos(ann.getDataChartName(), 10).size());
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_wei)), texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("60.0"));
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_bmi)).contains("22.0"));
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_bfr)).contains("29.3"));

        Thread.sleep(1000); // a measurement is kept by its time, to the second
        scale.stepOn(59f, 500);
        idle();
        assertEquals(59f, dao.fillCurrentUser("Ann", EMAIL).getWeight(), 0.01f);
        // The shown change is 59 − 60 = −1.0 kg against the previous measurement.
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_wei)), texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("-1.0"));

        // the report: 59 kg against a 65 kg goal is 6 kg below it
        dao.updateOneUserMubiao(EMAIL, "Ann", 65f, 0);
        main.findViewById(R.id.bt_report).performClick();
        assertEquals("-6.0kg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wei_sub_val)).getText().toString());
    }

    /** The scale is not genuine and the server's status puts the check in force: the screen says so and closes 5 s later. */
    @Test
    public void aScaleThatIsNotGenuineClosesTheMainScreen() throws Exception {
        connectedScale();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getString(R.string.ble_error, main.getString(R.string.app_name)),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Five seconds of clock let the delayed close run; MainActivity finishing also dismisses
        // the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(main.isFinishing());
        assertFalse(error.isShowing());
    }

    @Test
    public void broadcastScaleWeighingsShowAndAreStored() throws Exception {
        addPerson("Ann", 2, "1990-01-01", 165);
        sp.edit().putString(StringConstant.SP_CurrentUserName, "Ann").commit();
        // A broadcasting scale needs no service: the screen reads weighings from its
        // advertisements alone.
        StandInScale scale = bindScale(0);
        main = start();
        scale.advertise(); // woken with no one on it
        // An impedance of 0 carries only the weight.
        scale.stepOn(61.5f, 0);
        idle();
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_wei)), texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("61.5"));
        Thread.sleep(1000); // a measurement is kept by its time, to the second
        scale.advertise(); // stepped off
        scale.stepOn(62f, 0);
        idle();
        String table = dao.fillCurrentUser("Ann", EMAIL).getDataChartName();
        // Two weighings with different times give two rows.
        assertEquals(2, rows(table));

        // A new MainActivity on the same data: the scale's repeated advertisement must neither ask
        // whose weighing it is nor add a row.
        main = start(); // a later start: the scale wakes again
        scale.advertise();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogResultChoose);
        assertEquals(2, rows(table));
    }

    /** All of a person's stored measurements, those the lists hide too. */
    static long rows(String table) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // Counts every row in the table, without the limit that queryUserInfos takes.
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            // Closing in finally balances the open even when the count throws.
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void measurementThatCouldBeSeveralPeoplesGoesToTheOneChosen() throws Exception {
        // Bob, stored at 75 kg and added before Ann, is the person a 75.2 kg weighing could belong
        // to.
        addPerson("Bob", 1, "1985-05-05", 180, "75");
        StandInScale scale = connectedScale();
        scale.stepOn(60f, 500);
        idle();
        Thread.sleep(1000);
        scale.stepOn(75.2f, 520);
        idle();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof DialogResultChoose && choose.isShowing());
        // Answering no opens the list of people in the same dialog.
        choose.findViewById(R.id.tv_dialog_rootone_no).performClick();
        ListView people = choose.findViewById(R.id.lv_dialog_gird);
        for (int i = 0; i < people.getCount(); i++) {
            // Bob is found by name rather than position, since the list's order is not fixed here.
            if ("Bob".equals(((UserInfos) people.getItemAtPosition(i)).getName())) {
                people.performItemClick(null, i, i);
            }
        }
        choose.findViewById(R.id.tv_dialog_rootthree_queding).performClick();
        idle();
        // Only Bob takes 75.2 kg; Ann keeps her earlier 60 kg, and Bob becomes the current person.
        assertEquals(75.2f, dao.fillCurrentUser("Bob", EMAIL).getWeight(), 0.01f);
        assertEquals(60f, dao.fillCurrentUser("Ann", EMAIL).getWeight(), 0.01f);
        assertEquals("Bob", sp.getString(StringConstant.SP_CurrentUserName, ""));
        assertTrue(texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("75.2"));
    }

    @Test
    public void offlineHistoryOpensInSyncHistoryAndIsSavedOnLeaving() throws Exception {
        addPerson("Ann", 2, "1990-01-01", 165);
        sp.edit().putString(StringConstant.SP_CurrentUserName, "Ann").commit();
        StandInScale scale = bindScale(2);
        // The person data and a weighing sit on the scale before the screen connects, so it is
        // sent as offline history.
        scale.setPerson(2, 36, 165);
        scale.stepOn(58f, 500);
        connect(scale);
        idle();
        idle();
        TextView hint = main.findViewById(R.id.tv_main_white_connecthint);
        // The hint begins with the count of records waiting, here 1.
        assertTrue(hint.getText().toString(), hint.getText().toString().startsWith("1 "));
        hint.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncHistoryActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SyncHistoryActivity> history = Robolectric.buildActivity(SyncHistoryActivity.class, next).setup();
        idle();
        ListView records = history.get().findViewById(R.id.lv_sh);
        assertEquals(1, records.getCount());
        // Pausing the history screen is what stores its records; the asserts below check that one
        // row and the 58 kg.
        history.pause();
        UserInfos ann = dao.fillCurrentUser("Ann", EMAIL);
        assertEquals(1, dao.queryUserInfos(ann.getDataChartName(), 10).size());
        assertEquals(58f, ann.getWeight(), 0.01f);
    }

    @Test
    public void twoStepWeighingWithAChildGivesTheChildsWeight() throws Exception {
        // About a year before today, so Kid is a one-year-old; Locale.US keeps the digits as the
        // DAO expects.
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                new Date(System.currentTimeMillis() - 365L * 24 * 3600 * 1000));
        addPerson("Kid", 1, birthday, 75);
        StandInScale scale = connectedScale();
        // Opens the right menu; item 0 switches to weighing in two steps.
        main.findViewById(R.id.ll_main_setting).performClick();
        ((ListView) main.findViewById(R.id.lv_rs)).performItemClick(null, 0, 0);
        idle();
        scale.stepOn(60f, 500);
        idle();
        idle();
        // After the first step alone, the screen asks for the second one.
        assertEquals(main.getString(R.string.dierbu), ((TextView) main.findViewById(R.id.tv_main_byms_step)).getText().toString());
        scale.stepOn(71.5f, 500);
        idle();
        idle();
        // The second step minus the first: 71.5 − 60 = 11.5 kg.
        assertEquals("11.5" + main.getString(R.string.kg), ((TextView) main.findViewById(R.id.tv_main_byms_step_document)).getText().toString());
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_dialog_rootone_yes).performClick();
        ((ListView) choose.findViewById(R.id.lv_dialog_gird)).performItemClick(null, 0, 0);
        choose.findViewById(R.id.tv_dialog_rootthree_queding).performClick();
        idle();
        // Kid gets 11.5 kg; Ann's weight stays at the stored 0, so the 60 kg first step is not
        // kept for her.
        assertEquals(11.5f, dao.fillCurrentUser("Kid", EMAIL).getWeight(), 0.01f);
        assertEquals(0f, dao.fillCurrentUser("Ann", EMAIL).getWeight(), 0.01f);
    }

}
