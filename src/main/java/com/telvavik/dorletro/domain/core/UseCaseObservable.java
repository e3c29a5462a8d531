/*
 * Base for use cases that emit a stream of values. Subclasses build the Observable in
 * buildUseCaseObservable. Execute subscribes it on a scheduler wrapping threadExecutor, moves
 * every emission to the post-execution scheduler, and registers the returned disposable through
 * addDisposable.
 */
package com.telvavik.dorletro.domain.core;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class UseCaseObservable<T, Params> extends UseCase {

    public UseCaseObservable(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> useCaseSubscriber, Params params) {
        // There is no null check on the observer here, unlike the Single and Completable variants,
        // so a null observer fails only at subscribeWith, after the Observable has been built.
        final Observable<T> observable = buildUseCaseObservable(params);
        final DisposableObserver<T> disposable = observable
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribeWith(useCaseSubscriber);
        addDisposable(disposable);
    }
}
