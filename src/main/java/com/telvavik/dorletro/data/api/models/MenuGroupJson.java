/*
 * One menu group as read from JSON, with getters only; the menu package extends it with parent and
 * child links.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * A menu group and the ids of its dishes, in menu order.
 */
public class MenuGroupJson {

    /**
     * A primitive long, so a group without an id reads as 0.
     */
    private long id;
    private String name;

    @JsonProperty("image_url")
    private String imageUrl;

    @JsonProperty("menu_items_ids")
    private List<Long> menuItemsIds;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Long> getMenuItemsIds() {
        // Returns an empty immutable list when menu_items_ids is missing, so callers must not add
        // to the result.
        return menuItemsIds == null ? Collections.emptyList() : menuItemsIds;
    }
}
