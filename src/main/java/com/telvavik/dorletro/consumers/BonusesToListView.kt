/*
 * Maps BonusListFeature state to ListModel, copying the points list and maxPage flag.
 */
package com.telvavik.dorletro.consumers

import com.telvavik.dorletro.features.BonusListFeature

object BonusesToListView : (BonusListFeature.State) -> ListModel {
    override fun invoke(state: BonusListFeature.State): ListModel {
        return ListModel(state.points, state.maxPage)
    }
}
