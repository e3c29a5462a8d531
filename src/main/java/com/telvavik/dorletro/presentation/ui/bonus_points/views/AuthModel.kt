/*
 * Carries whether the user is authenticated, for the login view to render.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

data class AuthModel(
        val isAuth: Boolean
)
