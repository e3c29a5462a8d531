// Stand-in for the Mapbox SDK's MapView (its renderer is native code that can't load here): a plain view that keeps a map's camera and pans it by dragging.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** Draws no map: a plain background; the camera is kept across a saved instance state. */
public class MapView extends FrameLayout {
    private static final String STATE_LATITUDE = "mapbox.camera.latitude";
    private static final String STATE_LONGITUDE = "mapbox.camera.longitude";
    private static final String STATE_ZOOM = "mapbox.camera.zoom";

    private final MapboxMap map = new MapboxMap(new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build());
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.moveCamera(new CameraPosition.Builder()
                    .target(new LatLng(savedInstanceState.getDouble(STATE_LATITUDE), savedInstanceState.getDouble(STATE_LONGITUDE)))
                    .zoom(savedInstanceState.getDouble(STATE_ZOOM))
                    .build());
        }
    }

    /** Hands the map to the callback later, on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * All six lifecycle calls do nothing here, where the SDK's view starts, pauses and releases
     * its renderer through them.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        outState.putDouble(STATE_LATITUDE, position.target.getLatitude());
        outState.putDouble(STATE_LONGITUDE, position.target.getLongitude());
        outState.putDouble(STATE_ZOOM, position.zoom);
    }

    /**
     * Only a one-finger drag pans here; the SDK's view also zooms, rotates and tilts the map by
     * gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                map.panBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
