/*
 * Loads every menu item from the database on an IO thread and hands the list to
 * ItemDetailActivity.onItemsLoaded on the main thread. Items are ordered by order position and, in
 * single-item mode, reduced to those whose id matches the requested id. Errors are only logged.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ItemDetailActivityPresenter extends BaseActivityPresenter<ItemDetailActivity> {

    /**
     * Example: with isSingleItemMode false and items at positions 3, 1 and 2, the view gets all
     * three in the order 1, 2, 3 along with itemId. With it true, only items whose id equals
     * itemId remain, so the list is empty if none matches.
     */
    public void loadMenuItems(long itemId, boolean isSingleItemMode) {
        unsubscribeOnDetach(MenuService.getInstance().getMenuItemsFromDb()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemList -> runViewAction(() -> {
                    List<MenuItem> items = Stream.of(itemList).sorted((o1, o2) -> {
                        // sort by main positions
                        return sortNew(o1, o2);
                    }).filter(item -> !isSingleItemMode || item.getId() == itemId)
                            .toList();
                    getView().onItemsLoaded(itemId, items);
                }), e -> ReportSupport.logError(e)));
    }

    @Deprecated
    private int sortOld(final MenuItem o1, final MenuItem o2) {
        // Orders by menu group id first, then by server id within the same group.
        if (o1.getMenuGroupId() > o2.getMenuGroupId()) {
            return 1;
        } else if (o1.getMenuGroupId() == o2.getMenuGroupId()) {
            return o1.getServerId() <= o2.getServerId() ? -1 : 1;
        }
        return -1;
    }

    /**
     * Compares by order position only and returns 1, -1 or 0. Items with equal positions get no
     * further ordering here.
     */
    private int sortNew(final MenuItem o1, final MenuItem o2) {
        if (o1.getOrderPosition() > o2.getOrderPosition()) {
            return 1;
        } else if (o1.getOrderPosition() < o2.getOrderPosition()) {
            return -1;
        }
        return 0;
    }
}
