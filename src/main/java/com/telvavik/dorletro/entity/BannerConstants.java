/*
 * Banner parameters held as string key/value pairs, since the class is itself a HashMap, with
 * getters that read four fixed keys.
 */
package com.telvavik.dorletro.entity;

import java.util.HashMap;

public class BannerConstants extends HashMap<String, String> {

    private static final String FIELD_PERCENT = "percent";
    private static final String FIELD_DAYS_LEFT = "days_left";
    private static final String FIELD_DELIVERY_TIME = "delivery_time";
    private static final String FIELD_MIN_DELIVERY_PRICE = "min_delivery_price";

    /**
     * Returns null when the key is absent, as do the other string getters.
     */
    public String getPercent() {
        return get(FIELD_PERCENT);
    }

    /**
     * Missing key gives 0, but a present value that is non-numeric or null makes Integer.parseInt
     * throw NumberFormatException, e.g. "3" gives 3 and "" throws.
     */
    public int getDaysLeft() {
        if (!containsKey(FIELD_DAYS_LEFT)) return 0;
        return Integer.parseInt(get(FIELD_DAYS_LEFT));
    }

    public String getDeliveryTime() {
        return get(FIELD_DELIVERY_TIME);
    }

    public String getMinDeliveryPrice() {
        return get(FIELD_MIN_DELIVERY_PRICE);
    }
}
