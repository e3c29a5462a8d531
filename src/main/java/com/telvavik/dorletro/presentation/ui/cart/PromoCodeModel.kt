package com.telvavik.dorletro.presentation.ui.cart

/**
 * A promo code chip in the cart; two models with the same code text are equal.
 */
data class PromoCodeModel(
    val name: String
)
