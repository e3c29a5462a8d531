/*
 * Describes one pickup restaurant. It maps the JSON keys coordinates and opening_hours onto
 * location and workingHours, and an Order keeps the whole object.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A restaurant where an order can be picked up.
 */
public class PickupPoint {

    private long id;
    private String name;
    private String landmark;

    @JsonProperty("coordinates")
    private LocationJson location;

    /**
     * Kept as one string as the server wrote it; nothing here parses it.
     */
    @JsonProperty("opening_hours")
    private String workingHours;

    public long getId() {
        return id;
    }

    /**
     * The only setter, so id is the one field the app can change after reading.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLandmark() {
        return landmark;
    }

    public LocationJson getLocation() {
        return location;
    }

    public String getWorkingHours() {
        return workingHours;
    }
}
