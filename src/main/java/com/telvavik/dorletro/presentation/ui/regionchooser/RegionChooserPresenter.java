/*
 * Supplies the region chooser with its list and resets the data that depends on the chosen region.
 * loadRegions fetches the regions on a new thread and hands them to the activity on the main
 * thread. updateData clears promo codes through the ClearCodes use case. At the same time it
 * clears the menu and cart, reloads the calculator and updates the points settings, then posts a
 * RegionChangedEvent on the EventBus.
 */
package com.telvavik.dorletro.presentation.ui.regionchooser;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.repositories.promo_codes.CodeRepositoryImpl;
import com.telvavik.dorletro.domain.core.DefaultCompletableObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.promo_codes.ClearCodes;
import com.telvavik.dorletro.events.RegionChangedEvent;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegionChooserPresenter extends BaseActivityPresenter<RegionChooserActivity>
{
    /**
     * Built here with its own repository, executor and UI thread scheduler rather than being
     * passed in.
     */
    private ClearCodes clearCodes = new ClearCodes(new CodeRepositoryImpl(), new JobExecutor(), new UIThread());

    public void loadRegions()
    {
        // The busy flag is cleared in onNext, after the view has been handed the list.
        setExecutingRequest(true);
        StartupService.getInstance().getRegions()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<List<Region>>()
                {
                    @Override
                    public void onNext(List<Region> regions)
                    {
                        runViewAction(() -> getView().onRegionsLoaded(regions));
                        setExecutingRequest(false);
                    }
                });
    }

    public void updateData()
    {
        clearCodes.execute(new ClearCodeObserver(), new NoParams());
        // zip emits only after all three sources have each produced an item, so if any of them
        // fails or completes without an item, no event is posted. The combiner ignores the three
        // values and only marks that all of them arrived.
        Observable.zip(
                MenuService.getInstance().clearMenuAndCart(),
                StartupService.getInstance().loadCalculator(),
                StartupService.getInstance().updatePointsSettings(),
                (clearResult, calculatorResult, pointsResult) -> new RxNoResult())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleRxObserver<RxNoResult>()
                {
                    @Override
                    public void onNext(RxNoResult noResult)
                    {
                        // The superclass handling runs before the event is posted.
                        super.onNext(noResult);
                        EventBus.getDefault().post(new RegionChangedEvent());
                    }
                });
    }

    /**
     * Adds nothing to DefaultCompletableObserver, so the result of clearing codes is handled
     * entirely by its defaults.
     */
    private final class ClearCodeObserver extends DefaultCompletableObserver
    {
    }
}
