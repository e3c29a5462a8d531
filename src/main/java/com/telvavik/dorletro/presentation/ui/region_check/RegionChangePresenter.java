/*
 * Runs the geozone lookup for RegionChangeActivity and turns the outcome into one of three view
 * calls. checkGeozone shows the loader and asks GeozoneService for the geozone of a street on an
 * IO thread. The answer is delivered on the main thread, and every view call goes through
 * runViewAction.
 */
package com.telvavik.dorletro.presentation.ui.region_check;

import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.apiservices.GeozoneService;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegionChangePresenter extends BaseActivityPresenter<RegionChangeActivity> {

    public void checkGeozone(Street street, boolean customStreet) {
        runViewAction(() -> getView().showLoading(true));

        GeozoneService.getInstance()
                .getGeozone(street, customStreet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new PresenterRxObserver<GeozoneResponse>() {

                    @Override
                    public void onNext(GeozoneResponse geozoneResponse) {
                        runViewAction(() -> getView().showLoading(false));
                        runViewAction(() -> getView().onGeozoneCheckSuccess(street, geozoneResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loader is hidden first, so each failure branch starts with it gone.
                        runViewAction(() -> getView().showLoading(false));
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // Only the first error is inspected. When its meta names another
                            // region, the view is asked to switch: other_region id 7 named "North"
                            // leads to shouldChangeRegion(7, "North"). An empty error list,
                            // missing meta or missing other_region falls through to
                            // onGeozoneCheckError.
                            if (!apiException.getErrors().isEmpty()
                                    && apiException.getErrors().get(0).getMeta() != null
                                    && apiException.getErrors().get(0).getMeta().getOther_region() != null) {
                                int regionId = apiException.getErrors().get(0).getMeta().getOther_region().getId();
                                String regionName = apiException.getErrors().get(0).getMeta().getOther_region().getName();
                                runViewAction(() -> getView().shouldChangeRegion(regionId, regionName));
                            } else {
                                runViewAction(() -> getView().onGeozoneCheckError());
                            }
                        } else {
                            runViewAction(() -> getView().onGeozoneCheckError());
                        }
                    }
                });

    }
}
