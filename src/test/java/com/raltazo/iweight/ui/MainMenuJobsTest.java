package com.raltazo.iweight.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.base.PermissionsCheckActivity;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.wby.WBYService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.raltazo.iweight.ui.ScreensFixture.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's menus: people, screens, log out and leave, Google Fit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    /** The app's start (the launcher, past its splash) for a logged-in account with a current person. */
    static ActivityController<MainActivity> start() throws Exception {
        ScreensFixture.loggedInAnn();
        ScreensFixture.server();
        ScreensFixture.post("http://scale-server.example/register/userinfo/register", "emailaddress", EMAIL, "passWord", "x");
        return restart();
    }

    /** The app's next start, from the launcher past its splash to the main screen. */
    static ActivityController<MainActivity> restart() {
        Context app = RuntimeEnvironment.getApplication();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = next(welcome);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String shownName(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen main started is the given one, and it starts from main's intent. */
    @SuppressWarnings("unchecked")
    private static void opens(MainActivity main, Class<?> screen) {
        Intent started = next(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity((Class<Activity>) screen, started).setup();
    }

    /** Taps a person's button ("test", "edit") in the left menu's list. */
    private static void tap(ExpandableListView users, int group, int button) {
        users.getExpandableListAdapter().getChildView(group, 0, true, null, users).findViewById(button).performClick();
    }

    /** The edit screen main started, opened from main's intent. */
    private static EditUserNewActivity editScreen(ActivityController<MainActivity> c) {
        Intent intent = next(c.get());
        assertEquals(EditUserNewActivity.class.getName(), intent.getComponent().getClassName());
        c.pause();
        return Robolectric.buildActivity(EditUserNewActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> names(ExpandableListView users) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((UserInfos) users.getExpandableListAdapter().getGroup(i)).getName());
        }
        return names;
    }

    /** The left menu adds a person, switches to another and deletes one; the main screen shows the current one. */
    @Test
    public void leftMenuAddsSwitchesAndDeletesPeople() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        assertEquals(ScreensFixture.NAME, shownName(main));

        // add Bob through the user editor the menu opens; it returns to the main screen
        main.findViewById(R.id.iv_slid_adduser).performClick();
        Intent add = next(main);
        assertEquals(EditNewUserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(StringConstant.IT_Type_edituser, add.getStringExtra(StringConstant.IT_ACTSkip_Type));
        c.pause();
        EditNewUserActivity edit = Robolectric.buildActivity(EditNewUserActivity.class, add).setup().get();
        ((TextView) edit.findViewById(R.id.et_user_name)).setText("Bob");
        edit.findViewById(R.id.tv_male).performClick();
        shadowOf(getMainLooper()).idle(); // taps come apart (ButterKnife drops a second one in the same frame)
        edit.onBirthChanged("1985-03-01"); // as the birthday and height pickers report
        edit.onHeightChanged(180);
        edit.findViewById(R.id.btn_user_query).performClick();
        assertEquals(MainActivity.class.getName(), next(edit).getComponent().getClassName());
        c.resume();
        assertEquals("Bob", shownName(main));

        // switch back to Ann
        ExpandableListView users = main.findViewById(R.id.elv_slid_users);
        assertEquals(2, users.getExpandableListAdapter().getGroupCount());
        tap(users, names(users).indexOf(ScreensFixture.NAME), R.id.elitem_child_rl_two_test);
        assertEquals(ScreensFixture.NAME, shownName(main));

        // delete Ann, the current person, on her edit screen: cancel keeps her; confirmed (through the
        // server), her row and table go, and the main screen follows with Bob
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        String table = dao.getDataChartName(ScreensFixture.NAME, EMAIL);
        tap(users, names(users).indexOf(ScreensFixture.NAME), R.id.elitem_child_rl_two_editor);
        EditUserNewActivity delete = editScreen(c);
        delete.findViewById(R.id.tv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dao.queryUserExist(ScreensFixture.NAME, EMAIL));
        delete.findViewById(R.id.tv_operation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        ScreensFixture.await(delete::isFinishing);
        assertFalse(dao.queryUserExist(ScreensFixture.NAME, EMAIL));
        assertThrows(SQLException.class, () -> dao.deleteTable(table));
        c.resume();
        assertEquals("Bob", shownName(main));
        assertEquals(Collections.singletonList("Bob"), names(users));
    }

    /** The title's person icon and the left menu's edit button open the person's filled form; OK stores the change and main shows it. */
    @Test
    public void editScreenShowsAndStoresThePerson() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        ScreensFixture.measure(new UserInfosSQLiteDAO().getDataChartName(ScreensFixture.NAME, EMAIL), "2024-02-08", "08:00:00", 70f, 30f);
        main.findViewById(R.id.iv_sl_new_edit_title).performClick();
        EditUserNewActivity edit = editScreen(c);
        assertEquals(ScreensFixture.NAME + "|1990-05-01|5 ft 5 in|55.0kg", text(edit, R.id.et_user_name) + "|"
                + text(edit, R.id.tv_user_age) + "|" + text(edit, R.id.tv_user_hei) + "|" + text(edit, R.id.tv_user_target));
        edit.findViewById(R.id.iv_back).performClick();
        c.resume();
        assertTrue(MainScreenJobsTest.texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("Heavy"));

        // 70 kg is heavy at 165 cm and normal at 180 cm (5 ft 11 in: feet and inches under this locale)
        tap(main.findViewById(R.id.elv_slid_users), 0, R.id.elitem_child_rl_two_editor);
        edit = editScreen(c);
        edit.onInchChanged(5, 11); // as the height and goal pickers report
        edit.onGoalListener(68);
        assertEquals("5 ft 11 in|68.0kg", text(edit, R.id.tv_user_hei) + "|" + text(edit, R.id.tv_user_target));
        edit.findViewById(R.id.btn_user_query).performClick();
        shadowOf(getMainLooper()).idle(); // lets ButterKnife take taps again
        assertTrue(edit.isFinishing());
        UserInfos ann = new UserInfosSQLiteDAO().fillCurrentUser(ScreensFixture.NAME, EMAIL);
        assertEquals(180f, ann.getHeight(), 0f);
        assertEquals(68f, ann.getMubiao(), 0f);
        c.resume();
        assertTrue(MainScreenJobsTest.texts(main.findViewById(R.id.myCircleGroupView_wei)).contains("Normal"));
    }

    /** The edit screen's camera writes its picture through the app's file provider, and the cropped photo is shown. */
    @Test
    public void editScreenTakesAPhotoWithTheCamera() throws Exception {
        ActivityController<MainActivity> c = start();
        c.get().findViewById(R.id.iv_sl_new_edit_title).performClick();
        EditUserNewActivity edit = editScreen(c);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsCheckActivity.SET_PHOTO_PERMISSIONS);
        edit.findViewById(R.id.civ_user_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = edit.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(123, 123, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null); // the crop leaves the picture as it is
        assertEquals(123, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.civ_user_photo)).getDrawable()).getBitmap().getWidth());
    }

    /** The buttons and the right menu's items open their screens. */
    @Test
    public void buttonsAndRightMenuOpenTheirScreens() throws Exception {
        MainActivity main = start().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no scale connected: the measuring service is not running, so the unit screen's bind connects nothing
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WBYService.class));
        int[] buttons = {R.id.bt_history, R.id.myCircleGroupView_wei, R.id.bt_share, R.id.ll_main_white_notfinddevicebutton};
        Class<?>[] opened = {HistoryTwoActivity.class, AnalysisDataActivity.class, ShareActivity.class, HelpForConnectActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            opens(main, opened[i]);
        }
        ListView menu = main.findViewById(R.id.lv_rs);
        int[] items = {1, 2, 4, 5, 6, 7};
        Class<?>[] screens = {BaikeActivity.class, MuBiaoActivity.class, UnitSwitchActivity.class, MyDeviceActivity.class,
                FeedBackActivity.class, AboutInfoNewActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performItemClick(null, items[i], items[i]);
            opens(main, screens[i]);
        }
    }

    /** A unit picked on the unit screen shows on the main screen when it comes back. */
    @Test
    public void unitSwitchShowsOnMain() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        ScreensFixture.measure(new UserInfosSQLiteDAO().fillCurrentUser(ScreensFixture.NAME, EMAIL).getDataChartName(),
                "2024-02-08", "08:00:00", 70f, 30f);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WBYService.class));
        ((ListView) main.findViewById(R.id.lv_rs)).performItemClick(null, 4, 4);
        c.pause();
        ActivityController<UnitSwitchActivity> u = Robolectric.buildActivity(UnitSwitchActivity.class, next(main)).setup();
        u.get().findViewById(R.id.tv_us_lb).performClick();
        u.get().findViewById(R.id.ll_actionbar_back).performClick();
        assertTrue(u.get().isFinishing());
        u.pause().stop().destroy();
        c.resume();
        String shown = MainScreenJobsTest.texts(main.findViewById(R.id.myCircleGroupView_wei));
        assertTrue(shown, shown.contains("154.3") && shown.contains("lb"));
    }

    /** Feedback, opened from the right menu, goes to the server. */
    @Test
    public void feedbackIsSent() throws Exception {
        MainActivity main = start().get();
        ((ListView) main.findViewById(R.id.lv_rs)).performItemClick(null, 6, 6);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next(main)).setup().get();
        ((TextView) feedback.findViewById(R.id.et_feedback)).setText("Works well");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        ScreensFixture.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    /** Log out clears the login and returns to LoginActivity; twice back within 2 s leaves the app. */
    @Test
    public void logOutAndLeave() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.tv_logininandout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        opens(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.get(main, StringConstant.SP_Login_ADDRESS, "x"));

        main = start().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("one press after 2 s only warns", main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(InfosUpAndDownService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Google Fit: the menu item asks the stand-in for a client; once connected, the sync dialog picks the Fit user. */
    @Test
    public void googleFitSyncPicksItsUser() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        // back from the Bluetooth request the first resume makes (Bluetooth is off here), Google Fit is set up
        c.pause().resume();
        ListView menu = main.findViewById(R.id.lv_rs);
        menu.performItemClick(null, 8, 8);
        Thread.sleep(200); // the client connects on its own thread and fails on the main one
        shadowOf(getMainLooper()).idle();
        assertFalse(GoogleFitUtils.getInstance(null, null).isConnected());

        // the client's connected callback, which the stand-in never reaches
        main.onFitConnect(ScreensFixture.NAME);
        shadowOf(getMainLooper()).idle(); // drawn before it is tapped
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // "change user"
        shadowOf(getMainLooper()).idle();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof FitChangeUserDialog);
        RecyclerView people = pick.findViewById(R.id.rv_user_list);
        people.measure(0, 0);
        people.layout(0, 0, 1000, 1000);
        people.getChildAt(0).performClick();
        pick.findViewById(R.id.btn_change).performClick();
        shadowOf(getMainLooper()).idle(); // lets ButterKnife take taps again
        assertEquals(ScreensFixture.NAME, SPUtils.get(main, GoogleFitUtils.SP_FIT_USER_NAME, ""));
        assertEquals(main.getString(R.string.google_fit_with_name, ScreensFixture.NAME), menu.getAdapter().getItem(8));
    }
}
