/*
 * One shopping-cart line: a menu item id, a quantity and the modifiers chosen for it, each held as
 * a ModifierInfo with an id and a count.
 */
package com.telvavik.dorletro.data.database;

import java.util.Collections;
import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

public class CartRecord {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_ITEM_ID = "itemId";

    public static final String COLUMN_COUNT = "count";

    @Column(COLUMN_ID)
    private Long id;

    private long itemId;

    private int count;

    /**
     * Package-private with no Column annotation. Use getModifiers to avoid seeing null.
     */
    List<ModifierInfo> modifiers;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setModifiers(List<ModifierInfo> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * Never returns null: a missing list becomes Collections.emptyList(), which cannot be
     * modified, so callers must call setModifiers instead of adding to the result.
     */
    public List<ModifierInfo> getModifiers() {
        if (modifiers == null) {
            modifiers = Collections.emptyList();
        }

        return modifiers;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Pairs a modifier id with how many of it were chosen for the cart line.
     */
    public static class ModifierInfo {
        private long id;
        private int count;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public ModifierInfo(long id, int count) {
            this.id = id;
            this.count = count;
        }
    }
}
