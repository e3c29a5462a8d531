/*
 * Maps region state to a RegionModel that only mirrors loading.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.features.CurrentRegionFeature


object RegionToView : Function1<CurrentRegionFeature.State, RegionModel> {

    /**
     * Price hidden, never closes.
     */
    override fun invoke(p1: CurrentRegionFeature.State) =
        RegionModel(p1.loading, false, false)
}
