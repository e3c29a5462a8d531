/*
 * Wraps the restaurant list of a response. getRestaurants gives an empty list instead of null.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.Collections;
import java.util.List;

public class RestaurantsResponse {
    private List<RestaurantJson> restaurants;

    public List<RestaurantJson> getRestaurants() {
        return restaurants != null ? restaurants : Collections.emptyList();
    }
}
