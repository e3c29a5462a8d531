/*
 * Turns activity pause and resume calls into app-closed and app-launch analytics events, treating
 * a gap of more than five seconds as leaving the app. The app-closed task is canceled if a resume
 * arrives within MAX_INTERVAL. The tracker is a lazily created singleton.
 */
package com.telvavik.dorletro.utils;

import android.os.Handler;
import android.os.Looper;

public class SessionTracker {
    private static final long MAX_INTERVAL = 5000;
    private long lastPauseTime;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable appClosedTask = () -> Analytics.logAppClosed();
    private static SessionTracker instance;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void onPause() {
        lastPauseTime = System.currentTimeMillis();
        handler.postDelayed(appClosedTask, MAX_INTERVAL);
    }

    public void onResume(boolean firstLaunch) {
        handler.removeCallbacks(appClosedTask);
        // For example, a resume 3000 ms after the pause logs nothing, while one after 6000 ms logs
        // a launch; lastPauseTime starts at 0, so the first resume always logs.
        if (System.currentTimeMillis() - lastPauseTime > MAX_INTERVAL) {
            Analytics.logAppLaunch(firstLaunch);
        }
    }

    public void onActivityResult() {
        // counts as a fresh pause, so the following resume is not logged as an app launch
        lastPauseTime = System.currentTimeMillis();
    }
}
