/*
 * Converts a domain menu item into a database item row. The domain id goes into the server id, the
 * price is run through NumberUtils.parsePrice, and lowercase copies of the name and description
 * are stored beside the originals. Order position and menu group id are left for the caller to
 * set.
 */
package com.telvavik.dorletro.data.mappers;

import com.telvavik.dorletro.domain.entity.menu.MenuItem;
import com.telvavik.dorletro.utils.NumberUtils;

public class MenuToOldFormat implements Mapper<MenuItem, com.telvavik.dorletro.data.database.MenuItem> {

    @Override
    public com.telvavik.dorletro.data.database.MenuItem map(MenuItem in) {
        com.telvavik.dorletro.data.database.MenuItem menuItem = new com.telvavik.dorletro.data.database.MenuItem();

        menuItem.setName(in.getName());
        menuItem.setDescription(in.getDescription());
        menuItem.setPrice(NumberUtils.parsePrice(in.getPrice()));
        menuItem.setThumbUrl(in.getThumbUrl());
        menuItem.setServerId(in.getId());
        menuItem.setWeight(in.getWeight());
        menuItem.setCalories(in.getCalories());
        // Name and description must both be non-null, because toLowerCase is called on each; it
        // lowercases using the default locale.
        menuItem.setNameLowercase(in.getName().toLowerCase());
        menuItem.setDescriptionLowercase(in.getDescription().toLowerCase());
        menuItem.setTagIds(in.getTagIds());
        menuItem.setModifierGroupIds(in.getModifierGroupIds());
        menuItem.setMainUrl(in.getMainUrl());

        return menuItem;
    }
}
