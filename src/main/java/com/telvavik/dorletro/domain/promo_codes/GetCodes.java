/*
 * Use case that hands back the stored promo codes, adding nothing of its own to the repository's
 * Single.
 */
package com.telvavik.dorletro.domain.promo_codes;

import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * Emits the promo codes the repository holds.
 */
public class GetCodes extends UseCaseSingle<List<PromoCode>, NoParams> {

    /**
     * Set once in the constructor and read by buildUseCaseSingle every time the use case runs.
     */
    private CodeRepository repository;

    public GetCodes(CodeRepository codeRepository,
                    ThreadExecutor threadExecutor,
                    PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = codeRepository;
    }

    /**
     * Takes NoParams because the lookup needs no input. The Single is returned unchanged, so
     * repository errors reach the subscriber as they are.
     */
    public Single<List<PromoCode>> buildUseCaseSingle(NoParams params) {
        return repository.getCodes();
    }
}
