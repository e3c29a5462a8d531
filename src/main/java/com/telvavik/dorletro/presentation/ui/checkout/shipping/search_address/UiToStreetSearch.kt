/*
 * Maps a UI event and the current region state to a search wish; ChangeText gives a Search and any
 * other event gives null.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address

import com.telvavik.dorletro.features.CurrentRegionFeature
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views.UiEvent

object UiToStreetSearch : Function1<Pair<UiEvent, CurrentRegionFeature.State>, GeoCodeFeature.Wish?> {
    override fun invoke(p1: Pair<UiEvent, CurrentRegionFeature.State>): GeoCodeFeature.Wish? {
        // An empty bounding box is passed when no region or box is known.
        return when (p1.first) {
            is UiEvent.ChangeText -> GeoCodeFeature.Wish.Search(
                (p1.first as UiEvent.ChangeText).text,
                p1.second.region?.boundingBox ?: ""
            )
            else -> null
        }
    }

}
