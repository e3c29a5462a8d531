/*
 * Presenter for the bonus-points history screen, marked @Deprecated. Attaching a view calls
 * bindToLoadMore, which has an empty body, as does controlAuthorize. authorized refreshes the
 * points settings on the io scheduler and keeps the busy flag set until the stream ends.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.depricated;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.bonus_points.BonusPointsHistoryActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

@Deprecated
public class BonusPointsHistoryPresenter extends BaseActivityPresenter<BonusPointsHistoryActivity> {

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        // Called after the base attach logic so the view is already attached when the load-more
        // binding runs.
        bindToLoadMore();
    }

    public void controlAuthorize() {
    }

    public void bindToLoadMore() {
    }

    public void authorized() {
        // Set before subscribing; only the doAfterTerminate action clears it.
        setExecutingRequest(true);
        StartupService.getInstance().updatePointsSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        setExecutingRequest(false);
                    }
                })
                .subscribe(new SimpleRxObserver<RxNoResult>() {
                    @Override
                    public void onNext(RxNoResult o) {
                        // Only the base onNext runs; the result is not passed to the view.
                        super.onNext(o);
                    }
                });

    }
}
