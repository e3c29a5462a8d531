/*
 * Maps every auth state emission, whatever it holds, to a request to load the bonus list.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import com.telvavik.dorletro.features.AuthFeature
import com.telvavik.dorletro.features.BonusListFeature

object AuthToBonusListTransformer: Function1<AuthFeature.State, BonusListFeature.Wish> {
    override fun invoke(p1: AuthFeature.State): BonusListFeature.Wish =
        BonusListFeature.Wish.LoadBonuses
}
