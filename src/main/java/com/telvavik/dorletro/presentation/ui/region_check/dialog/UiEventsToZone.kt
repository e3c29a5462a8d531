/*
 * Turns a UI event into a wish for the zone feature.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.presentation.ui.common.ZoneFeature


object UiEventsToZone : Function1<UIEvent, ZoneFeature.Wish?> {
    override fun invoke(p1: UIEvent): ZoneFeature.Wish? {
        return when (p1) {
            is UIEvent.UiLocation -> {
                // Only the coordinates are passed on; the rest of the address is dropped.
                ZoneFeature.Wish.FindByLocation(
                    p1.addressDto.lat,
                    p1.addressDto.lng
                )
            }
        }
    }
}
