/*
 * View state that RegionToView and ZoneToView build from feature states; neither of them sets
 * address.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog

import com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.AddressDto

import java.math.BigDecimal

data class RegionModel(
    val loading: Boolean,
    val showDeliveryPrice: Boolean,
    val shouldClose: Boolean,
    var minDeliveryPrice: BigDecimal? = null,
    val deliveryTime: Long = -1L,
    val throwable: Throwable? = null,
    var address: AddressDto? = null
)
