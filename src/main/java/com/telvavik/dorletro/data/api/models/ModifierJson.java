/*
 * Read-only form of one modifier as read from JSON. The stored Modifier repeats these fields, adds
 * setters and the owning dish id, and keeps the image as a plain string.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * A modifier of a dish: an option to pick (master replaces the dish price) or an add-on counted
 * between min_count and max_count (quantitative).
 */
public class ModifierJson {

    private long id;
    private String name;
    /**
     * BigDecimal keeps the price exact; it stays null when the JSON has no price.
     */
    private BigDecimal price;
    private ItemImageJson image;
    private boolean master;
    private boolean quantitative;

    /**
     * Primitive ints, so a missing min_count or max_count reads as 0.
     */
    @JsonProperty("min_count")
    private int minCount;

    @JsonProperty("max_count")
    private int maxCount;

    /**
     * The JSON key is default, a Java keyword, so the field takes another name and the annotation
     * maps it.
     */
    @JsonProperty("default")
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public ItemImageJson getImage() {
        return image;
    }

    public boolean isMaster() {
        return master;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
