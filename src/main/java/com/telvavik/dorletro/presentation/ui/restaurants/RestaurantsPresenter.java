/*
 * Loads data for the restaurants screen and hands the results to the activity. The restaurant and
 * location requests switch the executing-request flag on, run on the io scheduler, deliver on the
 * main thread and clear the flag on success or error. Results reach the view through
 * runViewAction. Restaurant load errors go to the base observer's onError, while location errors
 * go to the activity's onLocationError.
 */
package com.telvavik.dorletro.presentation.ui.restaurants;

import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.apiservices.RestaurantService;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.utils.AppLocationProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RestaurantsPresenter extends BaseActivityPresenter<RestaurantsActivity> {

    @Override
    public void loadCart() {
        final CartManager cartManager = new CartManager();
        cartManager.loadCartRecordsFromDb().subscribe(v -> {
            runViewAction(() -> getView().onCartLoaded(cartManager));
        }, throwable -> ReportSupport.logError(throwable));
    }

    public void loadRestaurants() {
        setExecutingRequest(true);
        RestaurantService.getInstance().getRestaurants()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<ApiResponse<List<Restaurant>>>() {
                    @Override
                    public void onNext(ApiResponse<List<Restaurant>> response) {
                        setExecutingRequest(false);
                        runViewAction(() -> getView().onRestaurantsLoaded(response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        setExecutingRequest(false);
                        // The flag is cleared first, and then the base observer handles the error.
                        super.onError(e);
                    }
                });
    }

    public void getLocation() {
        setExecutingRequest(true);
        AppLocationProvider.getInstance().getSingleLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    setExecutingRequest(false);
                    // The activity sorts by this location and shows distances.
                    runViewAction(() -> getView().onLocationReceiver(location));
                }, throwable -> {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onLocationError(throwable));
                });
    }
}
