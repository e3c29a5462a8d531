// Stand-in for the AppsFlyer SDK: accepts its set-up and events and sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void enableUninstallTracking(String senderId) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener) {
        return this;
    }

    public void startTracking(Application application) {
    }

    /**
     * The event is dropped here, unlike the AppsFlyer SDK, which sends it.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
