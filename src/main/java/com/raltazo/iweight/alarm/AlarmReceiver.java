/*
 * Runs when a scheduled reminder fires. It posts a notification telling the user to weigh in,
 * filling the hint with the ALARM_MUBIAO value carried in the intent. It then reschedules every
 * stored alarm.
 */
package com.raltazo.iweight.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raltazo.iweight.R;

/**
 * 闹钟时间到：通知用户称重，然后为下一次定时。
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_MUBIAO = "alarm_mubiao";
    private static final String CHANNEL_ID = "alarm";
    /**
     * Every reminder uses this one id, so a new notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist only on API 26 and later. Creating a channel again with
            // the same id on each broadcast is allowed and keeps the existing channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.mubiaotixing), NotificationManager.IMPORTANCE_HIGH));
        }
        nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.mubiaotixing))
                .setContentText(context.getString(R.string.alarm_weigh_hint,
                        intent.getFloatExtra(ALARM_MUBIAO, 0f)))
                .setAutoCancel(true)
                .build());
        // AlarmManager.set fires only once, so without this call the alarm would not ring again.
        Alarms.setNextAlert(context);
    }
}
