/*
 * Whole menu as read by Jackson: a timestamp, the menu groups, the menu items and the tags, each
 * list under its snake_case key. These list getters return null when a key is missing, so callers
 * must check. The timestamp is a primitive long and reads as 0 when absent.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.data.api.models.menu.TagJson;

import java.util.List;

public class MenuResponse {

    private long timestamp;
    @JsonProperty("menu_groups")
    private List<MenuGroupJson> menuGroups;
    @JsonProperty("menu_items")
    private List<MenuItemJson> menuItems;
    @JsonProperty("tags")
    private List<TagJson> tags;

    public long getTimestamp() {
        return timestamp;
    }

    public List<MenuGroupJson> getMenuGroups() {
        return menuGroups;
    }

    public void setMenuGroups(final List<MenuGroupJson> menuGroups) {
        this.menuGroups = menuGroups;
    }

    public List<MenuItemJson> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(final List<MenuItemJson> menuItems) {
        this.menuItems = menuItems;
    }

    public List<TagJson> getTags() {
        return tags;
    }

    public void setTags(final List<TagJson> tags) {
        this.tags = tags;
    }

}
