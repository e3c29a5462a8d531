/*
 * Holds an old price and a discounted price as BigDecimal values, which PriceView renders.
 */
package com.telvavik.dorletro.consumers

import java.math.BigDecimal

data class PriceModel(val oldPrice: BigDecimal,
                      val discountedPrice: BigDecimal)
