/*
 * Maps AuthFeature state to AuthModel, keeping only the isAuth flag.
 */
package com.telvavik.dorletro.consumers

import com.telvavik.dorletro.features.AuthFeature

object AuthToLoginTransformer : (AuthFeature.State) -> AuthModel {
    override fun invoke(state: AuthFeature.State): AuthModel {
        return AuthModel(state.isAuth)
    }
}
