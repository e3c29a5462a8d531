/*
 * Describes a menu group: its name, its image, and links to its parent, its child groups and its
 * dishes. The links are plain ids, not objects, so the group tree is rebuilt by looking these ids
 * up. Nothing here checks that parentId and childIds agree.
 */
package com.telvavik.dorletro.domain.entity.menu;

import java.util.List;

/**
 * A menu group. A parent id of 0 or below marks a top-level group.
 */
public class MenuGroup {

    private long id;
    private String name;
    private String imageUrl;
    private long parentId;
    /**
     * Null until setChildIds runs, like menuItemsIds, so callers should check before looping over
     * it.
     */
    private List<Long> childIds;
    private List<Long> menuItemsIds;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public List<Long> getChildIds() {
        return childIds;
    }

    public void setChildIds(List<Long> childIds) {
        this.childIds = childIds;
    }

    public List<Long> getMenuItemsIds() {
        return menuItemsIds;
    }

    public void setMenuItemsIds(List<Long> menuItemsIds) {
        this.menuItemsIds = menuItemsIds;
    }
}
