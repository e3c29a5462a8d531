/*
 * Holds one display row for an address. SearchToView fills coordinates with longitude first, then
 * latitude.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

data class ItemModel(
    val name: String,
    val address: String,
    val coordinates: List<Double>,
    val city : String,
    val street : String,
    val houseNumber : String,
    val area : String
)
