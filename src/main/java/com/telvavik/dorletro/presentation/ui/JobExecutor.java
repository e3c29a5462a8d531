/*
 * Passes each runnable straight to one static cached thread pool, so work does not wait in a
 * queue: when every thread is busy, the pool starts another.
 */
package com.telvavik.dorletro.presentation.ui;

import androidx.annotation.NonNull;

import com.telvavik.dorletro.domain.core.ThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases on background threads. Every instance shares one pool, whose idle threads end
 * after a minute.
 */
public class JobExecutor implements ThreadExecutor {

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void execute(@NonNull Runnable runnable) {
        threadPool.execute(runnable);
    }
}
