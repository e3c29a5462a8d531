/*
 * Id and name of one region, with getters only; the id is a primitive long, so a missing id reads
 * as 0.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * The region nearest to a location.
 */
public class NearestRegionResponse {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
