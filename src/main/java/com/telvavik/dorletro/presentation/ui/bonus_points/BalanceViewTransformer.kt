/*
 * Builds the balance view model from the bonus balance state, taking only its bonus amount.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import com.telvavik.dorletro.consumers.ViewModel
import com.telvavik.dorletro.features.BonusBalance

object BalanceViewTransformer: Function1<BonusBalance.State, ViewModel> {
    override fun invoke(state: BonusBalance.State): ViewModel =
        ViewModel(amount = state.bonusAmount)
}
