/*
 * Diff rules for the recommendation list: two items count as the same entry, and as unchanged,
 * exactly when their serverId values are equal.
 */
package com.telvavik.dorletro.presentation.ui.cart.adapter

import androidx.recyclerview.widget.DiffUtil

import com.telvavik.dorletro.data.database.MenuItem

internal class DiffCallback : DiffUtil.ItemCallback<MenuItem>() {
    override fun areItemsTheSame(oldItem: MenuItem, newItem: MenuItem): Boolean {
        return oldItem.serverId == newItem.serverId
    }

    override fun areContentsTheSame(oldItem: MenuItem, newItem: MenuItem): Boolean {
        return oldItem.serverId == newItem.serverId
    }
}
