/*
 * Adds activity-level loading to the blocking presenter: the current region, the cart records, the
 * discount calculator and a network check. Each request runs on the io scheduler and delivers its
 * result to the view on the main thread. Most of these subscriptions go through
 * unsubscribeOnDetach, so they are cleared when the view detaches.
 */
package com.telvavik.dorletro.presentation.mvp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.DiscountCalculator;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.ui.BaseActivityView;
import com.telvavik.dorletro.presentation.ui.menu.MenuActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Base presenter implementation for activities
 */

public class BaseActivityPresenter<V extends BlockingView & MvpView & BaseActivityView> extends BlockingPresenter<V> {

    /**
     * A failure is only passed to ReportSupport, and the view gets no callback for it.
     */
    public void loadCurrentRegion() {
        unsubscribeOnDetach(StartupService.getInstance().getCurrentRegion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(region -> runViewAction(() -> getView().onCurrentRegionLoaded(region)), ReportSupport::logError));
    }

    public void loadCart() {
        // Each call creates a new CartManager and hands it to the view once its records are
        // loaded; the emitted integer is ignored.
        CartManager cartManager = new CartManager();
        unsubscribeOnDetach(cartManager.loadCartRecordsFromDb().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> runViewAction(() -> getView().onCartLoaded(cartManager)), e -> {
            ReportSupport.logError(e);
            Timber.d(e);
        }));
    }

    public void reloadCalculator() {
        // The shared calculator's context is cleared before the reload starts. The view hears only
        // on completion, and onError is not overridden here.
        DiscountCalculator.getInstance().clearContext();
        StartupService.getInstance().loadCalculator().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleRxObserver<RxNoResult>() {
            @Override
            public void onComplete() {
                Timber.w("Discount calculator reloaded");
                runViewAction(() -> getView().onCalculatorLoaded());
            }
        });
    }

    public void checkInternet(MenuActivity activity) {
        unsubscribeOnDetach(Single.fromCallable(() -> isNetworkConnected(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(networkConnected -> {
                    // Only an offline result reaches the view, as an ApiException with
                    // NO_INTERNET_CONNECTION sent to onError; a connected result does nothing.
                    if (!networkConnected) {
                        getView().onError(new ApiException(ApiError.NO_INTERNET_CONNECTION));
                    }
                }, throwable -> {
                    // failures of the check are ignored
                }));
    }

    private boolean isNetworkConnected(MenuActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Both a null active network info and a network that is present but not connected count as
        // offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
