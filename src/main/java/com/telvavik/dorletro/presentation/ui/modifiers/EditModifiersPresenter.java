/*
 * Loads what the modifier screen needs for a new item: a fresh CartManager's cart records together
 * with the menu item found by its server id.
 */
package com.telvavik.dorletro.presentation.ui.modifiers;

import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EditModifiersPresenter extends BaseActivityPresenter<EditModifiersActivity> {

    public void loadData(long menuItemId){
        CartManager cartManager = new CartManager();
        // Both loads run on the io scheduler and the result is delivered on the main thread
        // through runViewAction, with pair.second as the menu item. The subscription is dropped on
        // detach, and errors are only logged.
        unsubscribeOnDetach(RxUtils.zipInPair(cartManager.loadCartRecordsFromDb(),
                MenuService.getInstance().getMenuItemFromDbWithServerId(menuItemId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> runViewAction(() ->
                        getView().onDataLoaded(cartManager, pair.second)),
                        ReportSupport::logError));
    }

}
