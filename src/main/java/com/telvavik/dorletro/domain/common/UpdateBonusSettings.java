/*
 * Use case that calls BonusSettingsRepository.getBonusSettings and passes on its RxNoResult
 * Single. UseCaseSingle.execute runs that Single on the thread executor and delivers the outcome
 * on the post-execution scheduler. NoParams carries no input.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.BonusSettingsRepository;

import io.reactivex.Single;

public class UpdateBonusSettings extends UseCaseSingle<RxNoResult, NoParams> {
    private BonusSettingsRepository repository;

    public UpdateBonusSettings(BonusSettingsRepository repository, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    public Single<RxNoResult> buildUseCaseSingle(NoParams NoParams) {
        return repository.getBonusSettings();
    }
}
