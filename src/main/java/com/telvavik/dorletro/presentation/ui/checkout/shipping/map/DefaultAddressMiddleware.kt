/*
 * Sits in front of an AddressModel consumer and, once bindDefaultOnce is called, replaces incoming
 * models with a fixed default address for a limited count before letting them pass through again.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.badoo.mvicore.consumer.middleware.base.Middleware
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.AddressModel
import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto
import io.reactivex.functions.Consumer

class DefaultAddressMiddleware(
    wrapped: Consumer<AddressModel>,
    private val stepsDefault: Int = 3
) : Middleware<AddressModel, AddressModel>(wrapped) {


    /**
     * Number of substitutions left; each accept that sends the default lowers it by one.
     */
    var useDefault = 0
    var defaultElement: AddressModel? = null

    private fun refreshDefault() {
        this.useDefault = stepsDefault
    }

    private fun canUseDefault(): Boolean = useDefault > 0 && defaultElement != null

    private fun step() {
        useDefault--
    }

    /**
     * Example with stepsDefault 3: bindDefaultOnce sets the count to 3 and its own accept sends
     * the default (3→2); the next two incoming models are also replaced (2→1→0); later models pass
     * through.
     */
    override fun accept(element: AddressModel) {
        if (canUseDefault()) {
            super.wrapped.accept(defaultElement!!)
            step()
        } else {
            super.wrapped.accept(element)
        }
    }

    fun bindDefaultOnce(element: AddressDto) {
        refreshDefault()
        val model = AddressModel(
            name = element.name,
            city = element.city,
            street = element.street,
            houseNumber = element.houseNumber,
            loading = false,
            latitude = element.lat,
            longitude = element.lng
        )
        this.defaultElement = model
        accept(model)
    }

}
