/*
 * Fetches one page of bonus point history by passing pageSize and page straight to the
 * BonusPointsService singleton and returning its Observable unchanged.
 */
package com.telvavik.dorletro.domain.bonus_points;

import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.apiservices.BonusPointsService;
import com.telvavik.dorletro.data.database.BonusPoint;

import io.reactivex.Observable;

import java.util.List;

public class BonusPointHistoryInteractor implements IBonusPointHistoryInteractor {
    @Override
    public Observable<ApiResponse<List<BonusPoint>>> getBonusPointsHistory(int pageSize, int page) {
        return BonusPointsService.getInstance().getPointHistories(pageSize, page);
    }
}
