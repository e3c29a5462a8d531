/*
 * Holds payment data in three parts: major and minor API version strings, both kept as text, and a
 * PaymentMethodData object, each with a getter and a setter. No field carries a JSON annotation,
 * so any mapping goes by the field and accessor names as written.
 */
package com.telvavik.dorletro.data.api.models.payment;

public class PaymentDataJson {
    private String apiVersion;

    private String apiVersionMinor;

    private PaymentMethodData paymentMethodData;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getApiVersionMinor() {
        return apiVersionMinor;
    }

    public void setApiVersionMinor(String apiVersionMinor) {
        this.apiVersionMinor = apiVersionMinor;
    }

    public PaymentMethodData getPaymentMethodData() {
        return paymentMethodData;
    }

    public void setPaymentMethodData(PaymentMethodData paymentMethodData) {
        this.paymentMethodData = paymentMethodData;
    }
}
