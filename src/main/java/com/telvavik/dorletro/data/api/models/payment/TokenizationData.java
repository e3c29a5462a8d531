/*
 * Holds the payment token string read from tokenizationData, with no setter.
 */
package com.telvavik.dorletro.data.api.models.payment;

public class TokenizationData {
    private String token;

    public String getToken() {
        return token;
    }
}
