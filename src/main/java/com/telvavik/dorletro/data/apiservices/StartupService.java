/*
 * Downloads the startup payload, caches it, and rebuilds the current region from that cache; it
 * also loads the discount calculator and the bonus-point and promo-code settings.
 * updateStartupData stores navigation data in Prefs and replaces seven database tables in one
 * transaction, so it has to run before getRegions or getCurrentRegion can return fresh rows.
 * getCurrentRegion reads those tables back through several map stages and the private sync
 * helpers, and it sets the UTC offset on DiscountCalculator as it goes. updatePointsSettings
 * writes Prefs keys and a single BonusPointsSettings row. The REGION_ID and BONUS_* keys are
 * shared with the rest of the app through Prefs.
 */
package com.telvavik.dorletro.data.apiservices;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.BonusPointsSettingsJson;
import com.telvavik.dorletro.data.api.models.CalculatorDeserializer;
import com.telvavik.dorletro.data.api.models.CalculatorResponse;
import com.telvavik.dorletro.data.api.models.PromoCodesSettingsJson;
import com.telvavik.dorletro.data.api.models.RegionJson;
import com.telvavik.dorletro.data.api.models.RegionSettingsResponse;
import com.telvavik.dorletro.data.api.models.StartupResponse;
import com.telvavik.dorletro.data.database.BonusPointsSettings;
import com.telvavik.dorletro.data.database.FeedbackReason;
import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.RegionLocation;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.data.database.WorkingInterval;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.entity.ClientStatus;
import com.telvavik.dorletro.entity.DiscountCalculator;
import com.telvavik.dorletro.utils.ObjectMapper;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class StartupService {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static StartupService instance;

    /**
     * Synchronized so that two threads calling this at the same time for the first time still end
     * up sharing one instance.
     */
    public synchronized static StartupService getInstance() {
        if (instance == null) {
            instance = new StartupService();
        }
        return instance;
    }

    /**
     * Emits one RxNoResult once the response is saved. A blocked client gets CUSTOMER_BLOCKED. Any
     * other failure is turned into success when a previous startup response is already cached,
     * which lets the app start offline with its earlier data.
     */
    public Observable<RxNoResult> updateStartupData() {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().startup())
                .flatMap(startupResponse -> {
                    // Saving happens before the status check, so a blocked client's regions and
                    // menu are still cached before the error is raised.
                    save(startupResponse);

                    if (startupResponse.getStatus() == ClientStatus.BLOCKED) {
                        return Observable.error(new ApiException(ApiError.CUSTOMER_BLOCKED));
                    }

                    return Observable.just(new RxNoResult());
                })
                .onErrorResumeNext(throwable ->
                {
                    throwable.printStackTrace();

                    // The blocked error raised in flatMap also arrives here. This check passes it
                    // on untouched, so cached data can never turn it into a success.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getError() == ApiError.CUSTOMER_BLOCKED) {
                        return Observable.error(throwable);
                    }

                    // For example, a network failure on the very first launch has no cached
                    // navigation items, so the error reaches the subscriber. The same failure
                    // after one successful launch resolves to RxNoResult.
                    return hasCachedData() ? Observable.just(new RxNoResult()) : Observable.error(throwable);
                });
    }

    /**
     * Writes Prefs first and then rebuilds the tables inside one transaction, so readers never see
     * a mix of old and new regions.
     */
    private void save(StartupResponse startupResponse) {

        Prefs.setNavigationItems(startupResponse.getNavigationMenu());
        Prefs.setSingleRestaurant(startupResponse.isSingleRestaurant());

        DatabaseHelper.executeInTransaction(db -> {

            // A null selection deletes every row. The tables are rebuilt from scratch, so regions
            // or methods missing from the new response do not stay behind. BonusPointsSettings is
            // not cleared here.
            cupboard().withDatabase(db).delete(Region.class, null);
            cupboard().withDatabase(db).delete(FeedbackReason.class, null);
            cupboard().withDatabase(db).delete(OrderOnTime.class, null);
            cupboard().withDatabase(db).delete(StartupShippingMethod.class, null);
            cupboard().withDatabase(db).delete(WorkingHour.class, null);
            cupboard().withDatabase(db).delete(WorkingInterval.class, null);
            cupboard().withDatabase(db).delete(RegionLocation.class, null);

            // Each region's shipping methods, hours and center come from the mapped Region, not
            // from the raw JSON.
            for (RegionJson jsonRegion : startupResponse.getRegions()) {
                Region region = new Region();
                ObjectMapper.map(region, jsonRegion);
                cupboard().withDatabase(db).put(region);

                for (StartupShippingMethod method : region.getShippingMethods()) {
                    // The method is stored before its id is read below, because the child rows are
                    // linked to it through that id.
                    cupboard().withDatabase(db).put(method);

                    OrderOnTime orderOnTime = method.getOrderOnTime();
                    if (orderOnTime != null) {
                        // getOrderOnTimeSync later finds this row through this link.
                        orderOnTime.setShippingMethodId(method.getId());
                        cupboard().withDatabase(db).put(method.getOrderOnTime());
                    }

                    // Only the map's values are stored. getWorkingHoursSync rebuilds the keys from
                    // each row's getDayOfWeek.
                    if (method.getWorkingHours() != null) {
                        for (WorkingHour wh : method.getWorkingHours().values()) {
                            cupboard().withDatabase(db).put(wh);
                            for (WorkingInterval w : wh.getIntervals()) {
                                // Links each interval to its stored working hour, which
                                // getWorkingHoursSync queries by workingHourId.
                                w.setWorkingHourId(wh.getId());
                                cupboard().withDatabase(db).put(w);
                            }
                        }
                    }
                }

                if (region.getCenter() != null) {
                    cupboard().withDatabase(db).put(region.getCenter());
                }
            }

            for (FeedbackReason reason : startupResponse.getFeedbackReasons()) {
                cupboard().withDatabase(db).put(reason);
            }

            // The server default is applied only when no region has been chosen yet, so a region
            // the user picked survives later refreshes.
            if (!Prefs.contains("REGION_ID")) {
                Prefs.setRegionId(startupResponse.getDefaultRegionId());
            }
        });
    }

    /**
     * Reads only the cached table. The query runs when the observable is subscribed, not when this
     * method is called.
     */
    public Observable<List<FeedbackReason>> getFeedbackReasons() {
        return Observable.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb())
                .query(FeedbackReason.class).list());
    }

    /**
     * defer delays the query until subscription. Rows come back ordered by _id.
     */
    public Observable<List<Region>> getRegions() {
        return Observable.defer(
                () -> Observable.just(cupboard().withDatabase(DatabaseHelper.getDb())
                        .query(Region.class).orderBy("_id").list()));
    }

    /**
     * The body is read as a raw string and parsed with CalculatorDeserializer. The function and
     * server context are then handed to DiscountCalculator's static initContext. Emits RxNoResult
     * on success.
     */
    public Observable<RxNoResult> loadCalculator() {
        return ApiUtils.wrapAuthTokenApiCall(ApiServiceFactory.getInstance().getCalculator())
                .map(response -> {
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(CalculatorResponse.class, new CalculatorDeserializer())
                            .create();
                    CalculatorResponse calcResponse = gson.fromJson(response.string(), CalculatorResponse.class);
                    DiscountCalculator.getInstance();
                    DiscountCalculator.initContext(calcResponse.getFunction(), calcResponse.getServerContext());
                    return new RxNoResult();
                });
    }

    /**
     * save writes the navigation items before anything else, so their presence is taken as a sign
     * that an earlier startup response was stored.
     */
    private boolean hasCachedData() {
        return Prefs.getNavigationItems() != null;
    }

    /**
     * Builds a map from day of week to WorkingHour and fills each hour's intervals with a query
     * per hour, the reverse of how save stores them.
     */
    private Map<Integer, WorkingHour> getWorkingHoursSync(long shippingMethodId) {
        return DatabaseHelper.executeInTransactionForResult((db) ->
                Stream.of(cupboard().withDatabase(db).query(WorkingHour.class)
                        .withSelection("shippingMethodId = ?", String.valueOf(shippingMethodId)).list())
                        .collect(Collectors.toMap(WorkingHour::getDayOfWeek, wh -> {
                            wh.setIntervals(cupboard().withDatabase(db).query(WorkingInterval.class)
                                    .withSelection("workingHourId = ?", wh.getId().toString()).list());
                            return wh;
                        })));
    }

    /**
     * Returns the single OrderOnTime linked to the method, or null when none was stored.
     */
    private OrderOnTime getOrderOnTimeSync(long shippingMethodId) {
        return DatabaseHelper.executeInTransactionForResult(database -> (OrderOnTime) cupboard().withDatabase(database).query(OrderOnTime.class)
                .withSelection(OrderOnTime.COLUMN_SHIPPING_METHOD_ID + " = ?", String.valueOf(shippingMethodId)).get());
    }

    /**
     * Looks up the region saved under REGION_ID, or the first stored region if that one is
     * missing. It then attaches shipping methods, their working hours and order-on-time rules, and
     * the region center. Each map stage reads from the database on the subscribing thread.
     */
    public Observable<Region> getCurrentRegion() {
        return Observable
                .fromCallable(() -> {
                    Region region = cupboard().withDatabase(DatabaseHelper.getDb()).get(Region.class, Prefs.getRegionId());

                    if (region != null) {
                        return region;
                    }

                    // Fall back to the first stored region
                    List<Region> regions = cupboard().withDatabase(DatabaseHelper.getDb()).query(Region.class).list();

                    if (regions != null && !regions.isEmpty()) {
                        return regions.get(0);
                    }

                    return null;
                })
                .map(region -> {
                    // Side effect: every load of the current region also updates the calculator's
                    // UTC offset.
                    DiscountCalculator.getInstance().setUtcOffset(region.getUtcOffset());
                    region.setShippingMethods(
                            cupboard().withDatabase(DatabaseHelper.getDb()).query(StartupShippingMethod.class)
                                    .withSelection("regionId = ?", "" + region.getId())
                                    .list());
                    return region;
                })
                .map(region -> {
                    // Each shipping method opens two further transactions, one for its hours and
                    // one for its order-on-time rule.
                    for (StartupShippingMethod shippingMethod : region.getShippingMethods()) {
                        shippingMethod.setWorkingHours(getWorkingHoursSync(shippingMethod.getId()));
                        shippingMethod.setOrderOnTime(getOrderOnTimeSync(shippingMethod.getId()));
                    }
                    return region;
                })
                .map(region -> {
                    List<RegionLocation> location =
                            cupboard().withDatabase(DatabaseHelper.getDb()).query(RegionLocation.class)
                                    .withSelection("regionId = ?", "" + region.getId())
                                    .list();

                    // Only the first stored location becomes the center.
                    if (location != null && !location.isEmpty()) {
                        region.setCenter(location.get(0));
                    }

                    return region;
                });
    }

    /**
     * Unlike updateStartupData, this has no cached fallback: errors are logged and passed to the
     * subscriber.
     */
    public Observable<RxNoResult> updatePointsSettings() {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().updatePointsSettings())
                .flatMap(startupResponse -> {
                    savePointsSetting(startupResponse);
                    return Observable.just(new RxNoResult());
                })
                .onErrorResumeNext(throwable ->
                {
                    throwable.printStackTrace();
                    return Observable.error(throwable);
                });
    }

    /**
     * Missing client points are stored as 0 and missing points settings as disabled. The promo
     * flag is then written, and the table is replaced so that it holds only the newly inserted
     * settings row.
     */
    private void savePointsSetting(RegionSettingsResponse startupResponse) {

        if (startupResponse.getClient() != null && startupResponse.getClient().getPoints() != null) {
            // The value is parsed from its string form, so any numeric type works. For example,
            // points of 150 give "150", which is stored as 150.0f.
            float pointsAmount = Float.parseFloat(startupResponse.getClient().getPoints().toString());
            Prefs.put("BONUS_POINTS_AMOUNT", pointsAmount);
        } else {
            Prefs.put("BONUS_POINTS_AMOUNT", 0f);
        }

        if (startupResponse.getPointsSettings() != null) {
            Prefs.put("BONUS_ENABLED", startupResponse.getPointsSettings().getEnabled().booleanValue());
        } else {
            Prefs.put("BONUS_ENABLED", false);
        }

        SavePromoCodeSettings(startupResponse.getPromoCodesSettings());

        DatabaseHelper.executeInTransaction(db -> {

            cupboard().withDatabase(db).delete(BonusPointsSettings.class, null);

            BonusPointsSettingsJson pointsSettingsJson = startupResponse.getPointsSettings();

            BonusPointsSettings pointsSettings = new BonusPointsSettings();
            ObjectMapper.map(pointsSettings, pointsSettingsJson);

            cupboard().withDatabase(db).put(pointsSettings);
        });
    }

    /**
     * A missing promo-code block is stored as disabled, so the flag never keeps a stale true.
     */
    private void SavePromoCodeSettings(PromoCodesSettingsJson startupResponse) {
        if (startupResponse != null) {
            Prefs.put("PROMO_CODES_ENABLED", startupResponse.isEnabled());
        } else {
            Prefs.put("PROMO_CODES_ENABLED", false);
        }
    }
}
