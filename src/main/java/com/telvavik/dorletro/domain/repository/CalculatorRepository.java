/*
 * Source of calculator data that, like the other RxNoResult repositories, yields only a completion
 * marker.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.data.api.RxNoResult;

import io.reactivex.Single;

public interface CalculatorRepository {
    Single<RxNoResult> getCalculator();
}
