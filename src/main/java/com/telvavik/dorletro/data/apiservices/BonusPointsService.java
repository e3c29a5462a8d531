/*
 * Fetches bonus point history from the server, stores it in the local BonusPoint table and serves
 * it from there. getPointHistories loads a page from the server, and saving that page replaces
 * every stored row. It then reads all stored rows, newest first by CREATEDAT. If the chain fails
 * with an ApiException while rows are stored, those rows come back with that exception attached
 * instead of an error.
 */
package com.telvavik.dorletro.data.apiservices;

import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.BonusPointsHistoryJson;
import com.telvavik.dorletro.data.api.models.BonusPointsHistoryResponse;
import com.telvavik.dorletro.data.database.BonusPoint;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.utils.ObjectMapper;

import io.reactivex.Observable;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class BonusPointsService {
    private static BonusPointsService instance;

    public static synchronized BonusPointsService getInstance() {
        if (instance == null)
            instance = new BonusPointsService();

        return instance;
    }

    public Observable<ApiResponse<List<BonusPoint>>> getPointHistories(int pageSize, int page) {
        // The server result is discarded, and the list always comes from the database. Saving
        // deletes every stored row first, so the list read back holds exactly the entries of the
        // page just fetched, not pages added up.
        return getBonusPointsHistoryFromServer(pageSize, page)
                .flatMap(result -> getBonusPointsHistoryFromDb().map(historyList -> new ApiResponse<>(historyList, null)))
                .onErrorResumeNext(error -> {
                    // Any other error type, or an ApiException while the table is empty, is passed
                    // on unchanged as the error.
                    if (error instanceof ApiException && DatabaseHelper.hasEntities(BonusPoint.class)) {
                        return getBonusPointsHistoryFromDb().map(historyList -> new ApiResponse<>(historyList, (ApiException) error));
                    } else {
                        return Observable.error(error);
                    }
                });
    }

    private Observable<RxNoResult> getBonusPointsHistoryFromServer(int pageSize, int page) {
        return ApiUtils
                .wrapApiCall(ApiServiceFactory.getInstance().getBonusPointsHistory(pageSize, page))
                .map(response -> {
                    saveBonusPointsHistory(response);
                    return new RxNoResult();
                });
    }

    private Observable<List<BonusPoint>> getBonusPointsHistoryFromDb() {
        // fromCallable defers the query until subscription, so it runs on whatever scheduler the
        // subscriber uses.
        return Observable.fromCallable(() -> CupboardFactory.cupboard().withDatabase(DatabaseHelper.getDb())
                .query(BonusPoint.class)
                .orderBy("CREATEDAT desc")
                .list());
    }

    private void saveBonusPointsHistory(BonusPointsHistoryResponse response) {
        DatabaseHelper.executeInTransaction(database -> {
            // A null selection and null arguments delete every BonusPoint row before the new page
            // is inserted.
            CupboardFactory.cupboard().withDatabase(database).delete(BonusPoint.class, null, null);
            for (BonusPointsHistoryJson json : response.getPointHistories()) {
                BonusPoint history = new BonusPoint();
                ObjectMapper.map(history, json);
                CupboardFactory.cupboard().withDatabase(database).put(history);
            }
        });
    }
}
