/*
 * Fetches a single device location for the pickup screen, marking a request as running while it
 * waits and then handing either the location or the error to the attached PickupFragment.
 */
package com.telvavik.dorletro.presentation.ui.checkout.shipping;

import com.telvavik.dorletro.presentation.mvp.BlockingPresenter;
import com.telvavik.dorletro.utils.AppLocationProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PickupPresenter extends BlockingPresenter<PickupFragment> {
    public void getLocation() {
        setExecutingRequest(true);

        // The lookup runs on the io scheduler and results return on the main thread, so the flag
        // and the view callbacks are only touched on the UI thread.
        AppLocationProvider.getInstance()
                .getSingleLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        location -> {
                            setExecutingRequest(false);
                            runViewAction(() -> getView().onLocationReceiver(location));
                        },
                        error -> {
                            setExecutingRequest(false);
                            runViewAction(() -> getView().onLocationError(error));
                        }
                );
    }
}
