/*
 * Carries recommended menu items plus the cart manager; defaults give no loading, full list, and
 * item id -1.
 */
package com.telvavik.dorletro.presentation.ui.cart

import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager

data class RecommendModel(
    val recommend: List<MenuItem>,
    val cartManager: CartManager?,
    val showLoading: Boolean = false,
    val justUpdateList: Boolean = false,
    val itemUpdateId: Long = -1L
)
