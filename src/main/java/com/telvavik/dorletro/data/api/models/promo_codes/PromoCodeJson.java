/*
 * Read-only result of a promo code check, with getters only; status decides whether discount
 * applies, and result is the text to show.
 */
package com.telvavik.dorletro.data.api.models.promo_codes;

/**
 * A checked promo code: its status ("active" or "error"), a text for the user, and the discount
 * the calculator script reads.
 */
public class PromoCodeJson {

    private long id;
    private String name;
    private String status;
    /**
     * A float, so a missing discount reads as 0 and fractional values are not exact.
     */
    private float discount;
    private String result;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public float getDiscount() {
        return discount;
    }

    public String getResult() {
        return result;
    }
}
