/*
 * Loads startup data through StartupService while holding the result back for at least DELAY
 * milliseconds. zip waits for both the 1.5-second timer and the first data item, then emits one
 * RxNoResult. An error from loading passes straight through without waiting for the timer.
 */
package com.telvavik.dorletro.data.repositories;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.domain.repository.StartupRepository;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class StartupRepositoryImpl implements StartupRepository {

    private static final long DELAY = 1500L;

    @Override
    public Single<RxNoResult> getStartUpData() {

        return Observable.zip(
                Observable.timer(DELAY, TimeUnit.MILLISECONDS),
                StartupService.getInstance().updateStartupData(),
                (timer, result) -> new RxNoResult())
                .singleOrError();
    }
}
