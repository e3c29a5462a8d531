/*
 * Holds one stored order line as a Cupboard entity, with the chosen modifiers nested as
 * OrderItem.Modifier objects. The line links to its order through orderId. getOneItemPrice and
 * getModifiersDescription pass the whole item to Utils, so the price, count and modifiers must be
 * set before either is called.
 */
package com.telvavik.dorletro.data.database;

import com.telvavik.dorletro.utils.Utils;

import java.math.BigDecimal;
import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored line of an order: a dish, how many of it, and the modifiers chosen for it with their
 * prices at the time of the order.
 */
public class OrderItem {

    /**
     * Public column names, so queries can find rows by id and by owning order without repeating
     * the strings.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ORDER_ID = "orderId";

    /**
     * Boxed, so an item that was never stored can carry no id at all.
     */
    @Column(COLUMN_ID)
    private Long id;

    /**
     * Holds the _id of the owning Order row.
     */
    @Column(COLUMN_ORDER_ID)
    private long orderId;

    /**
     * Links the line back to a menu dish by id; the name and price are stored beside it as values
     * of their own.
     */
    private long menuItemId;

    private String name;

    private BigDecimal price;

    /**
     * Pieces of this dish in the order; FullOrder.getTotalItemCount adds these up across lines.
     */
    private int count;

    private List<Modifier> modifiers;

    public Long getId() {
        return id;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * A null list and an empty list both count as no modifiers, so callers can test this instead
     * of checking for null first.
     */
    public boolean hasModifiers() {
        return modifiers != null && !modifiers.isEmpty();
    }

    /**
     * Price of one piece with its modifiers, see Utils.calculateDishPrice.
     */
    public BigDecimal getOneItemPrice() {
        return Utils.calculateDishPrice(this);
    }

    public String getModifiersDescription() {
        return Utils.getModifiersDescription(this);
    }

    /**
     * A modifier as it was chosen in the order.
     */
    public static class Modifier {

        private long id;
        private String name;
        private BigDecimal price;
        private int count;
        private boolean master;
        private String image;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isMaster() {
            return master;
        }

        public void setMaster(boolean master) {
            this.master = master;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
