/*
 * Holds a group's display name, fixed at construction; MenuListAdapter reads it through getName
 * for header titles.
 */
package com.telvavik.dorletro.presentation.ui.menu.menu.model;

/**
 * Title of one menu group, shown as a header or subheader above the group's items.
 */
public class HeaderModel {
    private final String name;

    public HeaderModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
