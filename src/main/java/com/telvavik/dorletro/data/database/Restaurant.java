/*
 * Holds one restaurant as a Cupboard entity, with plain getters and setters for contact details,
 * pickup availability, coordinates, working hours, description and images. Nothing is checked or
 * derived here; each value is kept exactly as it was set.
 */
package com.telvavik.dorletro.data.database;

import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored restaurant. Latitude and longitude stay null when the server sends no coordinates;
 * images holds the photos' thumbnail urls.
 */
public class Restaurant {

    public static final String COLUMN_ID = "_id";

    /**
     * A primitive long, so a fresh object has id 0 until setId gives it the real one.
     */
    @Column(COLUMN_ID)
    private long id;

    private boolean pickupAvailable;

    private String name;

    private String phone;

    private String address;

    private String landmark;

    /**
     * A boxed Double rather than a double, so a missing coordinate can be told apart from 0.0,
     * which is a real position.
     */
    private Double latitude;

    private Double longitude;

    /**
     * Kept as one free string; this class does no parsing of the hours.
     */
    private String workingHours;

    private String description;

    /**
     * setImages keeps the reference it is given rather than a copy, so later changes to that list
     * show through here.
     */
    private List<String> images;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public void setPickupAvailable(boolean pickupAvailable) {
        this.pickupAvailable = pickupAvailable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
