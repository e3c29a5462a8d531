/*
 * Moves a Mapbox camera to each received latitude/longitude pair: accept forwards the pair to
 * zoomMap, which animates the camera to that point at zoom 15 over 2500 ms.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

import android.util.Log
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import io.reactivex.functions.Consumer

class MapZoomer(val mapboxMap: MapboxMap?) : Consumer<Pair<Double?, Double?>> {

    override fun accept(value: Pair<Double?, Double?>?) {
        value?.let { (lat , lng) -> zoomMap(mapboxMap, lat, lng)}
    }

    private fun zoomMap(mapboxMap: MapboxMap?, lat: Double?, lng: Double?) {
        Log.d("Zoom", "$mapboxMap")
        // If the map or either coordinate is missing, the update is dropped rather than throwing.
        mapboxMap ?: return
        lat ?: return
        lng ?: return
        mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder()
                .target(LatLng(lat, lng))
                .zoom(15.0)
                .build()), 2500)
    }
}
