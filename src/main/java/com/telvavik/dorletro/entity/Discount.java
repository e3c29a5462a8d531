/*
 * Describes one discount line of a Price: an id, a name, an amount and a percent. It only stores
 * these values. The amount is not derived from the percent here, so whoever builds a Discount must
 * set both.
 */
package com.telvavik.dorletro.entity;

import java.math.BigDecimal;

/**
 * One promo action applied to an order: its amount and, for a percentage action, the percent.
 */
public class Discount {

    private long id;
    private String name;
    private BigDecimal discount;
    private int percent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
