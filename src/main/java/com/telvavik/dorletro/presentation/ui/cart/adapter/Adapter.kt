/*
 * Top-level helpers that tie a menu item's morphing add/remove button to a shared CartManager.
 * setupMorphingButton installs a listener: the main and plus actions either open
 * EditModifiersActivity or add one unit to the cart, and the minus action removes one unit. After
 * each cart change it reports to the OnRecommendListener and calls updateButton, which reads the
 * item's count back from the same CartManager to refresh the counter label.
 */
package com.telvavik.dorletro.presentation.ui.cart.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.robinhood.ticker.TickerView
import com.telvavik.dorletro.data.database.MenuItem
import com.telvavik.dorletro.entity.CartManager
import com.telvavik.dorletro.presentation.ui.modifiers.EditModifiersActivity
import com.telvavik.dorletro.presentation.widget.MorphingButton
import com.telvavik.dorletro.utils.Analytics
import com.telvavik.dorletro.utils.WhereIs

/**
 * Shows this item's cart count on the counter and hides the label when the count is not positive;
 * for example, 3 shows "3" and 0 sets it to GONE.
 */
fun updateButton(
    morphingButton: MorphingButton, count: TickerView, counter: TextView,
    menuItem: MenuItem,
    animate: Boolean,
    cartManager: CartManager
) {
    val orderCount = cartManager.getCount(menuItem)

    counter.text = orderCount.toString()
    counter.visibility = if (orderCount > 0) View.VISIBLE else View.GONE
}

fun setupMorphingButton(
    morphingButton: MorphingButton, count: TickerView, counter: TextView,
    menuItem: MenuItem,
    cartManager: CartManager,
    context: Context,
    listener: OnRecommendListener
) {
    // With no item list in the cart, the button gets no listener and the counter is not refreshed.
    if (cartManager.items == null) return
    // At most 99 units of one item can be in the cart
    morphingButton.setButton2Enabled(cartManager.getCount(menuItem) < CartManager.MAX_ITEM_COUNT)
    morphingButton.setMorphingListener(object : MorphingButton.MorphingListener {
        override fun onMainButton(button: MorphingButton) {
            // Items with modifiers are not added here; options are chosen in
            // EditModifiersActivity, so the cart and counter stay untouched.
            if (menuItem.hasModifiers()) {
                context.startActivity(
                    EditModifiersActivity.createIntent(
                        context,
                        menuItem.serverId, WhereIs.MENU
                    )
                )
            } else {
                // Comparing the list size before and after addItem shows whether a new cart entry
                // was created (size 2 to 3) or an existing entry's quantity went up (size
                // unchanged).
                val oldSize = cartManager.items.size
                cartManager.addItem(menuItem)
                val isNewInsert = cartManager.items.size > oldSize
                listener.onItemChange(
                    isNewInsert,
                    cartManager
                )
                // When only a quantity changed, the item id is also sent so the matching row can
                // be refreshed.
                if (!isNewInsert) {
                    listener.onItemChange(menuItem.serverId)
                }
                updateButton(morphingButton, count, counter, menuItem, true, cartManager)
                Analytics.logItemAddedToCart(menuItem, WhereIs.MENU, cartManager.items.size)
            }
        }

        override fun onButtonOne(button: MorphingButton) {
            // The minus path only ever reports by item id, even if removing the unit drops the
            // entry from the cart.
            Analytics.logCartMinusButtonClicked(cartManager.removeItem(menuItem), WhereIs.MENU)
            listener.onItemChange(menuItem.serverId)
            // Plus becomes enabled again once the count falls below the cap.
            morphingButton.setButton2Enabled(cartManager.getCount(menuItem) < CartManager.MAX_ITEM_COUNT)
            updateButton(morphingButton, count, counter, menuItem, true, cartManager)
        }

        override fun onButtonTwo(button: MorphingButton) {
            // The cap is checked again on tap, whatever the plus button's enabled state.
            if (cartManager.getCount(menuItem) >= CartManager.MAX_ITEM_COUNT) {
                return
            }
            if (menuItem.hasModifiers()) {
                context.startActivity(
                    EditModifiersActivity.createIntent(
                        context,
                        menuItem.serverId,
                        WhereIs.MENU
                    )
                )
            } else {
                val oldSize = cartManager.items.size
                Analytics.logCartPlusButtonClicked(cartManager.addItem(menuItem), WhereIs.MENU)
                val isNewInsert = cartManager.items.size > oldSize
                listener.onItemChange(isNewInsert, cartManager)
                if (!isNewInsert) {
                    listener.onItemChange(menuItem.serverId)
                }
                morphingButton.setButton2Enabled(cartManager.getCount(menuItem) < CartManager.MAX_ITEM_COUNT)
                updateButton(morphingButton, count, counter, menuItem, true, cartManager)
            }
        }
    })
    // Initial refresh so a freshly bound row shows the current count before any tap.
    updateButton(morphingButton, count, counter, menuItem, true, cartManager)
}
