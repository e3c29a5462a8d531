/*
 * Declares the paged bonus point history query that both the service-backed interactor and the
 * generated-data interactor implement.
 */
package com.telvavik.dorletro.domain.bonus_points;

import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.database.BonusPoint;

import io.reactivex.Observable;

import java.util.List;

public interface IBonusPointHistoryInteractor {
    Observable<ApiResponse<List<BonusPoint>>> getBonusPointsHistory(int pageSize, int page);
}
