/*
 * Recommendation list adapter that diffs MenuItem lists asynchronously and renders every row
 * through one RecommendDelegate, which holds the CartManager the counters read from.
 */
package com.telvavik.dorletro.presentation.ui.cart.adapter

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager

class RecommendAdapter(
    itemListener: OnRecommendListener
) : AsyncListDifferDelegationAdapter<MenuItem>(DiffCallback()) {
    val recommends: RecommendDelegate = RecommendDelegate(itemListener)
    fun setCartManager(cartManager: CartManager) {
        recommends.cartManager = cartManager
        // Rebinds all rows so their counters read from the new cart.
        notifyDataSetChanged()
    }

    init {
        this.delegatesManager.addDelegate(recommends)
    }
    /**
     * Searches by serverId and notifies only the first matching position, with a -1 payload; if
     * nothing matches, nothing is notified.
     */
    fun updateItem(menuServerId: Long) {
        val itemCount = itemCount
        if (itemCount > 0) {
            var i = 0
            while (i < itemCount) {
                if (items[i].serverId == (menuServerId)) {
                    notifyItemChanged(i, -1)
                    break
                }
                i++
            }
        }
    }
}
