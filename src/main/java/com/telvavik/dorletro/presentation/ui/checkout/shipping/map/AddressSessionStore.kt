/*
 * Holds the session's chosen address and comment; as an RxJava Consumer, each accepted
 * AddressModel replaces the stored address, while comment is set directly.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.AddressModel
import io.reactivex.functions.Consumer

class AddressSessionStore : Consumer<AddressModel> {

    var address: AddressModel? = null
    var comment: String? = null

    override fun accept(model: AddressModel) {
        address = model
    }
}
