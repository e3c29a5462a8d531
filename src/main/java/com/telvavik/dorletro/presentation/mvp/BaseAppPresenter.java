/*
 * Collects Rx subscriptions in one CompositeDisposable and disposes all of them just before the
 * view detaches. clear keeps the container usable, so subscriptions made after reattaching can
 * still be added.
 */
package com.telvavik.dorletro.presentation.mvp;

import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * base application presenter that holds all api calls subscriptions
 */

public class BaseAppPresenter<V extends MvpView> extends Presenter<V> {

    private CompositeDisposable disposable = new CompositeDisposable();

    public void unsubscribeOnDetach(Disposable subscription) {
        disposable.add(subscription);
    }

    @Override
    protected void onBeforeViewDetached() {
        super.onBeforeViewDetached();
        disposable.clear();
    }

    /**
     * Its only behaviour is in onError, which prints the trace, forwards the error to the view
     * through runViewAction and reports it; the other callbacks do nothing.
     */
    public class PresenterRxObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            runViewAction(() -> getView().onError(e));
            ReportSupport.logError(e);
        }

        @Override
        public void onComplete() {

        }
    }
}
