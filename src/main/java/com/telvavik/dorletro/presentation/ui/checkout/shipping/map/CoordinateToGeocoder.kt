/*
 * Maps map UI events to reverse-geocode wishes: only ChangedCenter yields a Load wish with the new
 * centre's coordinates, every other event gives null.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.UiMapEvent
import com.telvavik.dorletro.presentation.ui.common.ReverseGeoFeature

object CoordinateToGeocoder : (UiMapEvent) -> ReverseGeoFeature.Wish? {


    override fun invoke(event: UiMapEvent): ReverseGeoFeature.Wish? =
        when (event) {
            is UiMapEvent.ChangedCenter -> ReverseGeoFeature.Wish.Load(event.lat, event.lon)
            else -> null
        }
    }
