/*
 * Presenter for the region check dialog. checkGeozone asks GeozoneService whether a street can be
 * served and passes the response or the error to the fragment. saveAddress stores a time-stamped
 * address in Prefs and reports back, and loadCurrentRegion fetches the current region for display.
 * The requests run on the io scheduler, and their results reach the view on the main thread
 * through runViewAction.
 */
package com.telvavik.dorletro.presentation.ui.region_check.dialog;

import com.telvavik.dorletro.data.api.models.GeozoneResponse;
import com.telvavik.dorletro.data.apiservices.GeozoneService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Street;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BlockingPresenter;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegionCheckPresenter extends BlockingPresenter<RegionCheckFragment>
{
    public void checkGeozone(Street street, boolean isAddressCorrect)
    {
        // subscribeOn applies to the whole chain wherever it is placed, so the request still runs
        // on io even though observeOn comes first.
        GeozoneService.getInstance().getGeozone(street, isAddressCorrect)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new PresenterRxObserver<GeozoneResponse>()
                {
                    @Override
                    public void onNext(GeozoneResponse geozoneResponse)
                    {
                        runViewAction(() -> getView().onGeozoneCheckSuccess(street, geozoneResponse));
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        runViewAction(() -> getView().onError(e));
                        // A failure is shown to the user and also logged, with the view callback
                        // queued first.
                        ReportSupport.logError(e);
                    }
                });
    }

    public void saveAddress(Address address, GeozoneResponse geozoneResponse)
    {
        // The timestamp is set on the passed object itself before saving, so the stored copy and
        // the view callback carry the same time.
        address.setTimestamp(System.currentTimeMillis());
        Prefs.setUserAddress(address);

        runViewAction(() -> getView().onAddressSaved(address, geozoneResponse));
    }

    public void loadCurrentRegion()
    {
        StartupService.getInstance().getCurrentRegion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(region -> runViewAction(() ->
                        getView().onCurrentRegionLoaded(region)
                ), throwable -> ReportSupport.logError(throwable));
    }
}
