/*
 * Maps the cart price state to the checkout ViewModel, with zero for both prices when no price is
 * loaded yet.
 */
package com.telvavik.dorletro.presentation.ui.checkout.view

import com.telvavik.dorletro.presentation.ui.common.CartPriceFeature
import java.math.BigDecimal

object PriceViewTransformer : (CartPriceFeature.State) -> ViewModel {
    override fun invoke(p1: CartPriceFeature.State): ViewModel = p1.price.run {
        price?.let {
            // This assumes discountedPrice is set whenever price is, because !! throws otherwise.
            ViewModel(price, discountedPrice!!)
        }
            ?: ViewModel(
                oldPrice = BigDecimal.ZERO,
                discountedPrice = BigDecimal.ZERO
            )
    }
}
