// Stand-in for the Mapbox SDK's Style: a loaded map style (nothing is drawn from it here).
package com.mapbox.mapboxsdk.maps;

public class Style {
    Style() {
    }

    /** Told when a style set on the map has loaded. */
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    /** Names the style by its URI. */
    public static class Builder {
        /**
         * The URI is ignored, where the SDK's builder keeps it as the style to load.
         */
        public Builder fromUri(String uri) {
            return this;
        }
    }
}
