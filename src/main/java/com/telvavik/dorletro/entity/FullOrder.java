/*
 * Pairs a stored Order with the OrderItem lines that belong to it; both are kept as given.
 */
package com.telvavik.dorletro.entity;

import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;

import java.util.List;

/**
 * An order together with its items.
 */
public class FullOrder {

    private Order order;
    private List<OrderItem> items;

    public FullOrder(Order order, List<OrderItem> items) {
        this.order = order;
        this.items = items;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    /**
     * Servings in the order: the counts of all its items added up.
     */
    public int getTotalItemCount() {
        // Loops over every line, so items must not be null. For example, lines with counts 2 and 3
        // give 5.
        int count = 0;
        for (OrderItem item : items) {
            count += item.getCount();
        }
        return count;
    }
}
