/*
 * Use case that asks CalculatorRepository for the calculator and passes on its RxNoResult Single
 * unchanged. The repository call happens when UseCaseSingle.execute invokes buildUseCaseSingle.
 * Execute then subscribes the Single on the thread executor and delivers the outcome on the
 * post-execution scheduler.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.CalculatorRepository;

import io.reactivex.Single;

public class GetCalculator extends UseCaseSingle<RxNoResult, NoParams> {
    private CalculatorRepository repository;

    public GetCalculator(CalculatorRepository repository, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    public Single<RxNoResult> buildUseCaseSingle(NoParams NoParams) {
        return repository.getCalculator();
    }
}
