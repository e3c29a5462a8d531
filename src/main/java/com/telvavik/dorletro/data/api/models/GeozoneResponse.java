/*
 * Wraps the geozone read from the geo_zone key, with a getter and setter; it is null when the key
 * is absent.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GeozoneResponse {

    @JsonProperty("geo_zone")
    private GeozoneJson geozone;

    public GeozoneJson getGeozone() {
        return geozone;
    }

    public void setGeozone(GeozoneJson geozone) {
        this.geozone = geozone;
    }
}
