/*
 * Maps the feature state to the cart widget model. The discounted price goes into price and the
 * original into oldPrice, with zeros if either is missing.
 */
package com.telvavik.dorletro.presentation.ui.common

import java.math.BigDecimal

object CartToViewTransformer : (CartPriceFeature.State) -> CartModel {


    override fun invoke(p1: CartPriceFeature.State): CartModel = p1.price.run {
        if (price != null && discountedPrice != null) {
            CartModel(
                price = discountedPrice,
                oldPrice = price
            )
        } else {
            CartModel(
                oldPrice = BigDecimal.ZERO,
                price = BigDecimal.ZERO
            )
        }
    }
}
