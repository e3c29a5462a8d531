/*
 * Pairs the delivery and pickup settings; either may be null when its key is absent.
 */
package com.telvavik.dorletro.data.api.models;

public class ShippingMethods {

    private Delivery delivery;
    private Pickup pickup;

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public Pickup getPickup() {
        return pickup;
    }

    public void setPickup(Pickup pickup) {
        this.pickup = pickup;
    }
}
