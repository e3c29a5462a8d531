/*
 * Promo-code storage contract behind the CheckCode, SaveCode, DeleteCode and ClearCodes use cases,
 * which each forward to one of its methods.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface CodeRepository {

    Single<PromoCode> checkCode(String promoCode);

    Completable saveCode(PromoCode promoCode);

    /**
     * Has no use case in this package, unlike the other four methods.
     */
    Single<List<PromoCode>> getCodes();

    Completable deleteCode(String promoCode);

    Completable clear();
}
