/*
 * Walks the start, login, register, password-reset and guest flows through the real activities,
 * with ConnectServer's calls answered by ReplacementServer. setUp starts that server once, and it
 * is shared by all tests. The app makes its server calls on its own threads. So nextActivity and
 * toastAfter keep idling the main looper and sleeping until a screen start or a new toast appears,
 * for at most about fifteen seconds. Accounts get a nanoTime suffix, so each test uses an address
 * the shared server has not seen. The tests move between screens by building each activity from
 * the intent the previous one started.
 */
package com.raltazo.iweight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.stubs.server.ReplacementServer;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.MatchTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start, account and first-person jobs, through the app's screens and its replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * A plain-text password; the server is given its MD5 through MatchTools.makeMD5.
     */
    private static final String PASSWORD = "secret1";
    private Application app;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // startOnce returns the running server on later calls, so accounts and mails from earlier
        // tests may still be there; mailTo and the unique addresses allow for that.
        server = ReplacementServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        // Reports Bluetooth LE as present, so the screens that check for it go on as they would on
        // a supported phone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /** A fresh install in Chinese shows the guide, whose pages end on the way to login; the next start goes there. */
    @Test
    @Config(qualifiers = "zh")
    public void firstStartInChineseShowsTheGuideOnce() throws Exception {
        launch();
        // Two seconds of looper time cover the start screen's delay before it opens the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent first = nextActivity();
        assertEquals(FirstWelcome.class.getName(), first.getComponent().getClassName());
        FirstWelcome guide = Robolectric.buildActivity(FirstWelcome.class, first).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View button = guide.findViewById(R.id.experience_btn);
        // Pages 0 to 2 are checked in turn: the button stays hidden on each, and after moving to
        // page i that page's dot is enabled. The button is only tapped once the pager is on page
        // 3.
        for (int i = 1; i < 4; i++) {
            assertEquals(View.GONE, button.getVisibility());
            pager.setCurrentItem(i);
            assertTrue(((ViewGroup) guide.findViewById(R.id.point_group)).getChildAt(i).isEnabled());
        }
        button.performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The second launch runs in the same application, with the preferences written by the
        // first, so the guide is expected not to appear again.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void loginGoesOnAsTheAccountSaysAndAWrongPasswordStays() throws Exception {
        String email = registered();
        LoginActivity login = open(LoginActivity.class);
        // Toasts are counted before each attempt, because a stale toast from an earlier step would
        // otherwise pass the check.
        int shown = ShadowToast.shownToastCount();
        logIn(login, "nobody" + email, PASSWORD);
        assertEquals(app.getString(R.string.not_register), toastAfter(shown));
        shown = ShadowToast.shownToastCount();
        logIn(login, email, "wrong1");
        assertEquals(app.getString(R.string.pwd_error), toastAfter(shown));
        // After both failures no screen was started and the login screen is still open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        logIn(login, email, PASSWORD);
        // nobody in the account yet: the app asks for a first person
        assertEquals(EditNewUserActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        addPerson(open(EditNewUserActivity.class), "Ann");
        assertEquals(BindDeviceActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The same account now has a person, so this login takes a different branch from the first
        // one.
        logIn(open(LoginActivity.class), email, PASSWORD);
        // a person now, and no scale bound: the app goes on to bind one
        assertEquals(BindDeviceActivity.class.getName(), nextActivity().getComponent().getClassName());
        // the password remembered at the second login still logs in (FirstWelcome's auto-login sends it)
        assertEquals("success", ConnectServer.login(email, new UserDao(app).findPassword(email)));
    }

    @Test
    public void registerRefusesBadAddressesAndLogsTheNewAccountIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // tv_regiter switches the login screen to registering, and the same button then submits a
        // registration.
        click(login, R.id.tv_regiter);
        logIn(login, "", PASSWORD);
        assertEquals(app.getString(R.string.email_is_null), ShadowToast.getTextOfLatestToast());
        logIn(login, "not-an-address", PASSWORD);
        assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        // Neither refused address may start a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a top-level domain longer than four letters makes an address too
        String email = "new" + System.nanoTime() + "@mail.example";
        logIn(login, email, PASSWORD);
        assertEquals(EditNewUserActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Logging in with the MD5 of the password shows the account was registered on the server
        // with the hashed password.
        assertEquals("success", ConnectServer.login(email, MatchTools.makeMD5(PASSWORD)));

        RegisterActivity register = open(RegisterActivity.class);
        // An address with no dot in the domain is refused by RegisterActivity as well.
        type(register, R.id.et_register_address, "a@b");
        type(register, R.id.et_register_password, PASSWORD);
        click(register, R.id.btn_register_register);
        assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_address, "other" + email);
        click(register, R.id.btn_register_register);
        assertEquals(EditNewUserActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordSendsTheCodeByMail() throws Exception {
        String email = registered();
        FindPassWordActivity find = open(FindPassWordActivity.class);
        type(find, R.id.et_findpw_address, email);
        type(find, R.id.et_findpw_password, "changed1");
        // tv_code shows the code the user must type back; prefixing x makes the entry differ from
        // it, so the submit is refused.
        type(find, R.id.et_findpw_jiaoyanma, "x" + ((TextView) find.findViewById(R.id.tv_code)).getText());
        click(find, R.id.btn_findpw_submit);
        assertEquals(app.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_findpw_jiaoyanma, ((TextView) find.findViewById(R.id.tv_code)).getText().toString());
        click(find, R.id.btn_findpw_submit);
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());

        String mail = mailTo(email);
        // Takes the newest mail to this address and finds the password-update link in it.
        Matcher link = Pattern.compile("http://scale-server\\.example/register/userinfo/updatePassword\\?[^\"]*").matcher(mail);
        assertTrue(mail, link.find());
        // the code in the mail's link sets the new password
        assertEquals("success", new java.util.Scanner(new java.net.URL(link.group()).openStream()).nextLine());
        assertEquals("success", ConnectServer.login(email, MatchTools.makeMD5("changed1")));
    }

    @Test
    public void aGuestTriesTheAppWithABodyProfile() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // tv_login_attempt starts the guest path, with no account.
        click(login, R.id.tv_login_attempt);
        Intent intent = nextActivity();
        assertEquals(YouKeNewEditActivity.class.getName(), intent.getComponent().getClassName());
        YouKeNewEditActivity guest = Robolectric.buildActivity(YouKeNewEditActivity.class, intent).setup().get();
        click(guest, R.id.tv_yk_female);
        click(guest, R.id.ll_yk_edituser_item_age);
        // Accepts the age popup's offered value without changing it.
        confirmPopup();
        click(guest, R.id.bt_yk_edituser_ok);
        Intent next = nextActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        // Female is sent as sex 2, and hasinfo tells the bind screen a body profile came with it.
        assertEquals(2, next.getIntExtra("sex", 0));
        assertTrue(next.getBooleanExtra("hasinfo", false));
    }

    @Test
    public void aNewPersonIsShownOnMainAndTheNextStartGoesStraightThere() throws Exception {
        String email = registered();
        logIn(open(LoginActivity.class), email, PASSWORD);
        Intent edit = nextActivity();
        addPerson(Robolectric.buildActivity(EditNewUserActivity.class, edit).setup().get(), "Bob");
        Intent bind = nextActivity();
        // no scale yet: "not now" on the bind screen goes on to the main screen
        BindDeviceActivity bindDevice = Robolectric.buildActivity(BindDeviceActivity.class, bind).setup().get();
        // rl_bd_notbind skips binding a scale and goes on to the main screen.
        click(bindDevice, R.id.rl_bd_notbind);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
        // shows checks the whole window, so Bob may appear in any visible text view.
        assertTrue(shows(main.getWindow().getDecorView(), "Bob"));

        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With an account and a person stored, the launcher goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the manifest's launcher activity, as Android does. */
    private Activity launch() {
        // Uses the intent Android would use to start the app, but the activity is built as
        // WelcomeActivity, so the test assumes that activity is the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Marks the screen as opened from WelcomeActivity, the starter value the screens read from
        // this extra.
        Intent intent = new Intent(app, cls).putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "WelcomeActivity");
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A new account on the replacement server, through the app's own call. */
    private static String registered() {
        // nanoTime makes each address unique on the shared server.
        String email = "user" + System.nanoTime() + "@mail.test";
        // Registers through the app's own ConnectServer call, with the MD5 password and a random
        // value from MatchTools.getRandom.
        assertEquals("success", ConnectServer.register(email, MatchTools.makeMD5(PASSWORD), MatchTools.getRandom()));
        return email;
    }

    private void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.et_login_address, email);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login_register);
    }

    /** Fills in EditNewUserActivity: name, sex, and the birthday, height and goal pickers as offered. */
    private void addPerson(EditNewUserActivity edit, String name) {
        type(edit, R.id.et_user_name, name);
        click(edit, R.id.tv_male);
        // Each of the three rows opens a picker popup, which is confirmed with its offered value.
        for (int row : new int[]{R.id.ll_user_age, R.id.ll_user_hei, R.id.ll_user_target}) {
            click(edit, row);
            confirmPopup();
        }
        click(edit, R.id.btn_user_query);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the tap so work posted by the click runs before the next check.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmPopup() {
        // Confirms the latest popup by its btn_query button, the only button this helper looks
        // for.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_query).performClick();
    }

    /** Runs the main looper while the app's threads talk to the server, until it opens a screen. */
    private Intent nextActivity() throws InterruptedException {
        // 300 rounds of 50 ms give background threads about fifteen seconds. The looper is idled
        // before each look, so replies posted back to it can start the next screen.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }

    /** The latest toast, once the app's thread has posted one more than {@code shown}. */
    private String toastAfter(int shown) throws InterruptedException {
        // Stops as soon as the toast count changes, or after about fifteen seconds. It then
        // returns the latest toast either way, so a missing toast shows up as an older text in the
        // caller's assertion.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String mailTo(String email) {
        List<String> mails = server.mails();
        // Searched from the newest mail backwards, so a repeated request for the same address
        // yields its latest mail.
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).contains(email)) {
                return mails.get(i);
            }
        }
        throw new AssertionError("no mail to " + email);
    }

    private static boolean shows(View view, String text) {
        // Only text views that are actually shown count, so hidden views holding the name do not
        // match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Recurses depth-first through every child and stops at the first match; a view tree
        // without the text returns false.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
