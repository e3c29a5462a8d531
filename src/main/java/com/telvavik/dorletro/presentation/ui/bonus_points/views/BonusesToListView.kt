/*
 * Maps the bonus list feature's state to the list view's model: its points and its last-page flag.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import com.telvavik.dorletro.presentation.ui.bonus_points.bonus_feature.BonusListFeature

object BonusesToListView : Function1<BonusListFeature.State, ListModel> {
    override fun invoke(p1: BonusListFeature.State): ListModel {
        return ListModel(p1.points, p1.maxPage)
    }
}
