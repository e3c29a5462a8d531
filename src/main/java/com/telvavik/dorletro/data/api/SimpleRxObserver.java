/*
 * Observer for both Observable and Completable streams that ignores subscription, items and
 * completion and only handles errors; subclasses override the callbacks they need.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SimpleRxObserver<T> implements Observer<T>, CompletableObserver {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T o) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors are printed and also passed to ReportSupport, so a subscriber with no handler of
        // its own still has its failures logged.
        e.printStackTrace();
        ReportSupport.logError(e);
    }
}
