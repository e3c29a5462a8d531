/*
 * Maps map UI events to a location request: switching GPS on and tapping the my-location button
 * both yield GetLocation, while every other event, GPS off included, yields null, meaning no wish.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.UiMapEvent
import com.telvavik.dorletro.presentation.ui.common.LocationFeature

object UiEventToLocation : (UiMapEvent) -> LocationFeature.Wish? {
    override fun invoke(event: UiMapEvent): LocationFeature.Wish? {
        if (event is UiMapEvent.SwitchGps && event.isOn) {
            return LocationFeature.Wish.GetLocation
        }
        if (event is UiMapEvent.MyLocationClick) {
            return LocationFeature.Wish.GetLocation
        }
        return null
    }
}
