/*
 * Turns on the Mapbox user-location layer once location permission is reported as granted. The map
 * style must already be loaded, because the activation options are built from it. A denied
 * permission or a null map leaves the map unchanged.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import android.content.Context
import androidx.core.content.ContextCompat
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.telvavik.dorletro.R
import io.reactivex.functions.Consumer

class MapLocationComponent(
        private val ctx: Context,
        private val loadedMapStyle: Style,
        private val mapboxMap: MapboxMap?
) :  Consumer<Boolean> {


    /**
     * Called with the permission result; the component is enabled only when it is granted.
     */
    override fun accept(permissionGranted: Boolean) {
        if (permissionGranted) enableLocationComponent(ctx, loadedMapStyle, mapboxMap)
    }

    private fun enableLocationComponent(ctx: Context, loadedMapStyle: Style, mapboxMap: MapboxMap?) {
        if (mapboxMap != null) {
            // Tracking gesture management is enabled, and the accuracy circle is drawn in the
            // app's colorAccent.
            val customLocationComponentOptions = LocationComponentOptions.builder(ctx)
                    .trackingGesturesManagement(true)
                    .accuracyColor(ContextCompat.getColor(ctx, R.color.colorAccent))
                    .build()

            val locationComponentActivationOptions =
                    LocationComponentActivationOptions.builder(ctx, loadedMapStyle)
                            .locationComponentOptions(customLocationComponentOptions)
                            .build()

            val locationComponent = mapboxMap.locationComponent
            // Activation with the style has to come before enabling the component and setting its
            // modes, because the component cannot be configured until it is activated.
            locationComponent.activateLocationComponent(locationComponentActivationOptions)
            locationComponent.isLocationComponentEnabled = true
            // TRACKING keeps the camera following the user's position, and COMPASS draws the
            // location marker with a bearing taken from the device compass.
            locationComponent.cameraMode = CameraMode.TRACKING
            locationComponent.renderMode = RenderMode.COMPASS
        }
    }

}
