/*
 * Activity results and resumes both ask the cart feature to reload its cart manager; every other
 * event maps to null and sends no wish.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.InitCartManagerFeature

object UiToCartFeature : Function1<UiEvent, InitCartManagerFeature.Wish?> {
    override fun invoke(event: UiEvent): InitCartManagerFeature.Wish? {
        if (event == UiEvent.ActivityResult) {
            return InitCartManagerFeature.Wish.LoadCardManager
        }
        if (event == UiEvent.OnResume) {
            return InitCartManagerFeature.Wish.LoadCardManager
        }
        return null
    }
}
