// Stand-in for the Mapbox SDK's Mapbox (its map renderer is native code that can't load here): the SDK's one instance.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private Mapbox() {
    }

    /**
     * The access token is ignored here, unlike in Mapbox.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
