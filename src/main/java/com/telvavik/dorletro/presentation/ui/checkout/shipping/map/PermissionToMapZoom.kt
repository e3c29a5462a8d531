/*
 * Yields the MOSCOW coordinate pair when permission was requested but denied, and null otherwise,
 * including before any request is made.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.common.PermissionFeature

object PermissionToMapZoom : (PermissionFeature.State) -> Pair<Double, Double>? {

    val MOSCOW = Pair(55.755826, 37.6172999)

    override fun invoke(p1: PermissionFeature.State): Pair<Double, Double>? {
        return if (p1.requested && !p1.access) {
            return MOSCOW
        } else {
            null
        }
    }
}
