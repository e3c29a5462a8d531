/*
 * Wraps a promo-code lookup as a single-result use case; the constructor hands the thread executor
 * and post-execution thread to UseCaseSingle and keeps the repository for later calls.
 */
package com.telvavik.dorletro.domain.promo_codes;

import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Single;

public class CheckCode extends UseCaseSingle<PromoCode, String> {
    private CodeRepository repository;

    public CheckCode(CodeRepository eventRepository,
                       ThreadExecutor threadExecutor,
                       PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * Adds no logic of its own: the code string goes straight to CodeRepository.checkCode, so the
     * emitted PromoCode and any error both come from the repository.
     */
    public Single<PromoCode> buildUseCaseSingle(String code) {
        return repository.checkCode(code);
    }
}
