/*
 * This is the pair of prices pushed to the cart widget, where price holds the discounted amount.
 */
package com.telvavik.dorletro.presentation.ui.common

import java.math.BigDecimal

data class CartModel(
    val price: BigDecimal,
    val oldPrice: BigDecimal
)
