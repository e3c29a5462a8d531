/*
 * Feeds paged promo events into PromoHolder rows. The paged list supplies the items, and the
 * shared diff callback lets the adapter work out which rows moved or changed when a new list is
 * submitted.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.telvavik.dorletro.presentation.ui.events.EventItemClickListener
import com.telvavik.dorletro.presentation.ui.events.EventViewModel

class PromoAdapter constructor(private val clickListener: EventItemClickListener) :
    PagedListAdapter<EventViewModel, PromoHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoHolder =
        PromoHolder(parent, clickListener)

    override fun onBindViewHolder(holder: PromoHolder, position: Int) {
        getItem(position)!!.let {
            holder.bind(it)
        }
    }

    companion object {
        /**
         * Rows are matched by id, and a matched row is rebound only when the two models differ by
         * equals.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<EventViewModel>() {
            override fun areItemsTheSame(oldItem: EventViewModel, newItem: EventViewModel): Boolean {
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: EventViewModel, newItem: EventViewModel): Boolean {
                return oldItem == newItem
            }
        }
    }
}
