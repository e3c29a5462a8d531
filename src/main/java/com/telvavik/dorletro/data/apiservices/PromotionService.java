/*
 * Fetches promotions from the server and caches two lists from one response, promo actions and
 * banners, in the local database, then serves banners from that cache. getBanners is the public
 * entry: it triggers the fetch and reads banners back only after both lists are saved. On an
 * ApiException it falls back to cached banners when any exist, attaching the error.
 */
package com.telvavik.dorletro.data.apiservices;

import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.BannerJson;
import com.telvavik.dorletro.data.api.models.PromoActionJson;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.data.database.PromoAction;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;

import io.reactivex.Observable;

import java.util.List;

import static com.telvavik.dorletro.utils.ObjectMapper.map;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class PromotionService {

    private static PromotionService instance;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized PromotionService getInstance() {
        if (instance == null) {
            instance = new PromotionService();
        }
        return instance;
    }

    private Observable<RxNoResult> loadDataFromServer() {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().getPromotions())
                .map(response -> {
                    // Promo actions are saved first, then banners, each in its own
                    // executeInTransaction call.
                    savePromoActions(response.getPromoActions());
                    saveBanners(response.getBanners());

                    return new RxNoResult();
                });
    }

    /**
     * Replaces all cached promo actions; entries not marked active are skipped, so the table holds
     * only active ones.
     */
    private void savePromoActions(List<PromoActionJson> promoActionJsons) {
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(db).delete(PromoAction.class, null);

            for (PromoActionJson promoActionJson : promoActionJsons) {
                if (!promoActionJson.isActive()) {
                    continue;
                }
                PromoAction promoAction = new PromoAction();
                map(promoAction, promoActionJson);
                cupboard().withDatabase(db).put(promoAction);
            }
        });
    }

    private void saveBanners(List<BannerJson> bannerJsons) {
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(db).delete(Banner.class, null);

            for (int i = 0; i < bannerJsons.size(); i++) {
                BannerJson bannerJson = bannerJsons.get(i);
                Banner banner = new Banner();
                map(banner, bannerJson);
                // Stores the banner's position in the server list, e.g. the third banner gets
                // index 2, so the list order can be restored later.
                banner.setIndex(i);
                cupboard().withDatabase(db).put(banner);
            }
        });
    }

    /**
     * Emits banners with a null error after a successful fetch, or cached banners with the
     * ApiException when the fetch fails and the table has rows; otherwise the error is passed on.
     */
    public Observable<ApiResponse<List<Banner>>> getBanners() {
        return loadDataFromServer()
                .flatMap(result -> getBannersFromDb().map(list -> new ApiResponse<>(list, null)))
                .onErrorResumeNext(e -> {
                    if (e instanceof ApiException && DatabaseHelper.hasEntities(Banner.class)) {
                        return getBannersFromDb().map(list -> new ApiResponse<>(list, (ApiException) e));
                    }
                    return Observable.error(e);
                });
    }

    /**
     * Deferred read sorted on INDEX_DATA; it reads the database only, not the server.
     */
    public Observable<List<Banner>> getBannersFromDb() {
        return Observable.fromCallable(() ->
                cupboard().withDatabase(DatabaseHelper.getDb()).query(Banner.class).orderBy("INDEX_DATA").list());
    }
}
