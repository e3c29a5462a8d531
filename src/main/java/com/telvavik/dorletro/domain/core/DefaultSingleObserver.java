/*
 * Single observer base that ignores the success value. Errors go to Timber at debug level and to
 * ReportSupport.logError, and a subclass that overrides onError skips both unless it calls super.
 */
package com.telvavik.dorletro.domain.core;

import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.observers.DisposableSingleObserver;

import timber.log.Timber;

public class DefaultSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onSuccess(T t) {
        // no-op by default.
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e);
        ReportSupport.logError(e);
    }
}
