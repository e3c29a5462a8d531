/*
 * Describes the shipping method chosen for an order: an id, a shipping type, a pickup point, a
 * delivery address and a geo zone. OrderCreationRequest sends it after callers fill it through
 * setters, and OrderJson reads it back inside an order.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.JsonAdapter;
import com.telvavik.dorletro.entity.ShippingType;

public class ShippingMethod {

    private long id;
    private ShippingType type;
    private PickupPoint point;
    /**
     * Read from and written to the delivery_address key.
     */
    @JsonProperty("delivery_address")
    private AddressJson address;

    @JsonProperty("geo_zone")
    @JsonAdapter(GeozoneAdapter.class)
    private GeozoneJson geozone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ShippingType getType() {
        return type;
    }

    public void setType(ShippingType type) {
        this.type = type;
    }

    public PickupPoint getPoint() {
        return point;
    }

    public void setPoint(PickupPoint point) {
        this.point = point;
    }

    public AddressJson getAddress() {
        return address;
    }

    public void setAddress(AddressJson address) {
        this.address = address;
    }

    public GeozoneJson getGeozone() {
        return geozone;
    }

    public void setGeozone(GeozoneJson geozone) {
        this.geozone = geozone;
    }
}
