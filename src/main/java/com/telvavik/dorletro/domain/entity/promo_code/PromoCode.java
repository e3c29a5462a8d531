/*
 * Carries one promo code as the user typed it, together with the server's answer: a status, an
 * information text, a discount and a result string. All fields are plain values set one by one, so
 * a code that has not been checked yet can have a null status.
 */
package com.telvavik.dorletro.domain.entity.promo_code;

/**
 * A promo code the user entered, with the server's verdict on it.
 */
public class PromoCode {

    private long id;
    private String code;
    private String information;
    private PromoStatus status;
    /**
     * A float, unlike the BigDecimal amounts in Price, so it does not hold an exact decimal
     * amount.
     */
    private float discount;
    private String result;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public PromoStatus getStatus() {
        return status;
    }

    public void setStatus(PromoStatus status) {
        this.status = status;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
