/*
 * Converts a domain menu group into the database group record. The domain id is used as both the
 * local id and the server id, and the child ids become subgroups. Item ids are not carried over;
 * the repository links items to groups by setting each item's group id.
 */
package com.telvavik.dorletro.data.mappers;

import com.telvavik.dorletro.domain.entity.menu.MenuGroup;

public class GroupToOld implements Mapper<MenuGroup, com.telvavik.dorletro.data.database.MenuGroup> {
    @Override
    public com.telvavik.dorletro.data.database.MenuGroup map(MenuGroup mg) {
        com.telvavik.dorletro.data.database.MenuGroup group = new com.telvavik.dorletro.data.database.MenuGroup();
        group.setServerId(mg.getId());
        group.setId(mg.getId());
        group.setName(mg.getName());
        group.setImageUrl(mg.getImageUrl());
        group.setSubgroups(mg.getChildIds());
        group.setParentId(mg.getParentId());
        return group;
    }
}
