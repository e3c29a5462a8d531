/*
 * Bonus-point program settings: order limits, exchange rate, charge rules and the enabled flag.
 * StartupService fills it from BonusPointsSettingsJson through ObjectMapper and stores it with
 * cupboard as a single row. JSON names come from Jackson's JsonProperty, and Expose marks the
 * fields that a Gson built to require it will handle.
 */
package com.telvavik.dorletro.data.database;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

import nl.qbusict.cupboard.annotation.Column;

public class BonusPointsSettings {

    /**
     * Matches the _id column that cupboard uses as the key.
     */
    public static final String COLUMN_ID = "_id";

    @JsonProperty("max_points_in_order")
    @Expose
    private int maxPointsInOrder;

    @JsonProperty("return_points_after_cancel_order")
    @Expose
    private Boolean returnPointsAfterCancelOrder;

    @JsonProperty("max_percentage_of_order")
    @Expose
    private Integer maxPercentageOfOrder;

    @JsonProperty("exchange_rate")
    @Expose
    private Integer exchangeRate;

    @JsonProperty("enabled")
    @Expose
    private Boolean enabled;

    /**
     * Has no JsonProperty or Expose, so the id is local to the database and comes from the insert.
     */
    @Column("_id")
    private long id;

    @JsonProperty("charge_percentage_of_order")
    @Expose
    private Integer chargePercentageOfOrder;

    /**
     * A primitive float, so a missing value becomes 0.
     */
    @JsonProperty("charge_after_hours")
    @Expose
    private float chargeAfterHours;

    @JsonProperty("charge_per_order_enabled")
    @Expose
    private Boolean chargePerOrderEnabled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getReturnPointsAfterCancelOrder() {
        return returnPointsAfterCancelOrder;
    }

    public void setReturnPointsAfterCancelOrder(Boolean returnPointsAfterCancelOrder) {
        this.returnPointsAfterCancelOrder = returnPointsAfterCancelOrder;
    }

    public int getMaxPointsInOrder() {
        return maxPointsInOrder;
    }

    public void setMaxPointsInOrder(int maxPointsInOrder) {
        this.maxPointsInOrder = maxPointsInOrder;
    }

    public Integer getMaxPercentageOfOrder() {
        return maxPercentageOfOrder;
    }

    public void setMaxPercentageOfOrder(Integer maxPercentageOfOrder) {
        this.maxPercentageOfOrder = maxPercentageOfOrder;
    }

    public Integer getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(Integer exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getChargePercentageOfOrder() {
        return chargePercentageOfOrder;
    }

    public void setChargePercentageOfOrder(Integer chargePercentageOfOrder) {
        this.chargePercentageOfOrder = chargePercentageOfOrder;
    }

    public Boolean getChargePerOrderEnabled() {
        return chargePerOrderEnabled;
    }

    public void setChargePerOrderEnabled(Boolean chargePerPrderEnabled) {
        this.chargePerOrderEnabled = chargePerPrderEnabled;
    }

    public float getChargeAfterHours() {
        return chargeAfterHours;
    }

    public void setChargeAfterHours(float chargeAfterHours) {
        this.chargeAfterHours = chargeAfterHours;
    }
}
