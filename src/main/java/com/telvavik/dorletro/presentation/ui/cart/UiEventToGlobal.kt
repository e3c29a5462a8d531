/*
 * Maps a screen event to a GlobalCartModel for three cases and to null for the rest. ItemInserted
 * sets the first flag and passes the cart manager; UpdateBacket and ItemUpdateFromRecommend set
 * the second flag, and ItemUpdateFromRecommend also passes the item id.
 */
package com.telvavik.dorletro.presentation.ui.cart

object UiEventToGlobal : Function1<UiEvent, GlobalCartModel?> {
    override fun invoke(event: UiEvent): GlobalCartModel? {
        if (event is UiEvent.ItemInserted) {
            return GlobalCartModel(
                true,
                false,
                event.cartManager,
                null
            )
        }
        if (event is UiEvent.UpdateBacket) {
            return GlobalCartModel(
                false,
                true,
                null,
                null
            )
        }
        if (event is UiEvent.ItemUpdateFromRecommend) {
            return GlobalCartModel(
                false,
                true,
                null,
                null,
                event.id
            )
        }
        return null
    }
}
