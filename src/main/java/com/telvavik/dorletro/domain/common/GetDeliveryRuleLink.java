/*
 * Use case that yields the delivery conditions URL of the current region, read from the
 * StartupService region stream. Its Void parameter can only be null.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;

import io.reactivex.Single;

public class GetDeliveryRuleLink extends UseCaseSingle<String, Void> {

    public GetDeliveryRuleLink(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    public Single<String> buildUseCaseSingle(Void nothing) {
        // singleOrError succeeds only after the region stream completes having emitted exactly one
        // region. An empty stream or more than one region turns into an error, and a stream that
        // never completes never delivers a URL.
        return StartupService.getInstance().getCurrentRegion()
                .map(Region::getDeliveryConditionsUrl)
                .singleOrError();
    }
}
