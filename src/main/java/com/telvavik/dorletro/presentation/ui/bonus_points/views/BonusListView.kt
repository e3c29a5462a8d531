/*
 * Hands each list model's bonus points to the adapter and detaches the list's scroll callbacks
 * once the last page has arrived.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import androidx.recyclerview.widget.RecyclerView

import com.telvavik.dorletro.presentation.ui.bonus_points.adapter.BonusPointAdapter

import io.reactivex.functions.Consumer

class BonusListView(
        val adapter: BonusPointAdapter,
        val recyclerView: RecyclerView
) : Consumer<ListModel> {
    override fun accept(model: ListModel) {
        adapter.addItems(model.items)
        // Once maxPage is set, every scroll listener on the list is removed, so none of them fires
        // again.
        if (model.maxPage) {
            recyclerView.clearOnScrollListeners()
        }
    }
}
