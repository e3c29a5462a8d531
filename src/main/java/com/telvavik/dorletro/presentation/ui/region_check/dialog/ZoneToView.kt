/*
 * Maps zone state to a RegionModel, showing the price only when minDeliveryPrice is set.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.presentation.ui.common.ZoneFeature


object ZoneToView : Function1<ZoneFeature.State, RegionModel> {

    /**
     * shouldClose stays false and address is left null.
     */
    override fun invoke(p1: ZoneFeature.State) =
        RegionModel(
            p1.loading,
            p1.minDeliveryPrice != null,
            false,
            p1.minDeliveryPrice,
            p1.deliveryTime,
            p1.throwable
        )
}
