/*
 * Keeps parameters in insertion order in one map and converts them on request, so one event can go
 * to Amplitude, AppsFlyer and Firebase alike. A repeated name replaces the earlier value and keeps
 * its first position. Each getter builds a new object, so later puts leave results already handed
 * out unchanged.
 */
package com.telvavik.dorletro.utils;

import android.os.Bundle;

import com.telvavik.dorletro.exceptions.ReportSupport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of one analytics event, collected once with chained put calls and handed to each
 * analytics SDK in the form it takes.
 */
public class EventParameters {

    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * Returns this for chaining; null values are stored like any other.
     */
    public EventParameters put(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public JSONObject getParamsForAmplitude() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            try {
                // A rejected entry, such as a NaN or infinite double, is reported and skipped
                // while the rest still go in.
                json.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                ReportSupport.logError(e);
            }
        }
        return json;
    }

    public Map<String, Object> getParamsForAppsFlyer() {
        // A copy, so the receiver can change it without touching params; the HashMap does not keep
        // insertion order.
        return new HashMap<>(params);
    }

    /**
     * Whole numbers go as longs, other numbers as doubles, everything else as text.
     */
    public Bundle getParamsForFirebase() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            // Only Integer and Long count as whole; Short, Byte and other Numbers take the double
            // branch. E.g. 3 goes as long 3, 2.5f as double 2.5.
            if (value instanceof Integer || value instanceof Long) {
                bundle.putLong(param.getKey(), ((Number) value).longValue());
            } else if (value instanceof Number) {
                bundle.putDouble(param.getKey(), ((Number) value).doubleValue());
            } else {
                // Booleans and other objects go as their toString text; a null value is stored as
                // a null string.
                bundle.putString(param.getKey(), value == null ? null : value.toString());
            }
        }
        return bundle;
    }
}
