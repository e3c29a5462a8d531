/*
 * Loads a single menu item by id from the database on an IO thread and passes it to the fragment's
 * onItemLoaded on the main thread. Errors are only logged.
 */
package com.telvavik.dorletro.presentation.ui.dish;

import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseAppPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ItemDetailFragmentPresenter extends BaseAppPresenter<ItemDetailFragment> {

    /**
     * If the load fails, nothing reaches the view, so the fragment's menuItem stays null.
     */
    public void loadMenuItem(
            long itemId
    ) {
        unsubscribeOnDetach(MenuService.getInstance().getMenuItemFromDb(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> runViewAction(() -> {
                    getView().onItemLoaded(item);
                }), e -> {
                    ReportSupport.logError(e);
                }));
    }
}
