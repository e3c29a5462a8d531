/*
 * Holds one menu group as a parent row plus a mutable list of child groups for an expandable list,
 * reporting the children through the parent-item interface and always starting collapsed.
 */
package com.telvavik.dorletro.presentation.ui.groups.models;

import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.presentation.ui.groups.expand_adapter.ParentListItem;

import java.util.ArrayList;
import java.util.List;

public class MenuCategory implements ParentListItem {
    private MenuGroup group;
    private List<MenuGroup> subMenu = new ArrayList<>();

    public MenuGroup getGroup() {
        return group;
    }

    public void setGroup(MenuGroup group) {
        this.group = group;
    }

    @Override
    public List<MenuGroup> getChildItemList() {
        return subMenu;
    }

    public void setSubMenu(List<MenuGroup> subMenu) {
        this.subMenu = subMenu;
    }

    /**
     * Returns false without adding anything when the list was set to null; otherwise returns the
     * result of the list's add.
     */
    public boolean addSubCategoryItem(MenuGroup item) {
        return subMenu != null && subMenu.add(item);
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
