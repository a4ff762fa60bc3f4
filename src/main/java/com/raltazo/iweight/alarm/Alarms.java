/*
 * Central helper for reminders. It reads and writes alarm rows through the ContentResolver and
 * AlarmProvider, and turns enabled rows into AlarmManager broadcasts to AlarmReceiver. setAlarm
 * and addAlarm each store the row first and then call setNextAlert. setNextAlert rescans every row
 * in the table, so scheduling follows the stored rows rather than only the alarm just changed.
 * calculateAlarm derives a trigger time from hour, minutes and repeat days, both for the stored
 * ALARM_TIME and for the time AlarmManager uses.
 */
package com.raltazo.iweight.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提醒闹钟的存取（经 AlarmProvider 读写 alarms 表）和定时（AlarmManager → AlarmReceiver）。
 */
public class Alarms {

    /**
     * Has two placeholders, which every caller fills with the name first and the email second.
     */
    private static final String USER_WHERE = Alarm.Columns.USERNAME + "=? AND " + Alarm.Columns.EMAIL + "=?";

    /** 该用户（名字 + 邮箱）的全部闹钟，按 alarmid 排序 */
    public static ArrayList<Alarm> getAlarmsByNames(ContentResolver cr, String name, String email) {
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        // Sorting by alarmid puts slot 0 first. A null cursor yields an empty list.
        Cursor c = cr.query(Alarm.Columns.CONTENT_URI, null, USER_WHERE,
                new String[]{name, email}, Alarm.Columns.ALARMID);
        if (c != null) {
            while (c.moveToNext()) {
                alarms.add(new Alarm(c));
            }
            c.close();
        }
        return alarms;
    }

    public static boolean theAlarmExist(ContentResolver cr, Alarm alarm) {
        Cursor c = cr.query(Alarm.Columns.CONTENT_URI, null, USER_WHERE + " AND " + Alarm.Columns.ALARMID + "=?",
                new String[]{alarm.username, alarm.email, String.valueOf(alarm.alarmid)}, null);
        if (c == null) {
            return false;
        }
        // True when one or more rows match the user and slot.
        boolean exist = c.getCount() > 0;
        c.close();
        return exist;
    }

    /** 关闭其他用户（不是该名字 + 邮箱）已打开的闹钟 */
    public static void closeAnotherEnabelAlarm(ContentResolver cr, String name, String email) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.ENABLED, 0);
        // The two arguments fill the placeholders inside NOT (...), so every enabled row belonging
        // to any other user is switched off. This only changes the stored rows; their broadcasts
        // are cancelled the next time setNextAlert runs.
        cr.update(Alarm.Columns.CONTENT_URI, values, Alarm.Columns.ENABLED + "=1 AND NOT (" + USER_WHERE + ")",
                new String[]{name, email});
    }

    /** 更新已存在的闹钟并重新定时 */
    public static void setAlarm(Context context, Alarm alarm) {
        // Matches the row by user, email and alarmid, not by id. If no row matches, nothing is
        // written, but setNextAlert still runs.
        context.getContentResolver().update(Alarm.Columns.CONTENT_URI, createContentValues(alarm),
                USER_WHERE + " AND " + Alarm.Columns.ALARMID + "=?",
                new String[]{alarm.username, alarm.email, String.valueOf(alarm.alarmid)});
        setNextAlert(context);
    }

    /** 新增闹钟并定时 */
    public static void addAlarm(Context context, Alarm alarm) {
        Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, createContentValues(alarm));
        // Keeps the new row id on the object. setNextAlert uses that id as the request code of the
        // alarm's PendingIntent.
        alarm.id = (int) ContentUris.parseId(uri);
        setNextAlert(context);
    }

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(Alarm.Columns.ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.Columns.HOUR, alarm.hour);
        values.put(Alarm.Columns.MINUTES, alarm.minutes);
        values.put(Alarm.Columns.DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
        // A disabled alarm stores 0 as its time.
        values.put(Alarm.Columns.ALARM_TIME, alarm.enabled ? calculateAlarm(alarm) : 0);
        values.put(Alarm.Columns.VIBRATE, alarm.vibrate ? 1 : 0);
        values.put(Alarm.Columns.MESSAGE, alarm.label);
        values.put(Alarm.Columns.USERNAME, alarm.username);
        values.put(Alarm.Columns.EMAIL, alarm.email);
        values.put(Alarm.Columns.MUBIAO, alarm.mubiao);
        values.put(Alarm.Columns.ALARMID, alarm.alarmid);
        return values;
    }

    /** 打开的闹钟按下次时间定时，关闭的取消 */
    public static void setNextAlert(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With a null selection, every user's alarms are visited, not just the current user's.
        Cursor c = context.getContentResolver().query(Alarm.Columns.CONTENT_URI, null, null, null, null);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            Alarm alarm = new Alarm(c);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(AlarmReceiver.ALARM_MUBIAO, alarm.mubiao);
            // Using the row id as the request code gives each alarm its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the mubiao extra on an existing one. Cancelling a
            // disabled alarm needs a matching PendingIntent, and it is rebuilt here in the same
            // way.
            PendingIntent sender = PendingIntent.getBroadcast(context, alarm.id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarm.enabled) {
                // RTC_WAKEUP wakes the device at the given wall-clock time.
                am.set(AlarmManager.RTC_WAKEUP, calculateAlarm(alarm), sender);
            } else {
                am.cancel(sender);
            }
        }
        c.close();
    }

    /** 下一次响铃的时间：今天或之后第一个被选中的星期（daysOfWeek 为 0 时每天） */
    static long calculateAlarm(Alarm alarm) {
        // Starts from today at the alarm's hour and minute. If that moment has already passed,
        // tomorrow becomes the first candidate, and the loop below skips weekdays that are not
        // selected.
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past, so an alarm set for the current minute moves to
        // tomorrow.
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Calendar: 星期日 = 1 … 星期六 = 7；DaysOfWeek: 星期一 = 0 … 星期日 = 6
        for (int i = 0; i < 7 && alarm.daysOfWeek.getCoded() != 0
                && !alarm.daysOfWeek.isSet((c.get(Calendar.DAY_OF_WEEK) + 5) % 7); i++) {
            // Calendar's Sunday (1) maps to (1+5)%7 = 6 and Monday (2) maps to 0. For example,
            // with only Monday set and a Thursday candidate (5 maps to 3), the day advances to
            // Friday, Saturday, Sunday and stops at Monday. The loop takes at most seven steps,
            // which covers a full week.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }
}
