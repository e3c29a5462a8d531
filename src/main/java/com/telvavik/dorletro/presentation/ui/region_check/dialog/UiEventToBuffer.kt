/*
 * Extracts the address carried by a UI event.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto


object UiEventToBuffer : Function1<UIEvent, AddressDto?> {

    override fun invoke(p1: UIEvent): AddressDto? {
        // The sealed class makes this when exhaustive, so a new event needs a branch here.
        return when (p1) {
            is UIEvent.UiLocation -> p1.addressDto
        }
    }
}
