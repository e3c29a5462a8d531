/*
 * Wraps StartupService's calculator load as a Single; singleOrError fails it when the source
 * completes empty or emits more than one item.
 */
package com.telvavik.dorletro.data.repositories;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.domain.repository.CalculatorRepository;

import io.reactivex.Single;

public class CalculatorRepositoryImpl implements CalculatorRepository {

    @Override
    public Single<RxNoResult> getCalculator() {
        return StartupService.getInstance().loadCalculator()
                .singleOrError();
    }
}
