/*
 * Only StartWork yields a wish, asking the region feature to load the region; all other events
 * return null.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.CurrentRegionFeature

object UiToRegionFeature : Function1<UiEvent, CurrentRegionFeature.Wish?> {
    override fun invoke(event: UiEvent): CurrentRegionFeature.Wish? {
        if (event == UiEvent.StartWork) {
            return CurrentRegionFeature.Wish.LoadRegion
        }
        return null
    }
}
