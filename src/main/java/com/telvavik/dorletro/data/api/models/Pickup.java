/*
 * Adds the list of pickup points to the shared shipping-method data.
 */
package com.telvavik.dorletro.data.api.models;

import java.util.Collections;
import java.util.List;

public class Pickup extends SettingsShippingMethod {

    private List<PickupPoint> points;

    public void setPoints(List<PickupPoint> points) {
        this.points = points;
    }

    /**
     * Returns an empty immutable list when no points were set.
     */
    public List<PickupPoint> getPoints() {
        return points != null ? points : Collections.emptyList();
    }
}
