/*
 * UI events for the address search screen. ChangeText carries a text string.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

sealed class UiEvent {

    data class ChangeText(val text: String) : UiEvent()

}
