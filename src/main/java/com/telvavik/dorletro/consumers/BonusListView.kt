/*
 * Consumes ListModel updates, appending items to the adapter and dropping all scroll listeners
 * once the last page has arrived.
 */
package com.telvavik.dorletro.consumers

import androidx.recyclerview.widget.RecyclerView
import com.telvavik.dorletro.presentation.ui.bonus_points.adapter.BonusPointAdapter
import io.reactivex.functions.Consumer

class BonusListView(
    val adapter: BonusPointAdapter,
    val recyclerView: RecyclerView
) : Consumer<ListModel> {
    override fun accept(t: ListModel) {
        adapter.addItems(t.items)
        // When maxPage is true, every scroll listener on the recycler view is removed, so
        // scroll-driven loading stops after the final page.
        if (t.maxPage)
            recyclerView.clearOnScrollListeners()
    }
}
