/*
 * Events from the UI; the one case, UiLocation, carries an address.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto

sealed class UIEvent {
    data class UiLocation(val addressDto: AddressDto) : UIEvent()
}
