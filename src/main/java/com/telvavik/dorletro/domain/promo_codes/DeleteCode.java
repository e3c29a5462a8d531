/*
 * Use case that removes one promo code, given as a string, through the code repository.
 */
package com.telvavik.dorletro.domain.promo_codes;

import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseCompletable;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Completable;

public class DeleteCode extends UseCaseCompletable<String> {

    private CodeRepository repository;

    public DeleteCode(CodeRepository eventRepository,
                      ThreadExecutor threadExecutor,
                      PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * The string is passed through to CodeRepository.deleteCode without checks, so how an unknown,
     * empty or null code is handled is left entirely to the repository.
     */
    public Completable buildUseCaseSingle(String promoCode) {
        return repository.deleteCode(promoCode);
    }
}
