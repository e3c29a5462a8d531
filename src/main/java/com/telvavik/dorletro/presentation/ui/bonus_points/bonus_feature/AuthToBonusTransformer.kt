package com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature

import com.telvavik.dorletro.presentation.ui.bonus_points.auth_feautre.AuthFeature

// Maps any auth state to a LoadBalance wish
object AuthToBonusTransformer : Function1<AuthFeature.State, BonusBalance.Wish> {
    /**
     * The auth value is ignored: every emitted state reloads the balance, authorized or not.
     */
    override fun invoke(p1: AuthFeature.State): BonusBalance.Wish = BonusBalance.Wish.LoadBalance
}
