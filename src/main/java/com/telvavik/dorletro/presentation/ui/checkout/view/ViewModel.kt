/*
 * This is the immutable pair of prices that PriceView renders.
 */
package com.telvavik.dorletro.presentation.ui.checkout.view

import java.math.BigDecimal

data class ViewModel(
    val oldPrice: BigDecimal,
    val discountedPrice: BigDecimal
)
