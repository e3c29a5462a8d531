/*
 * Maps the auth feature's state to the login view's model by copying only its isAuth flag.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature

object AuthToLoginTransformer : Function1<AuthFeature.State, AuthModel> {
    override fun invoke(p1: AuthFeature.State): AuthModel {
        return AuthModel(
                isAuth = p1.isAuth
        )
    }
}
