/*
 * Robolectric tests of the two local reminders: one scheduled at start for a user who doesn't come
 * back, and one when a dish goes into the cart. start launches the app against the server and
 * waits for the menu. onlyAlarm finds the single alarm aimed at a given receiver in Robolectric's
 * ShadowAlarmManager, and fire sends it and returns the one notification that results, so no real
 * time passes. addFromMenu scrolls the menu to a dish and taps its morph view.
 */
package com.telvavik.dorletro.utils;

import static com.telvavik.dorletro.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavik.dorletro.AppHost;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;
import com.telvavik.dorletro.presentation.ui.splash.SplashActivity;
import com.telvavik.dorletro.receivers.fcm.ApplicationUseReceiver;
import com.telvavik.dorletro.receivers.fcm.OrderCompleteReceiver;
import com.telvavik.dorletro.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** Job 17: local reminders, scheduled with AlarmManager and shown when they fire. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * 24 × 60 × 60 = 86,400 is worked out as an int; times 1000L gives 86,400,000 ms as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private StubServer server;
    private AppHost host;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void startSchedulesTheComebackReminderForADayLater() throws Exception {
        long started = System.currentTimeMillis();
        start();
        ScheduledAlarm alarm = onlyAlarm(ApplicationUseReceiver.class);
        // The exact moment the app scheduled the alarm is unknown, so the trigger must fall a day
        // after some moment between just before start and now.
        assertTrue(alarm.triggerAtTime >= started + DAY && alarm.triggerAtTime <= System.currentTimeMillis() + DAY);

        Notification shown = fire(alarm);
        assertEquals("Давно не виделись!", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must lead to SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void comingBackBeforeTheDayCancelsTheComebackReminder() throws Exception {
        start();
        // A second launch within the day must leave no alarm at all, so the comeback reminder is
        // cancelled, not moved on.
        host.launch();
        host.untilScreen(MenuActivity.class);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDishInTheCartSchedulesTheOrderReminder() throws Exception {
        start();
        addFromMenu("Айран");
        // Two alarms at once: the comeback one from start and the order one from the cart.
        host.until(() -> shadowOf(alarms).getScheduledAlarms().size() == 2, "the order reminder");

        Notification shown = fire(onlyAlarm(OrderCompleteReceiver.class));
        assertEquals("Заказ не оформлен", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private void start() throws Exception {
        server = AppHost.startServer();
        host = new AppHost();
        host.launch();
        host.untilScreen(MenuActivity.class);
        host.until(() -> host.describe().contains("Шаурма классическая"), "the menu's dishes");
    }

    private ScheduledAlarm onlyAlarm(Class<?> receiver) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                // A second alarm for the same receiver fails the test, so a duplicate schedule is
                // caught.
                assertTrue("one alarm for " + receiver, found == null);
                found = alarm;
            }
        }
        assertTrue("an alarm for " + receiver, found != null);
        return found;
    }

    private Notification fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Idling the main looper runs the broadcast that send queued, so the receiver has posted
        // its notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must exist; each test fires one alarm.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private void addFromMenu(String dish) {
        View root = host.top().getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class, null);
        // Scrolls one position at a time, letting the list settle for 50 ms, until a TextView with
        // the dish's text is on screen.
        for (int i = 0; find(root, TextView.class, dish) == null; i++) {
            list.scrollToPosition(i);
            host.settle(50);
        }
        View row = find(root, TextView.class, dish);
        while (row.findViewById(R.id.morph) == null) row = (View) row.getParent();
        View morph = row.findViewById(R.id.morph);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant, 75% across and halfway down the morph view, make
        // one tap on its right part.
        morph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, morph.getWidth() * 0.75f, morph.getHeight() / 2f, 0));
        morph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, morph.getWidth() * 0.75f, morph.getHeight() / 2f, 0));
    }
}
