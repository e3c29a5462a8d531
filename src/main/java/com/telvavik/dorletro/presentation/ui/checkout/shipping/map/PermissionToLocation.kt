/*
 * Maps a permission state to the GetLocation wish only when the permission was both requested and
 * granted, and to null, meaning no wish, otherwise.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.common.LocationFeature
import com.telvavik.dorletro.presentation.ui.common.PermissionFeature

object PermissionToLocation : (PermissionFeature.State) -> LocationFeature.Wish? {
    override fun invoke(p1: PermissionFeature.State): LocationFeature.Wish? {
        return if (p1.access && p1.requested) LocationFeature.Wish.GetLocation else null
    }
}
