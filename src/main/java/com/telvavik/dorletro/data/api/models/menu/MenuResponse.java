/*
 * Holds a full menu payload as parsed by Jackson: menu groups, menu items, tags, modifiers and
 * modifier groups, each a list bound to its JSON key, plus a long timestamp. The class-level
 * ignoreUnknown setting lets the parse succeed when the payload carries keys this class does not
 * map. Every list has a getter and a setter. The timestamp has only a getter.
 */
package com.telvavik.dorletro.data.api.models.menu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ModifierGroupJson;
import com.telvavik.dorletro.data.api.models.ModifierJson;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuResponse {

    @JsonProperty("menu_groups")
    private List<MenuGroupJson> menuGroups;

    @JsonProperty("menu_items")
    private List<MenuItemJson> menuItems;

    /**
     * The JSON key is "menu_tags" while the field is named tags, so renaming the field or its
     * accessors does not change the binding.
     */
    @JsonProperty("menu_tags")
    private List<TagJson> tags;

    private List<ModifierJson> modifiers;

    @JsonProperty("modifier_groups")
    private List<ModifierGroupJson> modifierGroups;

    /**
     * This field binds by its own name. With no setter, only parsing fills it, and it stays 0 when
     * the payload omits it.
     */
    private long timestamp;

    /**
     * Public no-argument constructor that Jackson uses to create the instance before it sets the
     * fields.
     */
    public MenuResponse() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<MenuGroupJson> getMenuGroups() {
        return menuGroups;
    }

    public void setMenuGroups(List<MenuGroupJson> menuGroups) {
        this.menuGroups = menuGroups;
    }

    public List<MenuItemJson> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItemJson> menuItems) {
        this.menuItems = menuItems;
    }

    public List<TagJson> getTags() {
        return tags;
    }

    public void setTags(List<TagJson> tags) {
        this.tags = tags;
    }

    public List<ModifierJson> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<ModifierJson> modifiers) {
        this.modifiers = modifiers;
    }

    public List<ModifierGroupJson> getModifierGroups() {
        return modifierGroups;
    }

    public void setModifierGroups(List<ModifierGroupJson> modifierGroups) {
        this.modifierGroups = modifierGroups;
    }
}
