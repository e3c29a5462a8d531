/*
 * Produces generated bonus point history instead of calling a service: each call emits one
 * ApiResponse of six entries after 1700 milliseconds, whatever pageSize is.
 */
package com.telvavik.dorletro.domain.bonus_points;

import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.database.BonusPoint;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FakeBonusPointHistoryInteractor implements IBonusPointHistoryInteractor {
    @Override
    public Observable<ApiResponse<List<BonusPoint>>> getBonusPointsHistory(int pageSize, int page) {
        List<BonusPoint> fakeResult = new ArrayList<>();
        fakeResult.add(createBonusPoint(page));
        fakeResult.add(createBonusPoint(page));
        fakeResult.add(createBonusPoint(page));
        fakeResult.add(createBonusPoint(page));
        fakeResult.add(createBonusPoint(page));
        fakeResult.add(createBonusPoint(page));
        return Observable.just(new ApiResponse<>(fakeResult, null)).delay(1700, TimeUnit.MILLISECONDS);
    }

    private BonusPoint createBonusPoint(int page) {
        BonusPoint bonusPoint = new BonusPoint();
        // Math.random() minus 0.5 lies in [-0.5, 0.5), so scaling by 100 and the int cast give a
        // revision from -50 to 49; for example, 0.237 gives -26.3, which truncates to -26.
        bonusPoint.setRevision((int) ((Math.random() - 0.5) * 100));
        bonusPoint.setMessage("Оплата заказа №133546_Fake");
        bonusPoint.setCreatedAt(page * 1499171984);
        return bonusPoint;

    }
}
