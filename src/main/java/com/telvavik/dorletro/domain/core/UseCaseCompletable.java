/*
 * Base for use cases that finish without a value. Subclasses build the Completable in
 * buildUseCaseSingle. Execute subscribes it on a scheduler wrapping threadExecutor, delivers
 * completion or error on the post-execution scheduler, and hands the disposable to the base
 * UseCase through addDisposable.
 */
package com.telvavik.dorletro.domain.core;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.Completable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class UseCaseCompletable<Params> extends UseCase {

    public UseCaseCompletable(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public abstract Completable buildUseCaseSingle(Params params);

    public void execute(DisposableCompletableObserver useCaseSubscriber, Params params) {
        // A null observer throws here, before buildUseCaseSingle runs.
        Preconditions.checkNotNull(useCaseSubscriber);
        final Completable completable = buildUseCaseSingle(params);
        final DisposableCompletableObserver disposable = completable
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribeWith(useCaseSubscriber);
        addDisposable(disposable);
    }
}
