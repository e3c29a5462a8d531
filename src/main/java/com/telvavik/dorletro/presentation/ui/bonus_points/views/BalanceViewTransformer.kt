/*
 * Turns the bonus balance feature's state into the balance view's model, keeping only the bonus
 * amount.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusBalance

object BalanceViewTransformer : Function1<BonusBalance.State, ViewModel> {
    override fun invoke(p1: BonusBalance.State): ViewModel {
        return ViewModel(
                amount = p1.bonusAmount
        )
    }
}
