/*
 * Base for use cases that deliver one value or an error. Subclasses build the Single in
 * buildUseCaseSingle. Execute runs it on the thread executor, delivers the result on the
 * post-execution scheduler, and records the subscription with the base UseCase.
 */
package com.telvavik.dorletro.domain.core;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class UseCaseSingle<T, Params> extends UseCase {

    public UseCaseSingle(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public abstract Single<T> buildUseCaseSingle(Params params);

    public void execute(DisposableSingleObserver<T> useCaseSubscriber, Params params) {
        Preconditions.checkNotNull(useCaseSubscriber);
        final Single<T> single = buildUseCaseSingle(params);
        // subscribeOn moves the subscription work onto the executor, and observeOn moves onSuccess
        // and onError to the post-execution scheduler. subscribeWith returns the same observer,
        // which addDisposable can then keep.
        final DisposableSingleObserver<T> disposable = single
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribeWith(useCaseSubscriber);
        addDisposable(disposable);
    }
}
