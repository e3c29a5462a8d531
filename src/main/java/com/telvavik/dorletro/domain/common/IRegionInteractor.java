/*
 * Contract for observing the current region as an Observable stream.
 */
package com.telvavik.dorletro.domain.common;

import com.telvavik.dorletro.data.database.Region;

import io.reactivex.Observable;

public interface IRegionInteractor {

    Observable<Region> getCurrentRegion();
}
