/*
 * Closed set of map-screen user events: a center change, a location tap, a zoom target and a GPS
 * toggle.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

sealed class UiMapEvent {
    data class ChangedCenter(
        val lat: Double,
        val lon: Double
    ) : UiMapEvent()

    object MyLocationClick : UiMapEvent()

    data class ZoomTo(val lat: Double, val lon: Double) : UiMapEvent()

    data class SwitchGps(val isOn: Boolean) : UiMapEvent()
}
