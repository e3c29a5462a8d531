/*
 * Carries the settings for ordering ahead of time: an enabled flag, a disabled range given by two
 * long values, an offset from the start, a slot interval in minutes and a count of days. All
 * fields are primitives, so missing keys read as 0 or false.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OrderOnTimeJson {

    @JsonProperty("range_disabled_start")
    private long rangeDisabledStart;

    @JsonProperty("range_disabled_end")
    private long rangeDisabledEnd;

    @JsonProperty("offset_from_start")
    private int offsetFromStart;

    @JsonProperty("interval_minutes")
    private int intervalMinutes;

    private boolean enabled;

    @JsonProperty("count_days")
    private int countDays;

    public long getRangeDisabledStart() {
        return rangeDisabledStart;
    }

    public long getRangeDisabledEnd() {
        return rangeDisabledEnd;
    }

    public int getOffsetFromStart() {
        return offsetFromStart;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCountDays() {
        return countDays;
    }
}
