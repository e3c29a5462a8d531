/*
 * Asks the recommend feature to load recommendations once a cart manager exists and loading has
 * finished.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.InitCartManagerFeature
import com.telvavik.dorletro.features.RecommendFeature

object CartToRecommend : Function1<InitCartManagerFeature.State, RecommendFeature.Wish?> {
    override fun invoke(p1: InitCartManagerFeature.State): RecommendFeature.Wish? {
        if (p1.manager != null && !p1.isLoading) {
            return RecommendFeature.Wish.LoadRecommend(p1.manager)
        }
        // The binder drops a null result, so a state that is still loading or has no manager sends
        // nothing.
        return null
    }
}
