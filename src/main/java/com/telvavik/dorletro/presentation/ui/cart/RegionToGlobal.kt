/*
 * Wraps the current region, which may be null, into a GlobalCartModel with both flags false and no
 * cart manager.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.CurrentRegionFeature

object RegionToGlobal : Function1<CurrentRegionFeature.State, GlobalCartModel> {
    override fun invoke(state: CurrentRegionFeature.State): GlobalCartModel {
        return GlobalCartModel(false, false, null, state.region)
    }
}
