/*
 * One render step for the bonus list: the points plus whether the last page arrived.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import com.telvavik.dorletro.data.database.BonusPoint

data class ListModel(
        val items: List<BonusPoint>,
        val maxPage: Boolean
)
