/*
 * Stores a region's centre as a latitude and longitude, tied to the region row by regionId. The
 * two-argument constructor leaves regionId at 0, so setRegionId is needed to link the point to its
 * region.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

/**
 * The centre point of a region, linked to it through regionId.
 */
public class RegionLocation {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private Long id;

    private long regionId;

    private double latitude;

    private double longitude;

    public RegionLocation() {
    }

    public RegionLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
