/*
 * Single-result use case that triggers loading startup data; the constructor passes the thread
 * executor and post-execution thread to UseCaseSingle and keeps the StartupRepository.
 */
package com.telvavik.dorletro.domain.startUp;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.StartupRepository;

import io.reactivex.Single;

public class GetStartupData extends UseCaseSingle<RxNoResult, NoParams> {

    private StartupRepository repository;

    public GetStartupData(StartupRepository eventRepository,
                          ThreadExecutor threadExecutor,
                          PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * The NoParams argument is ignored; the result is the repository's getStartUpData Single as it
     * stands, so it carries only success or an error rather than data.
     */
    public Single<RxNoResult> buildUseCaseSingle(NoParams noParams) {
        return repository.getStartUpData();
    }
}
