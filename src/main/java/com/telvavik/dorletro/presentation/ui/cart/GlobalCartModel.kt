/*
 * Carries cart updates for the global cart view; both flags default to false and itemUpdateId
 * defaults to -1.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.data.database.Region
import com.telvavik.dorletro.entity.CartManager

data class GlobalCartModel(
        val itemInserted: Boolean = false,
        val updateItemCount: Boolean = false,
        val cartManager: CartManager?,
        val region: Region?,
        val itemUpdateId: Long = -1
)
