/*
 * Holds one modifier of a dish as Cupboard stores it: a plain bean with its row id in the "_id"
 * column, the id of its dish, name, image, price, the master, quantitative and default flags,
 * count bounds and position. Nothing is computed or checked here, and each value is read back
 * exactly as it was set.
 */
package com.telvavik.dorletro.data.database;

import java.math.BigDecimal;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored modifier of a dish. A master modifier replaces the dish price; the others add their
 * price per piece.
 */
public class Modifier {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private long menuItemId;

    private String name;

    private String image;

    /**
     * BigDecimal keeps prices as exact decimals, so sums of modifier and dish prices carry no
     * binary rounding.
     */
    private BigDecimal price;

    private boolean master;

    private boolean quantitative;

    /**
     * Because the field is named isDefault, its getter is isDefault() and its setter is
     * setDefault(...).
     */
    private boolean isDefault;

    /**
     * minCount and maxCount are stored as given: no setter checks that minCount is at most
     * maxCount or that either is non-negative.
     */
    private int minCount;

    private int maxCount;

    /**
     * Place in its group; modifiers are read back ordered by it.
     */
    private int position;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

    public void setQuantitative(boolean quantitative) {
        this.quantitative = quantitative;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
