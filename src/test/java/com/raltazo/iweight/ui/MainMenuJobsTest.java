package com.raltazo.iweight.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.raltazo.iweight.ui.ScreensFixture.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's menus: people, screens, log out and leave, Google Fit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    /** MainActivity as WelcomeActivity starts it for a logged-in account with a current person. */
    private static ActivityController<MainActivity> start() throws Exception {
        ScreensFixture.loggedInAnn();
        ScreensFixture.server();
        ScreensFixture.post("http://scale-server.example/register/userinfo/register", "emailaddress", EMAIL, "passWord", "x");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "WelcomeActivity")
                .putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String shownName(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a person's "test" button in the left menu's list. */
    private static void choose(ExpandableListView users, int group) {
        users.getExpandableListAdapter().getChildView(group, 0, true, null, users)
                .findViewById(R.id.elitem_child_rl_two_test).performClick();
    }

    @Test
    public void leftMenuAddsSwitchesAndDeletesPeople() throws Exception {
        ActivityController<MainActivity> c = start();
        MainActivity main = c.get();
        assertEquals(ScreensFixture.NAME, shownName(main));

        // add Bob through the user editor the menu opens
        main.findViewById(R.id.iv_slid_adduser).performClick();
        Intent add = next(main);
        assertEquals(EditNewUserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(StringConstant.IT_Type_edituser, add.getStringExtra(StringConstant.IT_ACTSkip_Type));
        c.pause();
        // the editor stores the new person and makes it current, as EditNewUserActivity does
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        String table = "userBob" + dao.getAIdForAddNewUser();
        dao.creatNewTable(table);
        dao.adduser("Bob", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1, "1985-03-01", "180", "0", table, EMAIL, "",
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, dao.getUserNumberLimit8(EMAIL), 0, null, null);
        SPUtils.put(main, StringConstant.SP_CurrentUserName, "Bob");
        c.resume();
        assertEquals("Bob", shownName(main));

        // switch back to Ann
        ExpandableListView users = main.findViewById(R.id.elv_slid_users);
        assertEquals(2, users.getExpandableListAdapter().getGroupCount());
        choose(users, names(users).indexOf(ScreensFixture.NAME));
        assertEquals(ScreensFixture.NAME, shownName(main));

        // delete Ann, the current person: confirm, the server forgets her, the list, the database and the screen follow
        int ann = names(users).indexOf(ScreensFixture.NAME);
        users.getOnItemLongClickListener().onItemLongClick(users, null,
                users.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(ann)), ann);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreensFixture.await(() -> users.getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(new UserInfosSQLiteDAO().queryUserExist(ScreensFixture.NAME, EMAIL));
        assertEquals("Bob", shownName(main));
    }

    private static java.util.List<String> names(ExpandableListView users) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < users.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((com.raltazo.iweight.entity.UserInfos) users.getExpandableListAdapter().getGroup(i)).getName());
        }
        return names;
    }
}
