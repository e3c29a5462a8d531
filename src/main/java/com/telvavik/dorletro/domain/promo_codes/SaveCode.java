/*
 * Use case that stores a whole PromoCode object through the code repository and signals only
 * completion or failure.
 */
package com.telvavik.dorletro.domain.promo_codes;

import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseCompletable;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Completable;

public class SaveCode extends UseCaseCompletable<PromoCode> {

    private CodeRepository repository;

    public SaveCode(CodeRepository eventRepository,
                      ThreadExecutor threadExecutor,
                      PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * Returns the repository's saveCode Completable directly; no validation or copying of the
     * PromoCode happens here, so the repository decides what a duplicate or incomplete code does.
     */
    public Completable buildUseCaseSingle(PromoCode promoCode) {
        return repository.saveCode(promoCode);
    }
}
