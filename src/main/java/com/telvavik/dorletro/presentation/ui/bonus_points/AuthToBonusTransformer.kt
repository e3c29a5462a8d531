/*
 * Maps every auth state emission, whatever it holds, to a request to load the balance.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import com.telvavik.dorletro.features.AuthFeature
import com.telvavik.dorletro.features.BonusBalance

object AuthToBonusTransformer : Function1<AuthFeature.State,  BonusBalance.Wish> {
    override fun invoke(p1: AuthFeature.State): BonusBalance.Wish = BonusBalance.Wish.LoadBalance

}
