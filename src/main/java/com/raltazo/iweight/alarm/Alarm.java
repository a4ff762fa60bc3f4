/*
 * Models one weighing reminder as a row of the alarms table. Columns names the content URI and the
 * column keys. One constructor builds a fresh alarm with default values, and the other reads the
 * current row of a Cursor. The user name, email and alarmid together pick which slot an alarm
 * fills, and DaysOfWeek packs the repeat days into one int that is stored in a single column.
 */
package com.raltazo.iweight.alarm;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 一条提醒闹钟：alarms 表的一行 (见 UserInfosSQLiteOpenHelper.CreatAlarmTable)。
 * 用户名 + 登录邮箱 + alarmid 确定一个闹钟位置。
 */
public class Alarm {

    /**
     * Each key must match a column name of the table, because the Cursor constructor looks every
     * field up by name.
     */
    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.raltazo.iweight.alarm/alarm");
        public static final String HOUR = "hour";
        public static final String MINUTES = "minutes";
        public static final String DAYS_OF_WEEK = "daysofweek";
        public static final String ALARM_TIME = "alarmtime";
        public static final String ENABLED = "enabled";
        public static final String VIBRATE = "vibrate";
        public static final String MESSAGE = "message";
        public static final String ALERT = "alert";
        public static final String USERNAME = "username";
        public static final String EMAIL = "emailaddress";
        public static final String MUBIAO = "mubiao";
        public static final String ALARMID = "alarmid";
    }

    /**
     * Row id of the alarm. It stays -1 until the alarm has been inserted.
     */
    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    /**
     * Next trigger time in milliseconds, as stored in the row.
     */
    public long time;
    public boolean vibrate;
    public String label;
    public String username;
    public String email;
    public float mubiao;
    public int alarmid;

    public Alarm(String name, String email, float mubiao, int alarmid) {
        this.username = name;
        this.email = email;
        this.mubiao = mubiao;
        this.alarmid = alarmid;
        id = -1;
        // Slot 0 defaults to 8:00 and any other slot to 22:00. minutes stays 0 and enabled stays
        // false.
        hour = alarmid == 0 ? 8 : 22;
        // A value of 0 means no day is picked, and calculateAlarm then treats the alarm as daily.
        daysOfWeek = new DaysOfWeek(0);
        vibrate = true;
        label = "";
    }

    public Alarm(Cursor c) {
        // The cursor must already sit on a row and must include every column read below.
        id = c.getInt(c.getColumnIndex(Columns._ID));
        // Booleans are stored as 1 and 0, and any other value reads as false.
        enabled = c.getInt(c.getColumnIndex(Columns.ENABLED)) == 1;
        hour = c.getInt(c.getColumnIndex(Columns.HOUR));
        minutes = c.getInt(c.getColumnIndex(Columns.MINUTES));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndex(Columns.DAYS_OF_WEEK)));
        time = c.getLong(c.getColumnIndex(Columns.ALARM_TIME));
        vibrate = c.getInt(c.getColumnIndex(Columns.VIBRATE)) == 1;
        label = c.getString(c.getColumnIndex(Columns.MESSAGE));
        username = c.getString(c.getColumnIndex(Columns.USERNAME));
        email = c.getString(c.getColumnIndex(Columns.EMAIL));
        mubiao = c.getFloat(c.getColumnIndex(Columns.MUBIAO));
        alarmid = c.getInt(c.getColumnIndex(Columns.ALARMID));
    }

    @Override
    public String toString() {
        return "Alarm{id=" + id + ", alarmid=" + alarmid + ", " + username + "/" + email + ", enabled="
                + enabled + ", " + hour + ":" + minutes + ", days=" + daysOfWeek.getCoded()
                + ", mubiao=" + mubiao + "}";
    }

    /**
     * 重复的星期，位 0 是星期一 … 位 6 是星期日。
     */
    public static class DaysOfWeek {
        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                // Example: set(2, true) on 0 gives binary 100, which is 4 and marks Wednesday in
                // the mapping above.
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public void set(DaysOfWeek dow) {
            // Copies the bits, not the reference, so later set calls on either object do not
            // affect the other.
            mDays = dow.mDays;
        }

        public int getCoded() {
            return mDays;
        }

        public boolean isSet(int day) {
            // day should be 0 to 6 to stay inside the seven-day mapping.
            return (mDays & (1 << day)) > 0;
        }
    }
}
