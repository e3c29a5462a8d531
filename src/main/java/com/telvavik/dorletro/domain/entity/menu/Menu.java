/*
 * Carries a region's menu as four flat lists rather than a tree: groups, dishes, modifier groups
 * and modifiers. The links between them are ids held in the entries themselves, so a reader looks
 * entries up by id in these lists. Any list stays null until its setter runs.
 */
package com.telvavik.dorletro.domain.entity.menu;

import java.util.List;

/**
 * The whole menu of a region: groups, dishes, and the modifier groups and modifiers the dishes
 * refer to by id.
 */
public class Menu {

    private List<MenuGroup> menuGroups;
    private List<MenuItem> menuItems;
    private List<ModifierGroup> modifierGroups;
    private List<Modifier> modifiers;

    public List<MenuGroup> getMenuGroups() {
        return menuGroups;
    }

    public void setMenuGroups(List<MenuGroup> menuGroups) {
        this.menuGroups = menuGroups;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public List<ModifierGroup> getModifierGroups() {
        return modifierGroups;
    }

    public void setModifierGroups(List<ModifierGroup> modifierGroups) {
        this.modifierGroups = modifierGroups;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }
}
