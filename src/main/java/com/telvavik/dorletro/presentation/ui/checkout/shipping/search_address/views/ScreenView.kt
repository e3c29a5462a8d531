/*
 * Renders view-model snapshots, received as an RxJava Consumer, onto a progress view and an
 * address list. The constructor gives the list a linear layout manager, the address adapter and
 * dividers that match the manager's orientation. After that, accept only has to toggle visibility
 * and pass in items.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvavik.dorletro.presentation.widget.BaseItemListAdapter
import io.reactivex.functions.Consumer

class ScreenView(
    private val progress: View,
    val recyclerView: RecyclerView,
    val listener: BaseItemListAdapter.OnItemClickListener<ItemModel>
) : Consumer<ViewModel> {

    private val adapter = AddressAdapter(listener)

    init {
        val manager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(recyclerView.context, manager.orientation)
        )
    }

    override fun accept(model: ViewModel) {
        if (model.loading) {
            progress.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            progress.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Items are only passed in when not loading. During a load, the previous rows stay in
            // the adapter but are hidden.
            adapter.setData(model.items)
        }
        if (model.showEmpty) {

        }
    }


}
