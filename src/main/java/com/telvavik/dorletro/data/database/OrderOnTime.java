/*
 * Rules for scheduled orders that belong to one shipping method. StartupService.save sets
 * shippingMethodId to the stored method's id before saving this row. getOrderOnTimeSync finds it
 * again by querying COLUMN_SHIPPING_METHOD_ID and attaches it back onto the method. Every field
 * other than the id is a primitive, so a value missing from the response is stored as 0 or false,
 * never null.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

public class OrderOnTime {

    public static final String COLUMN_SHIPPING_METHOD_ID = "shippingMethodId";
    public static final String COLUMN_ID = "_id";

    /**
     * Null before insertion, so the first cupboard put creates a new row instead of updating one.
     */
    @Column(COLUMN_ID)
    private Long id;

    /**
     * Must be set before storing, or the row cannot be found by its shipping method, since the
     * query matches on this column.
     */
    @Column(COLUMN_SHIPPING_METHOD_ID)
    private long shippingMethodId;

    private long rangeDisabledStart;
    private long rangeDisabledEnd;
    private int offsetFromStart;
    private int intervalMinutes;
    private boolean enabled;
    private int countDays;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(long shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
    }

    public long getRangeDisabledStart() {
        return rangeDisabledStart;
    }

    public void setRangeDisabledStart(long rangeDisabledStart) {
        this.rangeDisabledStart = rangeDisabledStart;
    }

    public long getRangeDisabledEnd() {
        return rangeDisabledEnd;
    }

    public void setRangeDisabledEnd(long rangeDisabledEnd) {
        this.rangeDisabledEnd = rangeDisabledEnd;
    }

    public int getOffsetFromStart() {
        return offsetFromStart;
    }

    public void setOffsetFromStart(int offsetFromStart) {
        this.offsetFromStart = offsetFromStart;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCountDays() {
        return countDays;
    }

    public void setCountDays(int countDays) {
        this.countDays = countDays;
    }
}
