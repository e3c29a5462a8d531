/*
 * Pairs a cart record, which carries the count and chosen modifiers, with its menu item to work
 * out prices and a modifier description. getPrice builds on getOneItemPrice, which chooses between
 * the item's own price and a modifier-based calculation. The deleted flag is only stored here and
 * plays no part in pricing.
 */
package com.telvavik.dorletro.entity;

import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.utils.Utils;

import java.math.BigDecimal;

public class CartItem {

    private CartRecord cartRecord;
    private MenuItem menuItem;
    private boolean deleted;

    public CartItem(CartRecord cartRecord, MenuItem menuItem) {
        this.cartRecord = cartRecord;
        this.menuItem = menuItem;
    }

    /**
     * Items without modifiers use the menu price directly; otherwise Utils.calculateDishPrice
     * combines the item with the record's selected modifiers. Both menuItem and cartRecord must be
     * non-null.
     */
    public BigDecimal getOneItemPrice() {
        if (!menuItem.hasModifiers()) {
            return getMenuItem().getPrice();
        } else {
            return Utils.calculateDishPrice(menuItem, cartRecord.getModifiers());
        }
    }

    /**
     * Unit price times count, e.g. 150 with a count of 3 gives 450. BigDecimal keeps the result
     * exact.
     */
    public BigDecimal getPrice() {
        return getOneItemPrice().multiply(BigDecimal.valueOf(getCartRecord().getCount()));
    }

    /**
     * Built from the same menu item and record modifiers that drive the modifier-based price.
     */
    public String getModifiersDescription() {
        return Utils.getModifiersDescription(menuItem, cartRecord.getModifiers());
    }

    public CartRecord getCartRecord() {
        return cartRecord;
    }

    public void setCartRecord(CartRecord cartRecord) {
        this.cartRecord = cartRecord;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
