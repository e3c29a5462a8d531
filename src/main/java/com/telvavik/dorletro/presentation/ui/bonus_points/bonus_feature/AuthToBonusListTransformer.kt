package com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature

import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature

// Maps any auth state to a LoadBonuses wish
object AuthToBonusListTransformer : Function1<AuthFeature.State, BonusListFeature.Wish> {
    /**
     * The auth value is ignored: every emitted state reloads the list, authorized or not.
     */
    override fun invoke(p1: AuthFeature.State): BonusListFeature.Wish = BonusListFeature.Wish.LoadBonuses
}
