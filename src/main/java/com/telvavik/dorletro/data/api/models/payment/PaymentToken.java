/*
 * Wraps one payment token string, written under the JSON key "payment_token". The constructor sets
 * the token, and the setter can replace it later.
 */
package com.telvavik.dorletro.data.api.models.payment;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentToken {
    @JsonProperty("payment_token")
    private String paymentToken;

    /**
     * There is no no-argument constructor, so the token must be supplied when the object is built.
     */
    public PaymentToken(String token) {
        this.paymentToken = token;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }
}
