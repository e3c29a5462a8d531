package com.telvavik.dorletro.presentation.ui.events.adapters

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.telvavik.dorletro.presentation.ui.events.EventItemClickListener
import com.telvavik.dorletro.presentation.ui.events.EventViewModel

/**
 * Shared by news lists; every holder receives the same click listener.
 */
class NewsAdapter(private val clickListener: EventItemClickListener) :
    PagedListAdapter<EventViewModel, NewsHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHolder {
        return NewsHolder(parent, clickListener)
    }

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item!!)
    }

    companion object {
        /**
         * Tells the PagedListAdapter how to compute list differences when new PagedLists arrive.
         */
        private val diffCallback: DiffUtil.ItemCallback<EventViewModel> =
            object : DiffUtil.ItemCallback<EventViewModel>() {
                // Same id means the same event, so a changed title or images counts as an update
                // rather than a new row.
                override fun areItemsTheSame(
                    oldItem: EventViewModel,
                    newItem: EventViewModel
                ): Boolean = oldItem.id == newItem.id

                /**
                 * Note that in kotlin, == checking on data classes compares that contents of the data
                 * classes, not referential equality, so this check is like comparing all the fields of
                 * the [EventViewModel] data class.
                 */
                override fun areContentsTheSame(
                    oldItem: EventViewModel,
                    newItem: EventViewModel
                ): Boolean = oldItem == newItem
            }
    }
}
