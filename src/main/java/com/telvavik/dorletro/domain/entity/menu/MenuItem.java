/*
 * Describes one dish: its texts, price, weight, calories, two image urls, and links to tags and
 * modifier groups. The price and weight stay strings here, so any arithmetic must parse them
 * first. The links are ids that get resolved against the Menu's lists.
 */
package com.telvavik.dorletro.domain.entity.menu;

import java.util.List;

/**
 * A dish as the server sends it; the price stays the server's text.
 */
public class MenuItem {

    private long id;
    private String name;
    private String description;
    /**
     * Not parsed here. Turning it into a number, for example "120.50" into a BigDecimal, is up to
     * the caller, so a malformed string fails there, not when it is set.
     */
    private String price;
    private String weight;
    private int calories;
    private String thumbUrl;
    private String mainUrl;
    /**
     * Holds ids only; each tag id is resolved by the caller, and the list stays null if it is
     * never set.
     */
    private List<Long> tagIds;
    /**
     * Ids of the ModifierGroup entries that apply to this dish, held as plain numbers.
     */
    private List<Long> modifierGroupIds;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public List<Long> getModifierGroupIds() {
        return modifierGroupIds;
    }

    public void setModifierGroupIds(List<Long> modifierGroupIds) {
        this.modifierGroupIds = modifierGroupIds;
    }
}
