/*
 * Gives use cases one shared place for the executor, the thread results come back on, and their
 * subscriptions. Subclasses pass their Disposables to addDisposable, so all of them sit in one
 * CompositeDisposable and can be disposed together.
 */
package com.telvavik.dorletro.domain.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the use cases: holds the executor the work runs on, the thread results come back on,
 * and the subscriptions it made.
 */
public abstract class UseCase {

    protected final ThreadExecutor threadExecutor;
    protected final PostExecutionThread postExecutionThread;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public UseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
