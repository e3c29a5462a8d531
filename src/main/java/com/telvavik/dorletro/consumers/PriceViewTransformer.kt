/*
 * Converts CartPriceFeature state into the PriceModel that PriceView displays.
 */
package com.telvavik.dorletro.consumers

import com.telvavik.dorletro.features.CartPriceFeature
import java.math.BigDecimal

object PriceViewTransformer : Function1<CartPriceFeature.State, PriceModel> {

    override fun invoke(p1: CartPriceFeature.State): PriceModel {
        val price = p1.price.price
        // A null price gives zero for both fields, so the discounted price is dropped too.
        return if (price != null) PriceModel(price, p1.price.discountedPrice)
        else PriceModel(BigDecimal.ZERO, BigDecimal.ZERO)
    }
}
