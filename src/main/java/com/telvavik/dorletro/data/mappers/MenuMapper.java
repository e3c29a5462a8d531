/*
 * Turns a menu API response into a domain Menu by copying its four flat collections in four
 * independent loops: groups, items, modifier groups and modifiers. Records refer to each other
 * only through id lists (child ids, item ids, tag ids, modifier group ids, modifier ids). These
 * lists are copied as they are and nothing is resolved or checked here. Each output list keeps the
 * response order, and later, when the menu is saved, that order decides the group positions.
 */
package com.telvavik.dorletro.data.mappers;

import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ModifierGroupJson;
import com.telvavik.dorletro.data.api.models.ModifierJson;
import com.telvavik.dorletro.data.api.models.menu.MenuGroupJson;
import com.telvavik.dorletro.data.api.models.menu.MenuResponse;
import com.telvavik.dorletro.domain.entity.menu.Menu;
import com.telvavik.dorletro.domain.entity.menu.MenuGroup;
import com.telvavik.dorletro.domain.entity.menu.MenuItem;
import com.telvavik.dorletro.domain.entity.menu.Modifier;
import com.telvavik.dorletro.domain.entity.menu.ModifierGroup;

import java.util.ArrayList;
import java.util.List;

public class MenuMapper implements Mapper<MenuResponse, Menu> {
    @Override
    public Menu map(MenuResponse menuResponse) {

        Menu menu = new Menu();

        List<MenuGroup> menuGroups = new ArrayList<>();
        List<MenuItem> menuItems = new ArrayList<>();
        List<ModifierGroup> modifierGroups = new ArrayList<>();
        List<Modifier> modifiers = new ArrayList<>();

        // Each group keeps both its child group ids and its own item ids; MenuRepositoryImpl later
        // files the child groups' items under the parent as well.
        for(MenuGroupJson i : menuResponse.getMenuGroups()) {
            MenuGroup menuGroup = new MenuGroup();
            menuGroup.setId(i.getId());
            menuGroup.setChildIds(i.getChildIds());
            menuGroup.setImageUrl(i.getImageUrl());
            menuGroup.setName(i.getName());
            menuGroup.setParentId(i.getParentId());
            menuGroup.setMenuItemsIds(i.getMenuItemsIds());
            menuGroups.add(menuGroup);
        }

        for(MenuItemJson i : menuResponse.getMenuItems()) {
            MenuItem menuItem = new MenuItem();
            menuItem.setId(i.getId());
            menuItem.setName(i.getName());
            menuItem.setCalories(i.getCalories());
            menuItem.setDescription(i.getDescription());
            // Both image urls are read from the item's image object, so every item in the response
            // must carry one; modifiers below, by contrast, treat the image as optional.
            menuItem.setThumbUrl(i.getImage().getThumbUrl());
            menuItem.setPrice(i.getPrice());
            menuItem.setWeight(i.getWeight());
            menuItem.setMainUrl(i.getImage().getMainUrl());
            menuItem.setTagIds(i.getTagIds());
            menuItem.setModifierGroupIds(i.getModifierGroupIds());
            menuItems.add(menuItem);
        }

        for(ModifierGroupJson i : menuResponse.getModifierGroups()) {
            ModifierGroup modifierGroup = new ModifierGroup();
            modifierGroup.setId(i.getId());
            modifierGroup.setLabel(i.getLabel());
            modifierGroup.setName(i.getName());
            modifierGroup.setModifiers(i.getModifiers());
            modifierGroup.setShowImages(i.isShowImages());
            modifierGroup.setSelectionType(i.getSelectionType());
            // missing limits default to 0..1000
            modifierGroup.setMaxCount(i.getMaxCount() != null ? i.getMaxCount().intValue() : 1000);
            modifierGroup.setMinCount(i.getMinCount() != null ? i.getMinCount().intValue() : 0);
            modifierGroups.add(modifierGroup);
        }

        for(ModifierJson i : menuResponse.getModifiers()) {
            Modifier modifier = new Modifier();
            modifier.setDefault(i.isDefault());
            modifier.setId(i.getId());
            modifier.setMaster(i.isMaster());
            modifier.setName(i.getName());
            modifier.setPrice(i.getPrice());
            modifier.setQuantitative(i.isQuantitative());
            // Unlike the group limits above, modifier min and max counts are passed on unchanged,
            // with no default applied.
            modifier.setMaxCount(i.getMaxCount());
            modifier.setMinCount(i.getMinCount());

            // A modifier without an image, or whose image has no thumbnail url, keeps whatever
            // image url a new Modifier starts with.
            if(i.getImage() != null && i.getImage().getThumbUrl() != null)
                modifier.setImageUrl(i.getImage().getThumbUrl());

            modifiers.add(modifier);
        }

        menu.setModifiers(modifiers);
        menu.setMenuGroups(menuGroups);
        menu.setMenuItems(menuItems);
        menu.setModifierGroups(modifierGroups);
        return menu;
    }
}
