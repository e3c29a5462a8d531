/*
 * Holds a shipping method's id and its payment methods. Pickup extends it to add pickup points.
 */
package com.telvavik.dorletro.data.api.models;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.entity.PaymentMethodType;

import java.util.Collections;
import java.util.List;

public class SettingsShippingMethod {

    private long id;

    @JsonProperty("payment_methods")
    private List<PaymentMethodJson> paymentMethods;

    public long getId() {
        return id;
    }

    public void setPaymentMethods(List<PaymentMethodJson> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * The setter takes PaymentMethodJson objects, but this getter returns only their types and
     * drops entries whose type is null. For example, three entries whose second type is null yield
     * the other two types, in order.
     */
    public List<PaymentMethodType> getPaymentMethods() {
        if (paymentMethods == null) {
            return Collections.emptyList();
        }
        return Stream.of(paymentMethods)
                .filter(paymentMethodJson -> paymentMethodJson.getType() != null)
                .map(paymentMethodJson -> paymentMethodJson.getType())
                .collect(Collectors.toList());
    }
}
