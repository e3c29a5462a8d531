/*
 * Wraps the orders list of a response. getOrders returns null, not an empty list, when the key is
 * absent.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.List;

public class OrdersResponse {
    List<OrderJson> orders;

    public List<OrderJson> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderJson> orders) {
        this.orders = orders;
    }
}
