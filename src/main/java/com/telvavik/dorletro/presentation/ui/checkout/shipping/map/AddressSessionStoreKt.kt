/*
 * Converts the map screen's AddressModel into the database Address, copying city and coordinates
 * and folding the house number into the street.
 */
@file:JvmName("AddressSessionStoreKt")

package com.telvavik.dorletro.presentation.ui.checkout.shipping.map

import com.telvavik.dorletro.data.api.models.Coordinates
import com.telvavik.dorletro.data.database.Address
import com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views.AddressModel

fun AddressModel.toOldAddress() =
    Address().apply {
        city = this@toOldAddress.city
        building = this@toOldAddress.houseNumber ?: ""
        // Example: street "Main" with house number "5" gives "Main, 5"; a null or empty house
        // number leaves the street as is.
        street = this@toOldAddress.street + if (this@toOldAddress.houseNumber.isNullOrEmpty()) "" else ", ${this@toOldAddress.houseNumber}"
        // An address of only spaces becomes empty; otherwise it is kept unchanged.
        address = if (this@toOldAddress.address.replace(" ", "").isEmpty()) "" else this@toOldAddress.address
        coordinates = Coordinates(latitude = this@toOldAddress.latitude, longitude = this@toOldAddress.longitude)
    }
