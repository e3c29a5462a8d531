// Stand-in for the Mapbox SDK's LocationComponentOptions: how the device's location is shown.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    private LocationComponentOptions() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            return this;
        }

        /**
         * Ignored here; Mapbox tints the accuracy circle with it.
         */
        public Builder accuracyColor(int accuracyColor) {
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
