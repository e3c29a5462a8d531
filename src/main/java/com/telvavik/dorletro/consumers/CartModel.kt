/*
 * Prices for the cart widget: current price and crossed-out old price.
 */
package com.telvavik.dorletro.consumers

import java.math.BigDecimal

data class CartModel(val price: BigDecimal, val oldPrice: BigDecimal)
