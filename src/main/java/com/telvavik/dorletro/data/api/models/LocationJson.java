/*
 * Latitude and longitude of a pickup point. They are primitive doubles, so a missing value reads
 * as 0.0 rather than null.
 */
package com.telvavik.dorletro.data.api.models;

public class LocationJson {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
