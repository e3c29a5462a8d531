/*
 * Describes one region: its contact and merchant data, its shipping methods, a cancellation
 * period, a delivery-conditions URL, a UTC offset, a bounding box string and a center point.
 * Jackson maps the snake_case keys, and the class exposes getters only.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RegionJson {

    private long id;
    private String phone;
    private String name;

    @JsonProperty("merchant_id")
    private String merchantId;

    /**
     * Package-private. getShippingMethods returns it as is, so it may be null.
     */
    @JsonProperty("shipping_methods")
    List<StartupShippingMethodJson> shippingMethods;

    @JsonProperty("order_cancellation_period")
    private int orderCancellationPeriod;

    @JsonProperty("delivery_conditions_url")
    private String deliveryConditionsUrl;

    /**
     * A long whose unit this class does not fix; a missing key reads as 0.
     */
    @JsonProperty("utc_offset")
    private long utcOffset;

    /**
     * Kept as an unparsed string.
     */
    @JsonProperty("bounding_box")
    private String boundingBox;

    @JsonProperty("center_point")
    private LocationJson center;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public List<StartupShippingMethodJson> getShippingMethods() {
        return shippingMethods;
    }

    public int getOrderCancellationPeriod() {
        return orderCancellationPeriod;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getDeliveryConditionsUrl() {
        return deliveryConditionsUrl;
    }

    public long getUtcOffset() {
        return utcOffset;
    }

    public String getBoundingBox() {
        return boundingBox;
    }

    public LocationJson getCenter() {
        return center;
    }
}
