/*
 * Events the bonus history screen emits to its feature bindings.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

sealed class UiEvent {
    object LoginClicked: UiEvent()
    object ActivityResult: UiEvent()
    object LoadMore: UiEvent()
}
