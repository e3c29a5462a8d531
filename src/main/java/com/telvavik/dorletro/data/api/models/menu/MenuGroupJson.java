/*
 * Adds parent and child links to the base group so the menu can form a tree. It shares the simple
 * name of its base class, so code that needs both must write out the package.
 */
package com.telvavik.dorletro.data.api.models.menu;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * A menu group of menu_data: besides its dishes it names its subgroups and, for a subgroup, its
 * parent (0 for a top-level group).
 */
public class MenuGroupJson extends com.telvavik.dorletro.data.api.models.MenuGroupJson {

    @JsonProperty("child_ids")
    private List<Long> childIds;

    /**
     * A primitive long, so a missing parent_id also reads as 0, the top-level value.
     */
    @JsonProperty("parent_id")
    private long parentId;

    public List<Long> getChildIds() {
        // An empty immutable list when child_ids is missing.
        return childIds == null ? Collections.emptyList() : childIds;
    }

    public long getParentId() {
        return parentId;
    }
}
