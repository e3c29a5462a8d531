/*
 * Describes one restaurant: whether pickup is offered there, its contact and address data, its
 * coordinates, opening hours as text, a description and images. Each image holds only a thumbnail
 * URL read from thumb_url.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class RestaurantJson {

    private long id;

    /**
     * The pickup_point key is read as a boolean flag.
     */
    @JsonProperty("pickup_point")
    private boolean pickupAvailable;

    private String name;
    private String phone;
    private String address;
    private String landmark;

    /**
     * Null when the coordinates key is absent.
     */
    @JsonProperty("coordinates")
    private LocationJson location;

    /**
     * The opening hours stay one unparsed string.
     */
    @JsonProperty("opening_hours")
    private String workingHours;

    private String description;

    private List<Image> images;

    public long getId() {
        return id;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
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

    public String getDescription() {
        return description;
    }

    /**
     * Gives an empty immutable list when the images key is absent.
     */
    public List<Image> getImages() {
        return images != null ? images : Collections.emptyList();
    }

    public static class Image {

        @JsonProperty("thumb_url")
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
