/*
 * Callbacks from recommendation rows: cart changes, reported either as new-insert-or-not with the
 * cart or by item id, and taps on a row.
 */
package com.telvavik.dorletro.presentation.ui.cart.adapter

import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager

interface  OnRecommendListener {
    fun onItemChange(
        newInsert: Boolean,
        cartManager: CartManager
    )

    fun onItemChange(menuItemId: Long)

    fun onItemClick(item: MenuItem)
}
