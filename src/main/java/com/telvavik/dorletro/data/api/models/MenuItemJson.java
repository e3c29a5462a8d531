/*
 * Menu item as read by Jackson with unknown keys ignored: name, description, price as a string,
 * calories, weight, tag ids, image and modifier group ids. getDescription and getModifierGroupIds
 * return an empty value instead of null, but getTagIds can return null. getModifierGroupIdsMap
 * turns the group id list into a map whose keys and values are the same ids. The map is built once
 * and then reused.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItemJson {

    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("price")
    private String price;

    @JsonProperty("calories")
    private int calories;

    @JsonProperty("weight")
    private String weight;

    @JsonProperty("menu_tags_ids")
    private List<Long> tagIds;

    @JsonProperty("image")
    private ItemImageJson image;

    @JsonProperty("modifier_groups_ids")
    private List<Long> modifierGroupIds;

    /**
     * Starts empty and is filled only by getModifierGroupIdsMap.
     */
    @JsonIgnoreProperties
    private HashMap<Long, Long> modifierGroupMap = new HashMap<>();

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(final int calories) {
        this.calories = calories;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(final String weight) {
        this.weight = weight;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setImage(final ItemImageJson image) {
        this.image = image;
    }

    public ItemImageJson getImage() {
        return image;
    }

    public void setModifierGroupIds(final List<Long> modifierGroupIds) {
        this.modifierGroupIds = modifierGroupIds;
    }

    public List<Long> getModifierGroupIds() {
        return modifierGroupIds == null ? Collections.emptyList() : modifierGroupIds;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    // Lazily builds a lookup map of the modifier group ids
    public HashMap<Long, Long> getModifierGroupIdsMap() {
        // A non-empty map is returned as built and the id list is not read again, so later calls
        // to setModifierGroupIds do not change it.
        if (!modifierGroupMap.isEmpty())
            return modifierGroupMap;
        // With null or empty ids the map stays empty, so the next call scans again.
        if (modifierGroupIds != null) {
            // Example: ids [3, 7, 3] give {3=3, 7=7}, with duplicates collapsing; a null element
            // would throw when unboxed to long.
            for (long id : modifierGroupIds) {
                modifierGroupMap.put(id, id);
            }
        }
        return modifierGroupMap;
    }
}
