package com.telvavik.dorletro.domain.core;

/**
 * Synchronous use case.
 */
public interface SynchronousUseCase<T, Params> {

    /**
     * Returns its result directly on the calling thread, with no scheduler involved.
     */
    T execute(Params params);
}
