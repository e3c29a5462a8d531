/*
 * Caches the restaurant list from the server in the local database and serves restaurants from
 * that cache. A server fetch replaces every stored restaurant and is followed by a read of the
 * table ordered by _ID, while ApiException failures fall back to cached rows when there are any.
 * getSingleRestaurant prefers the cache, goes to the network only when the table is empty, and
 * returns the first restaurant.
 */
package com.telvavik.dorletro.data.apiservices;

import android.provider.BaseColumns;

import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.RestaurantJson;
import com.telvavik.dorletro.data.api.models.RestaurantsResponse;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.utils.ObjectMapper;

import io.reactivex.Observable;

import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class RestaurantService {

    private static RestaurantService instance;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized RestaurantService getInstance() {
        if (instance == null) {
            instance = new RestaurantService();
        }
        return instance;
    }

    private Observable<RxNoResult> getRestaurantsFromServer() {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().getRestaurants())
                .map(response -> {
                    saveRestaurants(response);
                    return new RxNoResult();
                });
    }

    /**
     * On success the list comes with a null error; on an ApiException with cached rows, the cached
     * list comes with that error; otherwise the error propagates.
     */
    public Observable<ApiResponse<List<Restaurant>>> getRestaurants() {
        return getRestaurantsFromServer()
                .flatMap(result -> getRestaurantsFromDb().map(list -> new ApiResponse<>(list, null)))
                .onErrorResumeNext(e -> {
                    if (e instanceof ApiException && DatabaseHelper.hasEntities(Restaurant.class)) {
                        return getRestaurantsFromDb().map(list -> new ApiResponse<>(list, (ApiException) e));
                    }
                    return Observable.error(e);
                });
    }

    /**
     * Deletes every restaurant row with no selection, then inserts one row per restaurant in the
     * response.
     */
    private void saveRestaurants(RestaurantsResponse response) {
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(db).delete(Restaurant.class, null, null);

            for (RestaurantJson restaurantJson : response.getRestaurants()) {
                Restaurant restaurant = new Restaurant();
                ObjectMapper.map(restaurant, restaurantJson);
                cupboard().withDatabase(db).put(restaurant);
            }
        });
    }

    /**
     * Ordered by _ID so the first row stays the same between calls, which getSingleRestaurant
     * relies on.
     */
    private Observable<List<Restaurant>> getRestaurantsFromDb() {
        return Observable.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb())
                .query(Restaurant.class).orderBy(BaseColumns._ID).list());
    }

    /**
     * Cache-only lookup by local id; no network call.
     */
    public Observable<Restaurant> getRestaurant(long restaurantId) {
        return Observable.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb()).get(Restaurant.class, restaurantId));
    }

    /**
     * Uses the cached restaurants when the table has rows and calls getRestaurants only when it is
     * empty. If the list is still empty it fails with an ApiException carrying UNKNOWN_ERROR;
     * otherwise it returns the row with the lowest _ID.
     */
    public Observable<Restaurant> getSingleRestaurant() {
        return getRestaurantsFromDb()
                .flatMap(restaurants -> {
                    if (!restaurants.isEmpty()) {
                        return Observable.just(restaurants);
                    } else {
                        // ApiResponse::getResult keeps only the list and drops any error attached
                        // by the cache fallback.
                        return getRestaurants().map(ApiResponse::getResult);
                    }
                })
                .flatMap(restaurants -> {
                    if (!restaurants.isEmpty()) {
                        return Observable.just(restaurants.get(0));
                    } else {
                        return Observable.error(new ApiException(ApiError.UNKNOWN_ERROR));
                    }
                });
    }


}
