/*
 * Turns a broadcast into a notification through showNotification, which OrderCompleteReceiver also
 * calls with its own id and strings. Each call makes sure the reminders channel exists on Android
 * O and later, builds a tap action that restarts the app at its splash screen, and posts the
 * notification under the given id, replacing any earlier one with that id.
 */
package com.telvavik.dorletro.receivers.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.splash.SplashActivity;

/**
 * Fires when LocalNotificationManager's reminder to come back to the app is due, and shows it.
 */
public class ApplicationUseReceiver extends BroadcastReceiver {

    /**
     * Both reminder kinds share this channel, so one channel setting on the device governs them
     * both.
     */
    private static final String CHANNEL_ID = "reminders";
    /**
     * Differs from OrderCompleteReceiver's id 2, so the two reminders can show side by side.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context, NOTIFICATION_ID, R.string.notification_application_use_title, R.string.notification_application_use_text);
    }

    /**
     * Shows a reminder in the reminders channel; tapping it starts the app from its splash screen.
     */
    static void showNotification(Context context, int notificationId, int titleRes, int textRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel again adds no duplicate, so this runs on every call; below
        // O there are no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is required when starting an activity from a receiver's context; CLEAR_TASK
        // removes the app's existing task, so the app starts over at the splash screen.
        Intent intent = new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id doubles as request code, so each reminder keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(notificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_dish)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(textRes))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
