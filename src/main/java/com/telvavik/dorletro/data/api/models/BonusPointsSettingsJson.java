/*
 * Mutable settings for the bonus points program, each field bound to a snake_case JSON key through
 * @JsonProperty and reached through a getter and setter pair. Most values are boxed types, so a
 * key absent from the payload reads as null and callers must check before unboxing.
 * maxPointsInOrder and chargeAfterHours are primitives and read as 0 instead.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BonusPointsSettingsJson {

    /**
     * Boxed Boolean: null when the key is omitted, so a direct check such as if (getEnabled())
     * would throw on unboxing.
     */
    @JsonProperty("enabled")
    private Boolean enabled;
    @JsonProperty("charge_per_order_enabled")
    private Boolean chargePerOrderEnabled;
    @JsonProperty("return_points_after_cancel_order")
    private Boolean returnPointsAfterCancelOrder;
    @JsonProperty("charge_percentage_of_order")
    private Integer chargePercentageOfOrder;
    @JsonProperty("exchange_rate")
    private Integer exchangeRate;
    @JsonProperty("max_percentage_of_order")
    private Integer maxPercentageOfOrder;
    /**
     * Primitive int, unlike the boxed fields above, so an omitted max_points_in_order reads as 0
     * and cannot be told apart from an explicit zero.
     */
    @JsonProperty("max_points_in_order")
    private int maxPointsInOrder;
    /**
     * Primitive float, so fractional values such as 1.5 are kept, and an omitted key reads as 0.
     */
    @JsonProperty("charge_after_hours")
    private float chargeAfterHours;

    public Boolean getReturnPointsAfterCancelOrder() {
        return returnPointsAfterCancelOrder;
    }

    public void setReturnPointsAfterCancelOrder(final Boolean returnPointsAfterCancelOrder) {
        this.returnPointsAfterCancelOrder = returnPointsAfterCancelOrder;
    }

    public int getMaxPointsInOrder() {
        return maxPointsInOrder;
    }

    public void setMaxPointsInOrder(final int maxPointsInOrder) {
        this.maxPointsInOrder = maxPointsInOrder;
    }

    public Integer getMaxPercentageOfOrder() {
        return maxPercentageOfOrder;
    }

    public void setMaxPercentageOfOrder(final Integer maxPercentageOfOrder) {
        this.maxPercentageOfOrder = maxPercentageOfOrder;
    }

    public Integer getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(final Integer exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(final Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getChargePercentageOfOrder() {
        return chargePercentageOfOrder;
    }

    public void setChargePercentageOfOrder(final Integer chargePercentageOfOrder) {
        this.chargePercentageOfOrder = chargePercentageOfOrder;
    }

    public Boolean getChargePerOrderEnabled() {
        return chargePerOrderEnabled;
    }

    public void setChargePerOrderEnabled(final Boolean chargePerOrderEnabled) {
        this.chargePerOrderEnabled = chargePerOrderEnabled;
    }

    public float getChargeAfterHours() {
        return chargeAfterHours;
    }

    public void setChargeAfterHours(final float chargeAfterHours) {
        this.chargeAfterHours = chargeAfterHours;
    }
}
