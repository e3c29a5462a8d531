/*
 * Loads cart records from the database into a new CartManager and, on success, passes that manager
 * to the view's onCartLoaded through runViewAction; errors are only logged through ReportSupport.
 */
package com.telvavik.dorletro.presentation.ui.webview;

import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

public class WebViewPresenter extends BaseActivityPresenter<WebViewActivity> {
    @Override
    public void loadCart() {
        CartManager cartManager = new CartManager();
        cartManager.loadCartRecordsFromDb()
                .subscribe(result -> runViewAction(
                        () -> getView().onCartLoaded(cartManager)),
                        e -> ReportSupport.logError(e)
                );
    }
}
