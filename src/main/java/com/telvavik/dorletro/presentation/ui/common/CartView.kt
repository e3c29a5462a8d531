/*
 * Copies each CartModel into the cart widget, setting both prices before it triggers the animated
 * update.
 */
package com.telvavik.dorletro.presentation.ui.common

import io.reactivex.functions.Consumer

class CartView(
    private val cartView: com.telvavik.dorletro.presentation.widget.CartView
) : Consumer<CartModel> {

    override fun accept(model: CartModel) {
        cartView.apply {
            price = model.price
            oldPrice = model.oldPrice
            animatedUpdate()
        }
    }
}
