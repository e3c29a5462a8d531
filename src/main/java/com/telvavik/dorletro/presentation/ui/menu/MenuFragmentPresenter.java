/*
 * Loads banners and the menu for MenuFragment and turns the domain menu into a flat list of
 * database MenuItem rows plus group-name headers. loadBanners fetches on the io scheduler and
 * delivers on the main thread; loadMenu runs the GetMenu use case, whose MenuObserver converts the
 * menu and hands both results to the view. Every delivery goes through runViewAction.
 * regionChanged runs SaveChosenTags with an empty list, and its observer keeps the defaults.
 */
package com.telvavik.dorletro.presentation.ui.menu;

import android.util.Log;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.apiservices.PromotionService;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.repositories.MenuRepositoryImpl;
import com.telvavik.dorletro.data.repositories.TagsRepositoryImpl;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.entity.menu.Menu;
import com.telvavik.dorletro.domain.entity.menu.MenuGroup;
import com.telvavik.dorletro.domain.menu.GetMenu;
import com.telvavik.dorletro.domain.tags.SaveChosenTags;
import com.telvavik.dorletro.presentation.mvp.BaseAppPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.presentation.ui.menu.menu.model.HeaderModel;
import com.telvavik.dorletro.utils.NumberUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragmentPresenter extends BaseAppPresenter<MenuFragment> {
    /**
     * Both use cases are built once per presenter from a repository, a JobExecutor and a UIThread.
     */
    private SaveChosenTags clearChosenTags = new SaveChosenTags(new TagsRepositoryImpl(), new JobExecutor(), new UIThread());
    private GetMenu getMenu = new GetMenu(new MenuRepositoryImpl(), new JobExecutor(), new UIThread());

    public MenuFragmentPresenter() {
    }

    public void loadBanners() {
        PromotionService.getInstance().getBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxObserver<ApiResponse<List<Banner>>>() {
                    @Override
                    public void onNext(ApiResponse<List<Banner>> banners) {
                        Log.d("Lifecycle", "Пришли данные для банеров");
                        runViewAction(() -> MenuFragmentPresenter.this.getView().onBannersLoaded(banners));
                    }
                });
    }

    public void loadMenu() {
        getMenu.execute(new MenuObserver(), new NoParams());
    }


    /**
     * Builds id maps first so lookups are direct, then walks groups in menu order. A top-level
     * group adds its own items, then each child subgroup adds its items in child order with
     * groupId set to the subgroup's parent. Example: group 1 (top, items 10 and 11, child 2) and
     * group 2 (parent 1, item 20) give rows 10, 11 with group 1, then 20 with group 1 and subgroup
     * 2; group 2 adds no rows of its own.
     */
    private ArrayList<MenuItem> convertToModel(Menu menu) {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        Map<Long, com.telvavik.dorletro.domain.entity.menu.MenuItem> itemMap = new HashMap<>();
        Map<Long, MenuGroup> groupMap = new HashMap<>();
        for (com.telvavik.dorletro.domain.entity.menu.MenuItem item : menu.getMenuItems()) {
            itemMap.put(item.getId(), item);
        }
        for (MenuGroup group : menu.getMenuGroups()) {
            groupMap.put(group.getId(), group);
        }
        for (MenuGroup group : menu.getMenuGroups()) {
            // A parent id of zero or less marks a top-level group; other groups add items only as
            // children.
            if (group.getParentId() <= 0) {
                for (Long menuItemsId : group.getMenuItemsIds()) {
                    com.telvavik.dorletro.domain.entity.menu.MenuItem menuItem = itemMap.get(menuItemsId);
                    MenuItem item = new MenuItem();
                    item.setGroupId(group.getId());
                    copyData(item, menuItem, menu);
                    menuItems.add(item);
                }
            }
            for (Long subGroupId : group.getChildIds()) {
                MenuGroup subGroup = groupMap.get(subGroupId);
                for (Long menuItemsId : subGroup.getMenuItemsIds()) {
                    com.telvavik.dorletro.domain.entity.menu.MenuItem menuItem = itemMap.get(menuItemsId);
                    MenuItem item = new MenuItem();
                    item.setSubGroupId(subGroup.getId());
                    item.setGroupId(subGroup.getParentId());
                    copyData(item, menuItem, menu);
                    menuItems.add(item);
                }
            }

        }
        return menuItems;
    }

    /**
     * Copies the item's fields and builds its modifier groups; the price is parsed from its domain
     * form through NumberUtils.parsePrice.
     */
    private void copyData(MenuItem item, com.telvavik.dorletro.domain.entity.menu.MenuItem menuItem, Menu menu) {
        item.setName(menuItem.getName());
        item.setDescription(menuItem.getDescription());
        item.setPrice(NumberUtils.parsePrice(menuItem.getPrice()));
        item.setThumbUrl(menuItem.getThumbUrl());
        item.setServerId(menuItem.getId());
        item.setModifierGroupIds(menuItem.getModifierGroupIds());
        item.setCalories(menuItem.getCalories());
        // Lowercases with the default locale.
        item.setDescriptionLowercase(menuItem.getDescription().toLowerCase());
        item.setMainUrl(menuItem.getMainUrl());
        item.setWeight(menuItem.getWeight());
        // Преобразуем модификаторы
        List<com.telvavik.dorletro.data.database.ModifierGroup> groupList = Stream.of(menu.getModifierGroups())
                .filter(group -> menuItem.getModifierGroupIds().contains(group.getId()))
                .map(group -> {
                    com.telvavik.dorletro.data.database.ModifierGroup modifierGroup = new com.telvavik.dorletro.data.database.ModifierGroup();
                    modifierGroup.setId(group.getId());
                    modifierGroup.setLabel(group.getLabel());
                    modifierGroup.setMenuItemId(menuItem.getId());
                    modifierGroup.setShowImages(group.isShowImages());
                    modifierGroup.setName(group.getName());
                    modifierGroup.setSelectionType(group.getSelectionType());
                    // Each group's modifiers are picked from the menu-wide modifier list the same
                    // way, by id membership, each tagged with this item's id.
                    List<com.telvavik.dorletro.data.database.Modifier> groupModifiers = Stream.of(menu.getModifiers())
                            .filter(modifier -> group.getModifiers().contains(modifier.getId()))
                            .map(modifier -> {
                                com.telvavik.dorletro.data.database.Modifier modifierModel = new com.telvavik.dorletro.data.database.Modifier();
                                modifierModel.setId(modifier.getId());
                                modifierModel.setDefault(modifier.isDefault());
                                modifierModel.setImage(modifier.getImageUrl());
                                modifierModel.setPrice(modifier.getPrice());
                                modifierModel.setMaster(modifier.isMaster());
                                modifierModel.setMaxCount(modifier.getMaxCount());
                                modifierModel.setMenuItemId(menuItem.getId());
                                modifierModel.setName(modifier.getName());
                                modifierModel.setQuantitative(modifier.isQuantitative());
                                modifierModel.setMinCount(modifier.getMinCount());
                                return modifierModel;
                            })
                            .toList();

                    modifierGroup.setModifiers(groupModifiers);
                    return modifierGroup;
                }).toList();
        item.setModifierGroups(groupList);
    }


    /**
     * One header per group, subgroups included, keyed by group id; a repeated id keeps the later
     * name.
     */
    private HashMap<Long, HeaderModel> convertToHeaders(Menu menu) {
        HashMap<Long, HeaderModel> headers = new HashMap<>();
        for (MenuGroup group : menu.getMenuGroups()) {
            headers.put(group.getId(), new HeaderModel(group.getName()));
        }
        return headers;
    }

    public void regionChanged() {
        // The empty list is the tag set that gets saved.
        clearChosenTags.execute(new RemoveTagsObserver(), Collections.emptyList());
    }

    private final class MenuObserver extends DefaultSingleObserver<Menu> {

        @Override
        public void onSuccess(Menu menu) {
            super.onSuccess(menu);
            // Both conversions run before anything reaches the view, so the fragment gets items
            // and headers together.
            ArrayList<MenuItem> menuItemModels = convertToModel(menu);
            HashMap<Long, HeaderModel> headers = convertToHeaders(menu);
            runViewAction(() -> getView().onMenuLoaded(menuItemModels, headers));
        }

        @Override
        public void onError(Throwable e) {
            // Adds nothing to the default error handling, so a failed load leaves the loading
            // adapter shown.
            super.onError(e);
        }


    }

    /**
     * Relies entirely on DefaultSingleObserver's default callbacks.
     */
    private final class RemoveTagsObserver extends DefaultSingleObserver<RxNoResult> {

    }
}
