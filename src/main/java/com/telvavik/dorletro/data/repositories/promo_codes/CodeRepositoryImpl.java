/*
 * Checks promo codes against the remote service and keeps codes in the process-wide SessionCache
 * list. Saving, reading, deleting and clearing all act on that one shared list, and each runs only
 * when the returned Rx stream is subscribed.
 */
package com.telvavik.dorletro.data.repositories.promo_codes;

import com.telvavik.dorletro.data.apiservices.PromoCodeService;
import com.telvavik.dorletro.data.mappers.PromoCodeMapper;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public class CodeRepositoryImpl implements CodeRepository {

    @Override
    public Single<PromoCode> checkCode(final String code) {

        // A new service and a new mapper are built on every call, and the mapper receives the
        // entered code along with the server response.
        return new PromoCodeService().validatePromoCode(code)
                .map(promoCodeResponse -> new PromoCodeMapper(code).map(promoCodeResponse))
                .onErrorResumeNext(Single::error);
    }

    @Override
    public Single<List<PromoCode>> getCodes() {
        return Single.fromCallable(() -> SessionCache.getInstance().getPromoCodeList());
    }

    @Override
    public Completable saveCode(PromoCode promoCode) {
        // Completable.fromCallable discards the boolean that saveCode returns and completes once
        // the add has run.
        return Completable.fromCallable(() -> SessionCache.getInstance().saveCode(promoCode));
    }

    @Override
    public Completable clear() {
        return Completable.fromAction(() -> SessionCache.getInstance().clear());
    }

    @Override
    public Completable deleteCode(String id) {
        return Completable.fromAction(() -> SessionCache.getInstance().deleteCode(id));
    }
}
