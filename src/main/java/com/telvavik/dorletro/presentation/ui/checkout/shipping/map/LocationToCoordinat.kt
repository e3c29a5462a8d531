/*
 * Reduces location feature state to a latitude and longitude pair, or null when the state is
 * missing or carries an error.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.common.LocationFeature

object LocationToCoordinat : (LocationFeature.State?) -> Pair<Double, Double>? {

    override fun invoke(p1: LocationFeature.State?): Pair<Double, Double>? =
        when {
            // A latitude of exactly 0.0 gives null.
            p1 == null || p1.error != null || p1.lat == 0.0 -> null
            else -> Pair(p1.lat, p1.lon)
        }
}
