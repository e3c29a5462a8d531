/*
 * Fetches the menu through MenuService, maps it to a domain Menu for the caller, and on a separate
 * thread rewrites the database tables from it. convertAndSave builds id lookups and stores the
 * response timestamp in Prefs. Then, in one transaction, it clears items, groups, modifier groups,
 * modifiers and tags and writes them again. saveModifiers runs for each item placed under a group
 * and writes that item's modifier groups and modifiers. getOldMenu reads the stored items back
 * through MenuService.
 */
package com.telvavik.dorletro.data.repositories;

import android.database.sqlite.SQLiteDatabase;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ModifierSelectionType;
import com.telvavik.dorletro.data.api.models.menu.MenuResponse;
import com.telvavik.dorletro.data.api.models.menu.TagJson;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.data.mappers.GroupToOld;
import com.telvavik.dorletro.data.mappers.MenuMapper;
import com.telvavik.dorletro.data.mappers.MenuToOldFormat;
import com.telvavik.dorletro.domain.entity.menu.Menu;
import com.telvavik.dorletro.domain.entity.menu.MenuGroup;
import com.telvavik.dorletro.domain.entity.menu.ModifierGroup;
import com.telvavik.dorletro.domain.repository.MenuRepository;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class MenuRepositoryImpl implements MenuRepository {

    private MenuMapper mapper = new MenuMapper();

    @Override
    public Single<Menu> getMenu() {
        return MenuService.getInstance().getMenuData()
                .singleOrError()
                .map(menuResponse -> {
                    Menu menu = mapper.map(menuResponse);
                    // Saving runs on a plain new thread, so the Single emits the menu without
                    // waiting for the database write; a query of the tables right after may still
                    // return the earlier contents.
                    new Thread(() -> {
                        convertAndSave(menu, menuResponse);
                    }).start();
                    return menu;
                });
    }

    @Override
    public Single<List<MenuItem>> getOldMenu() {
        // Returns the rows convertAndSave last stored; singleOrError fails if the source is empty
        // or emits more than once.
        return MenuService.getInstance().getMenuItemsFromDb()
                .singleOrError();
    }


    /**
     * Takes both the domain menu and the raw response: domain records supply the row fields, while
     * the raw items supply the modifier group id maps that saveModifiers filters on.
     */
    public void convertAndSave(final Menu menu, MenuResponse json) {
        // Id-keyed lookups let the group loop reach items, child groups and raw items directly
        // instead of searching the lists.
        Map<Long, com.telvavik.dorletro.domain.entity.menu.MenuItem> menuItemHashMap = new HashMap<>();
        Map<Long, MenuGroup> menuGroupHashMap = new HashMap<>();
        HashMap<Long, MenuItemJson> jsonsMap = new HashMap<>();
        Map<Long, ModifierGroup> modifierGroupHashMap = new HashMap<>();

        for(com.telvavik.dorletro.domain.entity.menu.MenuItem menuItem : menu.getMenuItems()) {
            menuItemHashMap.put(menuItem.getId(), menuItem);
        }

        for(MenuGroup menuGroup : menu.getMenuGroups()) {
            menuGroupHashMap.put(menuGroup.getId(), menuGroup);
        }

        for(ModifierGroup modifierGroup : menu.getModifierGroups()) {
            modifierGroupHashMap.put(modifierGroup.getId(), modifierGroup);
        }

        for(MenuItemJson menuItem : json.getMenuItems()) {
            jsonsMap.put(menuItem.getId(), menuItem);
        }

        Prefs.put("MENU_TIMESTAMP", json.getTimestamp());
        DatabaseHelper.executeInTransaction(db -> {

            // A null selection deletes every row, so afterwards each table holds only the new menu
            // rather than a merge with the old one.
            cupboard().withDatabase(db).delete(MenuItem.class, null);
            cupboard().withDatabase(db).delete(com.telvavik.dorletro.data.database.MenuGroup.class, null);
            cupboard().withDatabase(db).delete(com.telvavik.dorletro.data.database.ModifierGroup.class, null);
            cupboard().withDatabase(db).delete(Modifier.class, null);
            cupboard().withDatabase(db).delete(Tag.class, null);

            MenuToOldFormat mapToDb = new MenuToOldFormat();
            GroupToOld mapGroup = new GroupToOld();

            Set<MenuItem> menuItems = new HashSet<>();

            // Item positions count from 1 across the whole menu instead of restarting per group;
            // group positions also start at 1, in the order the response listed the groups.
            long orderIndex = 1;
            int groupIndex = 1;

            // Example: groups [A, B], where A lists items 10 and 11 and has child B with item 12.
            // A gets position 1, and items 10, 11 and 12 get positions 1, 2 and 3 under A. Then B
            // gets position 2, and item 12 is mapped again as position 4 under B.
            for (MenuGroup mg : menu.getMenuGroups()) {
                com.telvavik.dorletro.data.database.MenuGroup group = mapGroup.map(mg);
                group.setOrderPosition(groupIndex++);
                cupboard().withDatabase(db).put(group);
                for (long id : mg.getMenuItemsIds()) {
                    // Every listed item id must exist among the menu's items, because the mapper
                    // reads fields from the item it is given.
                    MenuItem mi = mapToDb.map(menuItemHashMap.get(id));
                    mi.setOrderPosition(orderIndex);
                    mi.setMenuGroupId(mg.getId());
                    menuItems.add(mi);

                    // Modifiers are written right away for each item, while items are only
                    // collected here and written in one batch after the loop.
                    saveModifiers(db, jsonsMap.get(id), menu);

                    orderIndex++;
                }

                // items of child groups are stored under the parent group
                for (long id : mg.getChildIds()) {
                    // Only one level is followed: a grandchild's items are picked up only when its
                    // own parent comes round as a group in the outer loop.
                    MenuGroup childGroup = menuGroupHashMap.get(id);

                    for (long iid : childGroup.getMenuItemsIds()) {
                        MenuItem mi = mapToDb.map(menuItemHashMap.get(iid));
                        mi.setOrderPosition(orderIndex);
                        mi.setMenuGroupId(mg.getId());
                        menuItems.add(mi);

                        saveModifiers(db, jsonsMap.get(iid), menu);

                        orderIndex++;
                    }
                }

            }

            // Items reach the database in a single bulk put, after all groups have been walked.
            cupboard().withDatabase(db).put(menuItems);

            // Tags are optional in the response; when they are absent, the tag table stays empty
            // after the wipe above.
            if(json.getTags() != null) {
                List<Tag> tags = new ArrayList<>();

                for(int i = 0; i < json.getTags().size(); i++) {
                    TagJson tagJson = json.getTags().get(i);
                    tags.add(new Tag(tagJson.getId(), tagJson.getName()));
                }

                cupboard().withDatabase(db).put(tags);
            }
        });
    }

    /**
     * Selects the modifier groups whose ids are keys in this raw item's modifier group id map and
     * converts each to a database row carrying the item's id. Each group's modifiers are written
     * first, then all the groups.
     */
    private void saveModifiers(SQLiteDatabase db, MenuItemJson menuItem, final Menu menu) {
        List<com.telvavik.dorletro.data.database.ModifierGroup> modifierGroups = Stream.of(menu.getModifierGroups())
                .filter(it -> menuItem.getModifierGroupIdsMap().containsKey(it.getId()))
                .map(new Function<ModifierGroup, com.telvavik.dorletro.data.database.ModifierGroup>() {
                    @Override
                    public com.telvavik.dorletro.data.database.ModifierGroup apply(ModifierGroup modifierGroup) {
                        com.telvavik.dorletro.data.database.ModifierGroup dbMg = new com.telvavik.dorletro.data.database.ModifierGroup();

                        dbMg.setId(modifierGroup.getId());
                        dbMg.setLabel(modifierGroup.getLabel());
                        dbMg.setMenuItemId(menuItem.getId());
                        dbMg.setShowImages(modifierGroup.isShowImages());
                        dbMg.setName(modifierGroup.getName());
                        dbMg.setModifiersIds(modifierGroup.getModifiers());
                        dbMg.setMaxCount(modifierGroup.getMaxCount());
                        dbMg.setMinCount(modifierGroup.getMinCount());
                        // A missing selection type is stored as AND.
                        if(modifierGroup.getSelectionType() == null) {
                            dbMg.setSelectionType(ModifierSelectionType.AND);
                        } else {
                            dbMg.setSelectionType(modifierGroup.getSelectionType());
                        }

                        // Keeps the modifiers whose ids are keys in the group's modifier map; the
                        // order follows menu.getModifiers(), not the group's list, so position is
                        // computed separately below.
                        List<Modifier> modifiers = Stream.of(menu.getModifiers())
                                .filter(it -> modifierGroup.getModifiersMap().containsKey(it.getId()))
                                .map(new Function<com.telvavik.dorletro.domain.entity.menu.Modifier, Modifier>() {
                                    @Override
                                    public Modifier apply(com.telvavik.dorletro.domain.entity.menu.Modifier mod) {
                                        Modifier mf = new Modifier();
                                        mf.setId(mod.getId());
                                        mf.setDefault(mod.isDefault());
                                        mf.setImage(mod.getImageUrl());
                                        mf.setPrice(mod.getPrice());
                                        mf.setMaster(mod.isMaster());
                                        mf.setMaxCount(mod.getMaxCount());
                                        mf.setMenuItemId(menuItem.getId());
                                        mf.setName(mod.getName());
                                        mf.setQuantitative(mod.isQuantitative());
                                        mf.setMinCount(mod.getMinCount());
                                        // Position is the modifier's index in the group's modifier
                                        // id list: for [5, 9, 2], modifier 9 gets position 1;
                                        // indexOf gives -1 for an id missing from that list.
                                        mf.setPosition(modifierGroup.getModifiers().indexOf(mod.getId()));
                                        return mf;
                                    }
                                }).toList();

                        // Modifiers are put before the group row and then attached to it. Because
                        // this runs once per item, a group shared by several items is written once
                        // for each of them, each copy carrying that item's id.
                        cupboard().withDatabase(db).put(modifiers);
                        dbMg.setModifiers(modifiers);
                        return dbMg;
                    }
                }).toList();

        cupboard().withDatabase(db).put(modifierGroups);

    }
}
