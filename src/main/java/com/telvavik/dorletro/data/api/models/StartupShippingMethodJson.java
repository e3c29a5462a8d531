/*
 * Holds one shipping method as read from JSON: its numeric id, a type string, a minimum order
 * price, a list of working-hour entries and an order-on-time block, each bound to a snake_case key
 * by @JsonProperty. Every field except orderOnTime has a getter and a setter. orderOnTime has only
 * a getter, so it is filled only when the JSON is read.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.List;

public class StartupShippingMethodJson {
    @JsonProperty("id")
    private long id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("min_order_price")
    private BigDecimal minOrderPrice;
    @JsonProperty("working_hours")
    private List<WorkingHourJson> workingHours;
    @JsonProperty("order_on_time")
    private OrderOnTimeJson orderOnTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getMinOrderPrice() {
        return minOrderPrice;
    }

    public void setMinOrderPrice(BigDecimal minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public List<WorkingHourJson> getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(List<WorkingHourJson> workingHours) {
        this.workingHours = workingHours;
    }

    public OrderOnTimeJson getOrderOnTime() {
        return orderOnTime;
    }
}
