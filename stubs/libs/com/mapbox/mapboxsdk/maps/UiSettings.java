// Stand-in for the Mapbox SDK's UiSettings: keeps the map's compass, logo and gesture settings (nothing is drawn).
package com.mapbox.mapboxsdk.maps;

import android.view.Gravity;

public class UiSettings {
    private boolean compassEnabled = true;
    private int compassGravity = Gravity.TOP | Gravity.END;
    private boolean rotateGesturesEnabled = true;
    private boolean logoEnabled = true;
    private int logoGravity = Gravity.BOTTOM | Gravity.START;
    private boolean disableRotateWhenScaling = true;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public int getCompassGravity() {
        return compassGravity;
    }

    public void setCompassGravity(int compassGravity) {
        this.compassGravity = compassGravity;
    }

    /** No compass is drawn, so its margins are not needed. */
    public void setCompassMargins(int left, int top, int right, int bottom) {
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoEnabled(boolean logoEnabled) {
        this.logoEnabled = logoEnabled;
    }

    public int getLogoGravity() {
        return logoGravity;
    }

    public void setLogoGravity(int logoGravity) {
        this.logoGravity = logoGravity;
    }

    public boolean isDisableRotateWhenScaling() {
        return disableRotateWhenScaling;
    }

    public void setDisableRotateWhenScaling(boolean disableRotateWhenScaling) {
        this.disableRotateWhenScaling = disableRotateWhenScaling;
    }
}
