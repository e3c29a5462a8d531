/*
 * Delivery or pickup, mapped by Jackson to lowercase strings; getStrType returns the same string.
 */
package com.telvavik.dorletro.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum ShippingType {
    @JsonProperty("delivery")
    DELIVERY,
    @JsonProperty("pickup")
    PICKUP;

    static {
        DELIVERY.strType = "delivery";
        PICKUP.strType = "pickup";
    }

    private String strType;

    public String getStrType() {
        return strType;
    }
}
