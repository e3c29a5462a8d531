/*
 * Turns region state into a cart-manager load request, but only once loading has finished and a
 * region is present; otherwise returns null so nothing is sent.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.features.InitCartManagerFeature

object RegionToCart : Function1<CurrentRegionFeature.State, InitCartManagerFeature.Wish?> {
    override fun invoke(state: CurrentRegionFeature.State): InitCartManagerFeature.Wish? {
        if (!state.loading) {
            state.region?.let {
                return InitCartManagerFeature.Wish.LoadCardManager
            }
        }
        return null
    }
}
