/*
 * Schedules two delayed local notifications through AlarmManager, each sent as a broadcast to its
 * own receiver. The application-use reminder is set once and its time is remembered in Prefs. The
 * order-completion reminder can be set again or cancelled at any time. A single lazily created
 * instance keeps no state of its own. Each call builds a PendingIntent for the target receiver and
 * passes it to the system alarm service with RTC_WAKEUP, so the alarm fires at a wall-clock time
 * and can wake the device.
 */
package com.telvavik.dorletro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telvavik.dorletro.receivers.fcm.ApplicationUseReceiver;
import com.telvavik.dorletro.receivers.fcm.OrderCompleteReceiver;

import org.joda.time.DateTime;
import org.joda.time.Hours;

import timber.log.Timber;

public class LocalNotificationManager {

    /**
     * Both delays are whole hours; they are turned into a Joda period with Hours.hours and added
     * to the current time.
     */
    public static final int ORDER_COMPLETION_NOTIFICATION_DELAY = 24;       // hours
    public static final int APPLICATION_USE_NOTIFICATION_DELAY = 24;        // hours

    /**
     * Both PendingIntents use this request code. They stay distinct because their intents target
     * different receiver classes, and Android uses the receiver when it matches pending intents.
     */
    private static final int REQUEST_APP_USE = 100;

    private static LocalNotificationManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LocalNotificationManager getInstance() {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    private LocalNotificationManager() {}

    public void setApplicationUseNotification(Context context) {
        // Stored trigger time in epoch milliseconds; a value of zero or less means no alarm has
        // been recorded yet.
        long triggerAtMillis = Prefs.getLong("APPLICATION_USE_NOTIFICATION_TIME");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_APP_USE,
                new Intent(context, ApplicationUseReceiver.class), PendingIntent.FLAG_ONE_SHOT);

        // First scheduling only: at 10:00 the trigger becomes 10:00 the next day. Storing it makes
        // later calls skip this branch, so the reminder is not pushed back on every call.
        if (triggerAtMillis <= 0) {
            triggerAtMillis = DateTime.now().plus(Hours.hours(APPLICATION_USE_NOTIFICATION_DELAY)).getMillis();
            Prefs.put("APPLICATION_USE_NOTIFICATION_TIME", triggerAtMillis);
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            // %tF and %tT accept the long millisecond value and print the ISO date and time.
            Timber.w("application use notification set: %tF, %tT", triggerAtMillis, triggerAtMillis);
        } else if (DateTime.now().getMillis() < triggerAtMillis) {
            getAlarmManager(context).cancel(pendingIntent);
        }
    }

    public void setOrderCompletionNofication(Context context) {
        PendingIntent pendingIntent = getOrderCompletionIntent(context);
        // Called at 18:30, the alarm fires at 18:30 the next day. AlarmManager.set replaces any
        // earlier alarm for a matching PendingIntent, so each call restarts the 24-hour wait.
        long triggerAtMillis = DateTime.now().plus(Hours.hours(ORDER_COMPLETION_NOTIFICATION_DELAY)).getMillis();
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        Timber.w("order completion notification set: %tF, %tT", triggerAtMillis, triggerAtMillis);
    }

    public void cancelOrderCompletionNotification(Context context) {
        // A freshly built PendingIntent with the same receiver and request code matches the one
        // given to set, which is how cancel finds the scheduled alarm.
        PendingIntent pendingIntent = getOrderCompletionIntent(context);
        getAlarmManager(context).cancel(pendingIntent);
        Timber.w("order completion notification cancelled");
    }

    private AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getOrderCompletionIntent(Context context) {
        return PendingIntent.getBroadcast(context, REQUEST_APP_USE,
                new Intent(context, OrderCompleteReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
