/*
 * Carries the id of a selected menu group as a long, set in the constructor and readable or
 * replaceable through its accessors.
 */
package com.telvavik.dorletro.events;

/**
 * bus event for propagating menu group selection
 */

public class MenuGroupSelectEvent {

    private long menuGroupId;

    public MenuGroupSelectEvent(long menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    public long getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(long menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

}
