/*
 * Extracts a camera target from map UI events: only ZoomTo yields its (lat, lon) pair, and GPS off
 * and all other events give null, so no zoom happens.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.UiMapEvent

object UiEventToMapZoom : (UiMapEvent) -> Pair<Double, Double>? {
    private val MOSCOW = Pair(55.755826, 37.6172999)
    override fun invoke(event: UiMapEvent): Pair<Double, Double>? {
        if (event is UiMapEvent.SwitchGps && !event.isOn) {
            return null
        }
        if (event is UiMapEvent.ZoomTo) {
            return Pair(event.lat, event.lon)
        }
        return null
    }
}
