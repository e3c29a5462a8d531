package com.telvavik.dorletro.events;

/**
 * bus event for notify about deleted user order
 */

public class OrderRemovedEvent {

    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    /**
     * Carries only the id of the removed order, not the order itself.
     */
    public OrderRemovedEvent(long orderId) {
        this.orderId = orderId;
    }
}
