/*
 * Turns the current region state into a map center as a (latitude, longitude) pair. It returns
 * null while the region is still loading without an error. Otherwise it returns the region center,
 * or the fixed MOSCOW point when there is none.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.features.CurrentRegionFeature

object RegionToZoomer : (CurrentRegionFeature.State) -> Pair<Double, Double>? {

    private val MOSCOW = Pair(55.755826, 37.6172999)

    override fun invoke(state: CurrentRegionFeature.State): Pair<Double, Double>? {
        if (state.loading && state.throwable == null) return null
        val center = state.region?.center
        return if (center != null) Pair(center.latitude, center.longitude) else MOSCOW
    }

    @Deprecated("Не актуально")
    fun parceBox(bbox: String): Pair<Double, Double> {
        val list = bbox.split(",")
        if (list.size < 4) return MOSCOW
        // Averages parts 1 and 3 as latitude and parts 0 and 2 as longitude, so "10,50,20,60"
        // gives (55.0, 15.0).
        return Pair((list[1].toDouble() + list[3].toDouble()) / 2, (list[0].toDouble() + list[2].toDouble()) / 2)
    }
}
