/*
 * Fetches restaurant data and the device location off the main thread with RxJava and delivers
 * each result to RestaurantActivity on the main thread. Every chain subscribes on the io
 * scheduler, observes on Android's main thread, and hands the value to the view through
 * runViewAction. getLocation switches setExecutingRequest on for the duration of the request.
 */
package com.telvavik.dorletro.presentation.ui.restaurant;

import com.telvavik.dorletro.data.apiservices.RestaurantService;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.utils.AppLocationProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RestaurantPresenter extends BaseActivityPresenter<RestaurantActivity> {
    public void loadRestaurant(long restaurantId) {
        RestaurantService.getInstance().getRestaurant(restaurantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<Restaurant>() {
                    @Override
                    public void onNext(Restaurant restaurant) {
                        runViewAction(() -> getView().onRestaurantLoaded(restaurant));
                    }
                });
    }

    /**
     * Same pipeline as loadRestaurant, but the service chooses the restaurant, with no id.
     */
    public void loadSingleRestaurant() {
        RestaurantService.getInstance().getSingleRestaurant()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<Restaurant>() {
                    @Override
                    public void onNext(Restaurant restaurant) {
                        runViewAction(() -> getView().onRestaurantLoaded(restaurant));
                    }
                });
    }

    public void getLocation() {
        // Set before subscribing and cleared in both the success and error paths, so the flag
        // can't stay on after a request finishes.
        setExecutingRequest(true);
        AppLocationProvider.getInstance().getSingleLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((location -> {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onLocationReceiver(location));
                }), e -> {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onLocationError(e));
                });
    }

}
