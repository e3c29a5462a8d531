/*
 * Only ItemUpdateFromCard produces a model, with an empty list and a null cart manager and just
 * the updated item's id; other events yield null.
 */
package com.telvavik.dorletro.presentation.ui.cart

object UiEventToRecommend : Function1<UiEvent, RecommendModel?> {
    override fun invoke(event: UiEvent): RecommendModel? {
        if (event is UiEvent.ItemUpdateFromCard) {
            return RecommendModel(
                recommend = emptyList(),
                cartManager = null,
                itemUpdateId = event.id
            )
        }
        return null
    }
}
