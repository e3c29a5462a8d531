package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.features.RecommendFeature

object RecommendToView : Function1<RecommendFeature.State, RecommendModel?> {
    override fun invoke(state: RecommendFeature.State): RecommendModel? {
        // Returns null until state.cartManager is set; otherwise copies the list with loading off.
        state.cartManager?.let {
            return RecommendModel(
                recommend = state.recommend,
                cartManager = state.cartManager,
                showLoading = false
            )
        }
        return null
    }
}
