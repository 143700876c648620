/*
 * Reads the reminder id and time text that NotificationScheduler stored in the intent. The time
 * fills the notification text, and the id becomes the notification id.
 */
package com.mirotec.android.mybites;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Fired by a reminder's alarm: posts a notification, one per reminder, that opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android O; creating one that already exists on later alarms
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Tapping the notification starts MainActivity, and setAutoCancel then removes the
        // notification.
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        String time = intent.getStringExtra(NotificationScheduler.EXTRA_REMINDER_TIME);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_star)
                .setContentTitle("Time to track your food")
                .setContentText("Your " + time + " reminder: log what you have eaten.")
                .setContentIntent(openApp)
                .setAutoCancel(true);

        long reminderId = intent.getLongExtra(NotificationScheduler.EXTRA_REMINDER_ID, 0);
        // The cast keeps the low 32 bits, the same as the request code NotificationScheduler uses.
        // A reminder's later alarm replaces its earlier notification, and a missing id falls back
        // to 0.
        notificationManager.notify((int) reminderId, builder.build());
    }
}
