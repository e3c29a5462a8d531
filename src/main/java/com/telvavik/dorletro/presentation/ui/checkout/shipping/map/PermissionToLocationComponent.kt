/*
 * Reduces a permission state to true only when it was both requested and granted; MapActivity uses
 * it to switch the map's location component.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.common.PermissionFeature

object PermissionToLocationComponent : (PermissionFeature.State) -> Boolean {
    override fun invoke(p1: PermissionFeature.State): Boolean {
        return p1.access && p1.requested
    }
}
