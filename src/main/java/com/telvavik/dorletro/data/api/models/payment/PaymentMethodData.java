/*
 * Holds the tokenizationData object of a payment method; the token itself sits one level down, in
 * TokenizationData.
 */
package com.telvavik.dorletro.data.api.models.payment;

public class PaymentMethodData {
    private TokenizationData tokenizationData;

    public TokenizationData getTokenizationData() {
        return tokenizationData;
    }
}
