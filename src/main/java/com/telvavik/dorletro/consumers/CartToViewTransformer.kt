/*
 * Turns CartPriceFeature state into CartModel, using the discounted price as current price and the
 * full price as old price.
 */
package com.telvavik.dorletro.consumers

import com.telvavik.dorletro.features.CartPriceFeature
import java.math.BigDecimal

object CartToViewTransformer : (CartPriceFeature.State) -> CartModel {
    override fun invoke(state: CartPriceFeature.State): CartModel {
        val price = state.price.price
        val discountedPrice = state.price.discountedPrice
        // Both prices must be non-null: price 100 and discounted 80 give CartModel(80, 100); if
        // either is null, both become zero.
        return if (price != null && discountedPrice != null) CartModel(discountedPrice, price) else CartModel(BigDecimal.ZERO, BigDecimal.ZERO)
    }
}
