/*
 * Loads menu groups from the local database and turns them into categories for MenuGroupsFragment.
 * loadMenuGroups sorts the groups by order position and builds the categories on the io scheduler.
 * It then delivers them on the main thread through runViewAction, and any error goes to
 * ReportSupport.logError.
 */
package com.telvavik.dorletro.presentation.ui.groups;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseAppPresenter;
import com.telvavik.dorletro.presentation.ui.groups.models.MenuCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuGroupsPresenter extends BaseAppPresenter<MenuGroupsFragment> {

    public void loadMenuGroups() {
        MenuService.getInstance().getMenuGroupsFromDb()
                .map(groupMap -> Stream.of(groupMap.values()).sorted((group, t1) -> Long.compare(group.getOrderPosition(), t1.getOrderPosition())).toList())
                .map(this::prepareDataForView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuCategories -> runViewAction(() -> getView().onMenuGroupsLoaded(menuCategories)),
                        ReportSupport::logError);
    }

    /**
     * Makes one category for each group with parentId <= 0, in input order, and fills it with that
     * group's subgroups looked up by id. Example: A(id 1, parent 0, subgroups [2]) and B(id 2,
     * parent 1) give a single category A holding B. A subgroup id that is absent from the list is
     * passed on as null.
     */
    private List<MenuCategory> prepareDataForView(List<MenuGroup> groups){
        List<MenuCategory> categories = new ArrayList<>();
        Map<Long, MenuGroup> groupMap = new HashMap<>();
        for (MenuGroup group : groups) {
            groupMap.put(group.getId(), group);
        }
        for (MenuGroup group : groups) {
            if(noParent(group.getParentId())){
                MenuCategory category = new MenuCategory();
                category.setGroup(group);
                for (Long subgroup : group.getSubgroups()) {
                    category.addSubCategoryItem(groupMap.get(subgroup));
                }
                categories.add(category);
            }
        }
        return categories;
    }

    private boolean noParent(long groupParentId){
        return groupParentId <=0;
    }
}
