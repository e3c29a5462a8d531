/*
 * Holds one reverse-geocoded address for the map screen; latitude and longitude default to -1.0
 * when not given.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

data class AddressModel(val name: String?,
                        val city: String?,
                        val street: String?,
                        val houseNumber: String?,
                        val loading: Boolean,
                        val latitude: Double = -1.0,
                        val longitude: Double = -1.0) {

    /**
     * True only when all four text parts are null or empty; the loading flag and coordinates are
     * ignored.
     */
    val isEmpty: Boolean
        get() = name.isNullOrEmpty() && city.isNullOrEmpty() && street.isNullOrEmpty() && houseNumber.isNullOrEmpty()

    val address: String
        get() = (city ?: "") + " " + (street ?: "")
}
