/*
 * Observable observer base whose onNext and onComplete do nothing, so subclasses override only
 * what they need. Errors are logged through Timber at debug level and sent to
 * ReportSupport.logError.
 */
package com.telvavik.dorletro.domain.core;

import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

public class DefaultObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        // no-op by default.
    }

    @Override
    public void onComplete() {
        // no-op by default.
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e);
        ReportSupport.logError(e);
    }
}
