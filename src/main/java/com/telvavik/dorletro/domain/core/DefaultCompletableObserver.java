/*
 * Completable observer base that ignores completion. On error it logs the throwable at debug level
 * through Timber and passes it to ReportSupport.logError.
 */
package com.telvavik.dorletro.domain.core;

import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.observers.DisposableCompletableObserver;

import timber.log.Timber;

public class DefaultCompletableObserver extends DisposableCompletableObserver {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e);
        ReportSupport.logError(e);
    }
}
