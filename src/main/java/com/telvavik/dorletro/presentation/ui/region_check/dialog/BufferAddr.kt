/*
 * Middleware that passes each RegionModel on to the wrapped consumer, swapping in the buffered
 * address whenever one is set.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.badoo.mvicore.consumer.middleware.base.Middleware
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto
import io.reactivex.functions.Consumer

class BufferAddr(
    wrapped : Consumer<RegionModel>
) : Middleware<RegionModel, RegionModel> (wrapped){

    var buffer : AddressDto? = null

    override fun accept(t: RegionModel) {
        // While buffer is null, the model passes through unchanged. Once it is set, every later
        // model carries that address until the buffer is replaced.
        buffer?.also { addressDto ->
           wrapped.accept(t.copy(address = addressDto))
        }?: wrapped.accept(t)
    }
}
