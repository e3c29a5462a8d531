/*
 * Closed set of screen events; the singletons are matched by equality, and the data classes carry
 * a cart manager, an item id or a promo code.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.entity.CartManager

sealed class UiEvent {
    object StartWork : UiEvent()
    object ActivityResult : UiEvent()
    object OnResume : UiEvent()
    object UpdateBacket : UiEvent()
    data class ItemInserted(val cartManager: CartManager) : UiEvent()
    data class ItemUpdateFromRecommend(val id: Long) : UiEvent()
    data class ItemUpdateFromCard(val id: Long) : UiEvent()
    data class AddPromoCode (val code: String) : UiEvent()
}
