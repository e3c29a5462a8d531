/*
 * Turns a returned successful login into an auth check and maps every other UI event to null.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import com.telvavik.dorletro.features.AuthFeature

object EventToAuthTransformer : Function1<UiEvent,  AuthFeature.Wish?>{
    override fun invoke(uiEvent: UiEvent): AuthFeature.Wish? =
        when(uiEvent) {
            is UiEvent.ActivityResult -> AuthFeature.Wish.Check
            else -> null
        }
}
