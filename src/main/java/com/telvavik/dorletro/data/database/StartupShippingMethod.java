/*
 * A region's shipping option, stored by Cupboard and linked back through the regionId column. It
 * carries a minimum order price, a type string and an OrderOnTime value. Its per-weekday
 * WorkingHour map is @Ignore and must be attached separately before Region.restaurantsWorking
 * reads it.
 */
package com.telvavik.dorletro.data.database;

import com.telvavik.dorletro.entity.ShippingType;

import java.math.BigDecimal;
import java.util.Map;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

public class StartupShippingMethod {

    public static final String COLUMN_REGION_ID = "regionId";

    public static final String COLUMN_ID = "id";

    @Column(COLUMN_ID)
    private long id;

    @Column(COLUMN_REGION_ID)
    private long regionId;

    private BigDecimal minOrderPrice;

    private String type;

    /**
     * Keyed by weekday number, which Region.restaurantsWorking looks up with Joda's 1–7 value.
     */
    @Ignore
    private Map<Integer, WorkingHour> workingHours;

    private OrderOnTime orderOnTime;

    public BigDecimal getMinOrderPrice() {
        return minOrderPrice;
    }

    public void setMinOrderPrice(BigDecimal minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public void setWorkingHours(Map<Integer, WorkingHour> workingHours) {
        this.workingHours = workingHours;
    }

    public Map<Integer, WorkingHour> getWorkingHours() {
        return workingHours;
    }

    /**
     * Upper-cases the stored string before the enum lookup, so a stored "abc" is looked up as
     * "ABC". A name with no matching constant makes valueOf throw IllegalArgumentException.
     */
    public ShippingType getShippingType() {
        return ShippingType.valueOf(type.toUpperCase());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OrderOnTime getOrderOnTime() {
        return orderOnTime;
    }

    public void setOrderOnTime(OrderOnTime orderOnTime) {
        this.orderOnTime = orderOnTime;
    }
}
