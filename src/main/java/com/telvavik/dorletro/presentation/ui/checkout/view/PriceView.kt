/*
 * Renders a ViewModel into two TextViews, formatting the old price and the discounted price
 * through the price_format string resource.
 */
package com.telvavik.dorletro.presentation.ui.checkout.view

import android.widget.TextView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.utils.NumberUtils
import io.reactivex.functions.Consumer

class PriceView(
    private val oldPrice: TextView,
    private val total: TextView
) : Consumer<ViewModel> {

    override fun accept(model: ViewModel) {
        oldPrice.text =
            oldPrice.context.getString(R.string.price_format, NumberUtils.formatPrice(model.oldPrice))
        // The total field shows the discounted price, not the old one.
        total.text = total.context.getString(
            R.string.price_format,
            NumberUtils.formatPrice(model.discountedPrice)
        )
    }
}
