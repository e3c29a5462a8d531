/*
 * Exposes the bonus points settings refresh from StartupService as a Single, which errors if the
 * source completes with no item or emits more than one.
 */
package com.telvavik.dorletro.data.repositories;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.domain.repository.BonusSettingsRepository;

import io.reactivex.Single;

public class BonusSettingsRepositoryImpl implements BonusSettingsRepository {

    @Override
    public Single<RxNoResult> getBonusSettings() {
        return StartupService.getInstance().updatePointsSettings()
                .singleOrError();
    }
}
