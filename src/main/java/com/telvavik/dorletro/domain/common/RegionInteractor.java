/*
 * Implements IRegionInteractor by returning the StartupService singleton's current-region
 * Observable unchanged, the same source GetCurrentRegion uses.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.database.Region;

import io.reactivex.Observable;

public class RegionInteractor implements IRegionInteractor {

    @Override
    public Observable<Region> getCurrentRegion() {
        return StartupService.getInstance().getCurrentRegion();
    }
}
