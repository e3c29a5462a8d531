/*
 * Single flag telling LocationButton whether to show the location button.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.map.views

data class LocationButtonModel(val visible: Boolean)
