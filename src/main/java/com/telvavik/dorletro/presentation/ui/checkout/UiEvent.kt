/*
 * Sealed base for checkout UI events, so instances come only from its subclasses.
 */
package com.telvavik.dorletro.presentation.ui.checkout

sealed class UiEvent private constructor()
