/*
 * Loads bonus points settings from the local database through Cupboard and so implements
 * IBonusSettingsInteractor. The query sits inside fromCallable, so it runs only when the
 * Observable is subscribed, and on the scheduler that subscription uses.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.database.BonusPointsSettings;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;

import io.reactivex.Observable;

import nl.qbusict.cupboard.CupboardFactory;

public class BonusSettingsInteractor implements IBonusSettingsInteractor {

    @Override
    public Observable<BonusPointsSettings> getBonusSettings() {
        return Observable.fromCallable(() -> CupboardFactory.cupboard()
                .withDatabase(DatabaseHelper.getDb()).query(BonusPointsSettings.class).get());
    }
}
