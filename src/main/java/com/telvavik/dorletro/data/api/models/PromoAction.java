/*
 * Mutable holder of one applied discount, with a setter for each field so the app can fill it
 * before an order is sent.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * A discount applied to an order, as sent with a new order.
 */
public class PromoAction {

    private long id;
    private String name;
    /**
     * A string, so the amount goes out in whatever form the caller formats it; percent keeps the
     * rate apart as a whole number.
     */
    private String discount;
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

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
