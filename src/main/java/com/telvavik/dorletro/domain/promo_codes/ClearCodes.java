/*
 * Use case that takes no input (NoParams) and completes once the code repository's clear operation
 * finishes.
 */
package com.telvavik.dorletro.domain.promo_codes;

import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseCompletable;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Completable;

public class ClearCodes extends UseCaseCompletable<NoParams> {

    private CodeRepository repository;

    public ClearCodes(CodeRepository eventRepository,
                      ThreadExecutor threadExecutor,
                      PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * Despite the method name, this returns a Completable; the params argument is ignored and the
     * repository's clear Completable is returned as it is, so any failure from it reaches the
     * subscriber.
     */
    public Completable buildUseCaseSingle(NoParams params) {
        return repository.clear();
    }
}
