/*
 * Geozone data bound for both Jackson and Gson: an id, a minimum order price for delivery as
 * BigDecimal, and a delivery time in whole minutes. getDeliveryTime converts those minutes to
 * milliseconds. emptyGeozone returns an instance whose id and price are null and whose time is 0.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class GeozoneJson {

    @JsonProperty("id")
    private Long id;
    @JsonProperty("min_order_price_for_delivery")
    @SerializedName("min_order_price_for_delivery")
    private BigDecimal minDeliveryPrice;
    @JsonProperty("delivery_time")
    @SerializedName("delivery_time")
    private int deliveryTimeInt;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getMinDeliveryPrice() {
        return minDeliveryPrice;
    }

    public void setMinDeliveryPrice(BigDecimal minDeliveryPrice) {
        this.minDeliveryPrice = minDeliveryPrice;
    }

    public void setDeliveryTimeInt(final int deliveryTimeInt) {
        this.deliveryTimeInt = deliveryTimeInt;
    }

    public int getDeliveryTimeInt() {
        return deliveryTimeInt;
    }

    /**
     * Example: deliveryTimeInt 45 gives 45 * 60000 = 2700000 ms.
     */
    public long getDeliveryTime() {
        return TimeUnit.MINUTES.toMillis(deliveryTimeInt);
    }

    public static GeozoneJson emptyGeozone() {
        return new GeozoneJson();
    }
}
