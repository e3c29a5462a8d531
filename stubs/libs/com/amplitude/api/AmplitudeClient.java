// Stand-in for the Amplitude SDK's client: keeps the user id it is given and accepts events, sending nothing.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class AmplitudeClient {
    private String userId;

    /**
     * Ignores the context and key, unlike the SDK, which sets up its client with them and then
     * uploads logged events.
     */
    public AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public AmplitudeClient setDeviceId(String deviceId) {
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void identify(Identify identify) {
    }

    public void logEvent(String eventType) {
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
    }

    public void logRevenueV2(Revenue revenue) {
    }
}
