/*
 * Drives the unit and goal screens through Robolectric and checks what they leave behind in the
 * person's database row, the shared preferences, the alarm store, the alarm manager and the
 * notification manager. Each test starts from ScreensFixture's logged-in person and taps the
 * screen's views. It then runs the activity's lifecycle to its end so the screen's saves run.
 * Finally it reads the stored values back through UserInfosSQLiteDAO or Alarms, not through the
 * screen, so a value that was only shown and never saved fails the test.
 */
package com.raltazo.iweight.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.alarm.Alarm;
import com.raltazo.iweight.alarm.AlarmReceiver;
import com.raltazo.iweight.alarm.Alarms;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.wby.WBYService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static com.raltazo.iweight.ui.ScreensFixture.EMAIL;
import static com.raltazo.iweight.ui.ScreensFixture.NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: units, goal with reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Reads the weight-unit code from the row of the fixture's account and person, the same row
     * every screen here writes to.
     */
    private static int storedWeightUnit() {
        return new UserInfosSQLiteDAO().getWeiDanWeiOfUser(EMAIL, NAME);
    }

    /** kg, lb, st and jin are stored for the person, cm and inch in the settings. */
    @Test
    public void unitsStored() {
        // The fixture commits the account and person names to the preferences, which
        // UnitSwitchActivity uses to find the row it updates.
        ScreensFixture.loggedInAnn();
        // no scale connected: the measuring service is not running, so binding to it connects nothing
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), WBYService.class));
        // The two arrays are paired by index: lb is stored as 1, st as 2, jin as 3 and kg as 0. kg
        // comes last, so the loop ends with the person back on kg, the state the
        // DanweiSwitchActivity part below starts from.
        int[] ids = {R.id.tv_us_lb, R.id.tv_us_st, R.id.tv_us_jin, R.id.tv_us_kg};
        int[] codes = {1, 2, 3, 0};
        for (int i = 0; i < ids.length; i++) {
            // A fresh activity is built each round, so each choice is written by one screen and
            // read after that screen is gone.
            ActivityController<UnitSwitchActivity> c = Robolectric.buildActivity(UnitSwitchActivity.class,
                    ScreensFixture.fromMain(UnitSwitchActivity.class, StringConstant.IT_Type_danweiswitch)).setup();
            c.get().findViewById(ids[i]).performClick();
            // Height alternates between cm and inch: even rounds pick cm, stored as 0, and odd
            // rounds pick inch, stored as 1. That is why the preference check below expects i % 2,
            // with -1 showing a missing value.
            c.get().findViewById(i % 2 == 0 ? R.id.tv_us_cm : R.id.tv_us_inch).performClick();
            // The checks only run after pause, stop and destroy, so this holds however late in its
            // lifecycle the screen saves.
            c.pause().stop().destroy();
            assertEquals(codes[i], storedWeightUnit());
            assertEquals(i % 2, RuntimeEnvironment.getApplication().getSharedPreferences(StringConstant.SPFILE_NAME,
                    Context.MODE_PRIVATE).getInt(StringConstant.USER_HEIGHT_UNIT, -1));
        }

        // Built without the fromMain extras, unlike UnitSwitchActivity above.
        ActivityController<DanweiSwitchActivity> d = Robolectric.buildActivity(DanweiSwitchActivity.class).setup();
        // After the loop the weight unit is kg (0), so one tap on the weight switch is expected to
        // leave code 1.
        d.get().findViewById(R.id.sb_dws_wei).performClick();
        d.get().findViewById(R.id.sb_dws_temp).performClick();
        // Only pause is run here, so both values below must already be stored by the time the
        // screen is paused.
        d.pause();
        assertEquals(1, storedWeightUnit());
        assertEquals(1, new UserInfosSQLiteDAO().fillCurrentUser(NAME, EMAIL).getTdanwei());
    }

    /** The goal is derived from the BMI and stored; the reminders are stored, read back and ring. */
    @Test
    public void goalAndRemindersStoredAndReadBack() {
        String table = ScreensFixture.loggedInAnn();
        // The goal is first set to 0, replacing the fixture's 55 kg, so the screen has no stored
        // goal and must derive one from the latest weighing.
        new UserInfosSQLiteDAO().updateOneUserMubiao(EMAIL, NAME, 0f, 0);
        ScreensFixture.measure(table, "2024-02-08", "08:00:00", 70f, 30f); // BMI 25.7: target BMI 23.9

        ActivityController<MuBiaoActivity> c = Robolectric.buildActivity(MuBiaoActivity.class,
                ScreensFixture.fromMain(MuBiaoActivity.class, StringConstant.IT_Type_feedback)).setup();
        // Turns the morning reminder on before its time is picked; the second reminder is left
        // untouched and is expected to stay off.
        c.get().findViewById(R.id.tb_morning).performClick();
        c.get().findViewById(R.id.tv_mb_vp_time_one).performClick();
        // Tapping the morning time opens a TimePickerDialog; getLatestDialog returns that dialog,
        // and confirming it with the positive button is what delivers 7:05 to the screen.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending the activity lets it write the goal and the reminders before they are read back.
        c.pause().stop().destroy();

        // 65.1 kg is about 23.9 × 2.7225, the target BMI times the square of 1.65 m for the
        // fixture's 165 cm. The 0.1 tolerance allows for rounding.
        assertEquals(65.1f, new UserInfosSQLiteDAO().fillCurrentUser(NAME, EMAIL).getMubiao(), 0.1);
        // Both reminders are filed under the name usertouser and the account address; index 0 is
        // the morning one and index 1 the evening one.
        ArrayList<Alarm> alarms = Alarms.getAlarmsByNames(RuntimeEnvironment.getApplication().getContentResolver(), "usertouser", EMAIL);
        assertEquals(2, alarms.size());
        assertTrue(alarms.get(0).enabled);
        assertEquals(7, alarms.get(0).hour);
        assertEquals(5, alarms.get(0).minutes);
        assertFalse(alarms.get(1).enabled);

        // A second screen built with no extras must fill its times from the stored alarms, not
        // from the first screen's state.
        MuBiaoActivity again = Robolectric.buildActivity(MuBiaoActivity.class).setup().get();
        TextView morning = again.findViewById(R.id.tv_mb_vp_time_one);
        assertEquals("7:05", morning.getText().toString());
        // An enabled reminder is drawn in white, so the text colour shows the morning reminder
        // read back as on.
        assertEquals(again.getResources().getColor(R.color.white), morning.getCurrentTextColor());
        // The evening reminder was never set, and 22:00 is what the screen shows for it.
        assertEquals("22:00", ((TextView) again.findViewById(R.id.tv_mb_vp_time_two)).getText().toString());

        // The next scheduled alarm must be the morning reminder at 7:05 local time, checked
        // through a Calendar in the default time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) again.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // Delivers the alarm's saved intent to AlarmReceiver by hand, as the alarm manager would
        // at that time; exactly one notification must follow.
        new AlarmReceiver().onReceive(again, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, shadowOf((NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
