/*
 * Source of bonus settings that reports only success or failure, through RxNoResult, with no
 * payload.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.data.api.RxNoResult;

import io.reactivex.Single;

public interface BonusSettingsRepository {
    Single<RxNoResult> getBonusSettings();
}
