/*
 * Wraps the single order object found under the order key of a response.
 */
package com.telvavik.dorletro.data.api.models;

public class OrderResponse {

    private OrderJson order;

    public OrderJson getOrder() {
        return order;
    }
}
