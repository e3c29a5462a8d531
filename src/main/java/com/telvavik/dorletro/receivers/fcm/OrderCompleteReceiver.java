/*
 * Posts the order-complete reminder through ApplicationUseReceiver's shared code, so it has the
 * same channel, icon and tap action.
 */
package com.telvavik.dorletro.receivers.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvavik.dorletro.R;

/**
 * Fires when LocalNotificationManager's reminder after a completed order is due, and shows it.
 */
public class OrderCompleteReceiver extends BroadcastReceiver {

    /**
     * Differs from ApplicationUseReceiver's id 1, so this reminder never replaces the app-use one.
     */
    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationUseReceiver.showNotification(context, NOTIFICATION_ID, R.string.notification_order_complete_title, R.string.notification_order_complete_text);
    }
}
