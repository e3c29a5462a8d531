// Stand-in for the Mapbox SDK's MapboxMap: keeps the camera position and tells camera listeners of each move.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapboxMap {

    /** Told each time the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private volatile CameraPosition cameraPosition;

    MapboxMap(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    /** Loads the style and then, on the main thread, hands it to the callback. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        // The builder is ignored and nothing is fetched, so the callback always gets an empty
        // Style, one main-loop turn later.
        mainHandler.post(() -> callback.onStyleLoaded(new Style()));
    }

    /** Moves the camera to the update's position at once (there is no animation to show). */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update.getCameraPosition(this));
    }

    /**
     * Listeners are told once per move; the SDK's map tells them on every frame while the camera
     * animates.
     */
    void moveCamera(CameraPosition position) {
        cameraPosition = position;
        for (OnCameraMoveListener listener : cameraMoveListeners) {
            listener.onCameraMove();
        }
    }

    /** Shifts the centre by a drag of dx, dy pixels, at 512 pixels for the world's width at zoom 0 (Web Mercator). */
    void panBy(float dx, float dy) {
        CameraPosition current = cameraPosition;
        double degreesPerPixel = 360.0 / (512.0 * Math.pow(2, Math.max(0, current.zoom)));
        double latitude = current.target.getLatitude() + dy * degreesPerPixel * Math.cos(Math.toRadians(current.target.getLatitude()));
        double longitude = current.target.getLongitude() - dx * degreesPerPixel;
        latitude = Math.max(-85, Math.min(85, latitude));
        longitude = ((longitude + 540) % 360) - 180;
        moveCamera(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(current.zoom).build());
    }
}
