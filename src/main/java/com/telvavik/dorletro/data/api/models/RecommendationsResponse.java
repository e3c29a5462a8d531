/*
 * Reads the recommended menu items of a response and skips unknown keys. getMenuItems returns
 * null, not an empty list, when the menu_items key is absent.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationsResponse {

    @JsonProperty("menu_items")
    private List<MenuItemJson> menuItems;

    public List<MenuItemJson> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItemJson> menuItems) {
        this.menuItems = menuItems;
    }
}
