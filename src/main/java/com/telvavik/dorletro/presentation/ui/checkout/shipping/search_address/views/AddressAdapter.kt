/*
 * Shows address results as rows of city above "street, houseNumber", followed by one extra row
 * that calls the listener's onNoItemClick when clicked. The row type depends only on position. For
 * this to work, getItemCount, getItemViewType, createView and bindView must all agree that
 * positions below data.size are addresses and that the last position is the button row.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping.search_address.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvavik.dorletro.R
import com.telvavik.dorletro.presentation.widget.BaseItemListAdapter

class AddressAdapter(
    listener: BaseItemListAdapter.OnItemClickListener<ItemModel>
) : BaseItemListAdapter<ItemModel>(listener) {

    private var TYPE_STREET = 0
    private val TYPE_BUTTON = 1

    override fun bindView(viewHolder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_STREET) {
            val root = viewHolder.itemView
            root.findViewById<TextView>(R.id.title)
                .text = data[position].city
            root.findViewById<TextView>(R.id.description)
                .text = data[position].street + ", " + data[position].houseNumber
        } else {
            viewHolder.itemView.setOnClickListener { listener.onNoItemClick() }
        }
    }

    override fun createView(parent: ViewGroup, viewType: Int): View {
        return if (viewType == TYPE_STREET) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_custom_street, parent, false)
        }
    }

    // One extra row at the end for the custom street button
    override fun getItemCount(): Int {
        super.getItemCount()
        // For example, three addresses give four rows and position 3 is the button. An empty list
        // still shows the button row.
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < data.size) TYPE_STREET else TYPE_BUTTON
    }
}
