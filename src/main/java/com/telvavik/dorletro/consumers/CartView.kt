/*
 * Pushes each CartModel into the cart widget, setting price and old price, then triggering its
 * animated update.
 */
package com.telvavik.dorletro.consumers

import io.reactivex.functions.Consumer

class CartView(private val cartView: com.telvavik.dorletro.presentation.widget.CartView) : Consumer<CartModel> {
    override fun accept(t: CartModel) {
        cartView.setPrice(t.price)
        cartView.setOldPrice(t.oldPrice)
        cartView.animatedUpdate()
    }
}
