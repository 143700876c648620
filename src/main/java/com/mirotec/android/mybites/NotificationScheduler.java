/*
 * Both scheduleReminder and cancelReminder go through pendingIntent, which targets the given
 * receiver class and stores the reminder's id and its time as text, such as 8:30 AM, for
 * NotificationReceiver.
 */
package com.mirotec.android.mybites;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sets and cancels one daily alarm per reminder. The reminder's identifier is the request code, so
 * cancelling builds the same PendingIntent that scheduling set.
 */
public class NotificationScheduler {

    static final String EXTRA_REMINDER_ID = "com.mirotec.android.mybites.reminder_id";
    static final String EXTRA_REMINDER_TIME = "com.mirotec.android.mybites.reminder_time";

    /**
     * The first alarm is at the reminder's time of day today, or tomorrow when that time has passed.
     */
    public static void scheduleReminder(Context context, Class<?> receiver, Reminder reminder) {
        Calendar reminderCalendar = Calendar.getInstance();
        reminderCalendar.setTime(reminder.reminderTime);
        // Only the hour and minute of reminderTime are used, on today's date with seconds zeroed.
        // For a reminder at 8:30, at 8:00 the first alarm is today at 8:30; at 9:00, or exactly at
        // 8:30, it moves to tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reminderCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, reminderCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats the alarm every
        // 24 hours from the first.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent(context, receiver, reminder));
    }

    public static void cancelReminder(Context context, Class<?> receiver, Reminder reminder) {
        PendingIntent pendingIntent = pendingIntent(context, receiver, reminder);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Alarm matching ignores extras, so the rebuilt intent matches the scheduled one;
        // cancelling the PendingIntent too removes it from the system.
        pendingIntent.cancel();
    }

    private static PendingIntent pendingIntent(Context context, Class<?> receiver, Reminder reminder) {
        Intent intent = new Intent(context, receiver);
        intent.putExtra(EXTRA_REMINDER_ID, reminder.getIdentifier());
        intent.putExtra(EXTRA_REMINDER_TIME, new SimpleDateFormat("h:mm a").format(reminder.reminderTime));
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a rescheduled reminder carries its new time text.
        return PendingIntent.getBroadcast(context, (int) reminder.getIdentifier(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
