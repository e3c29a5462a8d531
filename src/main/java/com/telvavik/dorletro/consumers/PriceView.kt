/*
 * Writes each PriceModel emitted to it into two TextViews, formatting each amount with
 * NumberUtils.formatPrice and the price_format string resource.
 */
package com.telvavik.dorletro.consumers

import android.widget.TextView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.utils.NumberUtils
import io.reactivex.functions.Consumer

class PriceView(private val oldPrice: TextView,
                private val total: TextView) : Consumer<PriceModel> {

    /**
     * Every call overwrites both labels, so it must run on the thread that owns the views.
     */
    override fun accept(model: PriceModel) {
        oldPrice.text = oldPrice.context.getString(R.string.price_format, NumberUtils.formatPrice(model.oldPrice))
        total.text = total.context
                .getString(R.string.price_format, NumberUtils.formatPrice(model.discountedPrice))
    }
}
