/*
 * Startup data source that yields only an RxNoResult marker, consumed by GetStartupData.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.data.api.RxNoResult;

import io.reactivex.Single;

public interface StartupRepository {
    Single<RxNoResult> getStartUpData();
}
