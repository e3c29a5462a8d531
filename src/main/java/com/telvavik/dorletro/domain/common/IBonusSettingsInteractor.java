/*
 * Contract for reading bonus points settings as an Observable stream.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.database.BonusPointsSettings;

import io.reactivex.Observable;

public interface IBonusSettingsInteractor {

    Observable<BonusPointsSettings> getBonusSettings();
}
