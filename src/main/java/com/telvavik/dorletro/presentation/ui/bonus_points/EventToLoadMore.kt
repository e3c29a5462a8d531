/*
 * Passes only the LoadMore scroll event on as a request for more bonuses and maps other events to
 * null.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points

import com.telvavik.dorletro.features.BonusListFeature

object EventToLoadMore: Function1<UiEvent,  BonusListFeature.Wish?>{
    override fun invoke(uiEvent: UiEvent): BonusListFeature.Wish? =
        when(uiEvent) {
            is UiEvent.LoadMore -> BonusListFeature.Wish.LoadMoreBonuses
            else -> null
        }
}
