/*
 * Use case that streams the current region from the StartupService singleton. It takes no input,
 * so callers pass null as the Void parameter. UseCaseObservable.execute runs the stream on the
 * thread executor and delivers each region on the post-execution scheduler.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseObservable;

import io.reactivex.Observable;

public class GetCurrentRegion extends UseCaseObservable<Region, Void> {

    public GetCurrentRegion(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    public Observable<Region> buildUseCaseObservable(Void aVoid) {
        return StartupService.getInstance().getCurrentRegion();
    }
}
