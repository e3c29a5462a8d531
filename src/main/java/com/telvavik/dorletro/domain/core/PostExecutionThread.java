package com.telvavik.dorletro.domain.core;

import io.reactivex.Scheduler;

/**
 * Provides the {@link Scheduler} on which use case results are delivered.
 */
public interface PostExecutionThread {

    /**
     * Results are observed here; the work itself is subscribed on the ThreadExecutor instead.
     */
    Scheduler getScheduler();
}
