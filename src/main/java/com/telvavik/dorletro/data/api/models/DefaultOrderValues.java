/*
 * Read-only order defaults: a payment method from payment_method and a shipping method from
 * shipping_method, either null if absent.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DefaultOrderValues {

  @JsonProperty("payment_method")
  private PaymentMethodJson paymentMethod;

  @JsonProperty("shipping_method")
  private ShippingMethod shippingMethod;

  public PaymentMethodJson getPaymentMethod() {
    return paymentMethod;
  }

  public ShippingMethod getShippingMethod() {
    return shippingMethod;
  }
}
