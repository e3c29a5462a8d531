/*
 * Screen state that SearchToView builds and ScreenView.accept renders.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

data class ViewModel(

    val loading: Boolean,
    val showEmpty: Boolean,

    val items: List<ItemModel>

)
