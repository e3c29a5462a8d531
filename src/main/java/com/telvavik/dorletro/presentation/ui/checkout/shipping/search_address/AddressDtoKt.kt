/*
 * Copies an AddressDto into a database Address; a null house number becomes empty, and address
 * stays empty when city, street and house number hold only spaces.
 */
@file:JvmName("AddressDtoKt")

package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address

import com.telvavik.dorletro.data.api.models.Coordinates
import com.telvavik.dorletro.data.database.Address

fun AddressDto.toOldAddress(): Address {
    val oldAddress = Address()
    oldAddress.city = city
    oldAddress.building = this.houseNumber ?: ""
    oldAddress.street = street
    oldAddress.address =
        if (this.address.replace(" ", "").isEmpty()) "" else "$city $street"
    oldAddress.coordinates = Coordinates(lat, lng)
    return oldAddress
}
