package com.telvavik.dorletro.consumers

import com.telvavik.dorletro.data.database.BonusPoint

/**
 * Bonus points for one update, plus whether the last page has been reached.
 */
data class ListModel(val items: List<BonusPoint>, val maxPage: Boolean)
