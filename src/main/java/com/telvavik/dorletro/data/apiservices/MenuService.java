/*
 * Keeps the restaurant menu in a local SQLite store through cupboard, and checks the shopping cart
 * against the server. Server menus are written by saveMenu, which replaces every menu table inside
 * one transaction. Reads rebuild MenuItem objects with their MenuGroup and ordered ModifierGroups
 * attached. Cart validation builds a request from the CartManager and sends it. The reply, or the
 * parsed body of an unavailable-items error, then rewrites the cart records and saves order
 * defaults into Prefs. A capped history of search strings and a few clear and reset calls share
 * the same database helper and EventBus notifications.
 */
package com.telvavik.dorletro.data.apiservices;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.telvavik.dorletro.data.api.ApiError;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiExceptionInterceptor;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.CartValidationRequest;
import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.api.models.Delivery;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.api.models.MenuGroupJson;
import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ShippingMethod;
import com.telvavik.dorletro.data.api.models.menu.MenuResponse;
import com.telvavik.dorletro.data.api.models.menu.TagJson;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.ItemSearchQuery;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.entity.CartItem;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.events.CartClearedEvent;
import com.telvavik.dorletro.events.MenuItemsRemovedEvent;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.NumberUtils;
import com.telvavik.dorletro.utils.ObjectMapper;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.RxUtils;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class MenuService {
    /**
     * Upper bound on stored search history rows; addSearchQuery drops the oldest row once the
     * table holds this many.
     */
    public static final int MAX_SEARCH_QUERIES_COUNT = 10;
    /**
     * Single shared instance, created lazily by getInstance; the service keeps no other state of
     * its own, so all data lives in the database and Prefs.
     */
    private static MenuService instance;

    /**
     * The method is synchronized so two threads calling it at once cannot each create a separate
     * instance.
     */
    public static synchronized MenuService getInstance() {
        if (instance == null) instance = new MenuService();
        return instance;
    }

    /**
     * Returns the wrapped server menu response as is, without writing anything to the database,
     * unlike getMenuFromServer.
     */
    public Observable<MenuResponse> getMenuData() {
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().getMenuData());
    }

    @Deprecated
    public Observable<RxNoResult> getMenuFromServer() {
        // Saving happens as a side effect inside map, so the menu is stored only when a subscriber
        // actually runs the stream; the emitted RxNoResult carries no data.
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().getMenu())
                .map(menu -> {
                            saveMenu(menu);
                            return new RxNoResult();
                        }
                );
    }

    /**
     * Loads the menu from the server, saves it into the db
     * and returns menu items from the db.
     * On an ApiException falls back to the items stored in the db, if there are any.
     *
     * @return List of menu items
     */
    public Observable<ApiResponse<List<MenuItem>>> getMenu() {
        // Items are read back from the database rather than taken from the response, so callers
        // always get them sorted by orderPosition and with groups and modifiers attached.
        return getMenuFromServer()
                .flatMap(empty -> getMenuItemsFromDb()
                        .map(menuItems -> new ApiResponse<>(menuItems, null)))
                .onErrorResumeNext(throwable -> {
                    // The fallback applies only to ApiException and only when at least one
                    // MenuItem row exists; the response then carries both the stored items and the
                    // exception. Other errors, or an empty database, reach the subscriber as
                    // errors.
                    if (throwable instanceof ApiException && DatabaseHelper.hasEntities(MenuItem.class))
                        return getMenuItemsFromDb().map(list -> new ApiResponse<>(list, (ApiException) throwable));
                    else return Observable.error(throwable);
                });
    }

    private void saveMenu(com.telvavik.dorletro.data.api.models.MenuResponse menu) {
        // The timestamp is written to Prefs before the transaction starts, so it is stored even if
        // the database writes below fail.
        Prefs.put("MENU_TIMESTAMP", menu.getTimestamp());
        // All menu tables are emptied and refilled in one transaction, so rows from an older menu
        // never remain beside the new ones.
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(db).delete(MenuItem.class, null);
            cupboard().withDatabase(db).delete(MenuGroup.class, null);
            cupboard().withDatabase(db).delete(ModifierGroup.class, null);
            cupboard().withDatabase(db).delete(Modifier.class, null);
            cupboard().withDatabase(db).delete(Tag.class, null);
            for (int position = 0; position < menu.getMenuGroups().size(); position++) {
                MenuGroupJson groupJson = menu.getMenuGroups().get(position);
                MenuGroup menuGroup = new MenuGroup();
                ObjectMapper.map(menuGroup, groupJson);
                // Groups get 1-based positions in the order the server lists them, which
                // getMenuGroupsFromDb later sorts by.
                menuGroup.setOrderPosition(position + 1);
                cupboard().withDatabase(db).put(menuGroup);
                int positionInGroup = 0;
                for (long id : groupJson.getMenuItemsIds()) {
                    // The item is looked up by id in the full item list; if a group names an id
                    // that the list lacks, get() throws and the save stops.
                    MenuItemJson menuItemJson = Stream.of(menu.getMenuItems())
                            .filter(item -> item.getId() == id)
                            .findFirst()
                            .get();
                    MenuItem menuItem = new MenuItem();
                    // Encodes the group and the place inside it in one sortable number: the third
                    // item of the second group gets 2 * 100 + 3 = 203. Groups keep their own range
                    // of positions as long as each holds at most 99 items.
                    menuItem.setOrderPosition((position + 1) * 100 + ++positionInGroup);
                    ObjectMapper.map(menuGroup.getId(), menuItem, menuItemJson);
                    cupboard().withDatabase(db).put(menuItem);
                    saveModifiers(db, menuItemJson);
                }
            }
            // Tags are optional in the response; when absent the tag table simply stays empty
            // after the delete above.
            if (menu.getTags() != null) {
                List<Tag> tags = new ArrayList<>();
                for (int i = 0; i < menu.getTags().size(); i++) {
                    TagJson tagJson = menu.getTags().get(i);
                    tags.add(new Tag(tagJson.getId(), tagJson.getName()));
                }
                cupboard().withDatabase(db).put(tags);
            }
        });
    }

    private void saveModifiers(SQLiteDatabase db, MenuItemJson menuItemJson) {
    }

    public Observable<Map<Long, MenuGroup>> getMenuGroupsFromDb() {
        return Observable.fromCallable(() -> {
            // Groups are read sorted by orderPosition, but the HashMap that follows keeps no
            // order; the map serves only for lookup by group id.
            List<MenuGroup> menuGroups = cupboard().withDatabase(DatabaseHelper.getDb())
                    .query(MenuGroup.class)
                    .orderBy("orderPosition")
                    .list();
            Map<Long, MenuGroup> menuGroupsMap = new HashMap<>();
            for (MenuGroup menuGroup : menuGroups) {
                menuGroupsMap.put(menuGroup.getId(), menuGroup);
            }
            return menuGroupsMap;
        });
    }

    public Observable<MenuItem> getMenuItemFromDb(long id) {
        return Observable.fromCallable(() -> {
            // Looks the item up by its local _id, not by server id; a missing row yields null, and
            // the callable then emits null.
            MenuItem menuItem = cupboard().withDatabase(DatabaseHelper.getDb())
                    .get(MenuItem.class, id);
            if (menuItem != null) setGroupAndModifiers(menuItem);
            return menuItem;
        });
    }

    public Single<List<Tag>> getTagsFromDb() {
        return Single.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb())
                .query(Tag.class)
                .list());
    }

    public Observable<MenuItem> getMenuItemFromDbWithServerId(long serverId) {
        // Wraps the synchronous lookup so it runs when subscribed, on whatever scheduler the
        // caller picks.
        return Observable.fromCallable(() -> getMenuItemFromDbWithServerIdSync(serverId));
    }

    public MenuItem getMenuItemFromDbWithServerIdSync(long serverId) {
        // Matches on serverId and returns the first row found, or null when the server id is not
        // stored; only a found item gets its group and modifiers.
        MenuItem menuItem = cupboard().withDatabase(DatabaseHelper.getDb())
                .query(MenuItem.class)
                .withSelection("serverId=" + serverId)
                .get();
        if (menuItem != null) setGroupAndModifiers(menuItem);
        return menuItem;
    }

    private void setGroupAndModifiers(MenuItem menuItem) {
        // Issues one group query and further modifier queries per item; list readers use
        // attachGroupsAndModifiers instead to load all groups at once.
        menuItem.setMenuGroup(cupboard().withDatabase(DatabaseHelper.getDb())
                .get(MenuGroup.class, menuItem.getMenuGroupId()));
        setModifiers(menuItem);
    }

    public Observable<List<MenuItem>> getMenuItemsFromDb() {
        // Ties in orderPosition fall back to the local _id so the order stays stable between
        // reads.
        return Observable.fromCallable(() ->
                cupboard().withDatabase(DatabaseHelper.getDb())
                        .query(MenuItem.class)
                        .orderBy("orderPosition, _id")
                        .list())
                .flatMap(this::attachGroupsAndModifiers);
    }

    public Observable<List<MenuItem>> getMenuItemsFromDbWithServerIds(List<Long> serverIds) {
        // Server ids are joined straight into an IN clause; ties in orderPosition are broken by
        // serverId. Ids with no stored item are simply absent from the result.
        return Observable.fromCallable(() ->
                cupboard().withDatabase(DatabaseHelper.getDb())
                        .query(MenuItem.class)
                        .withSelection("serverId IN (" + TextUtils.join(", ", serverIds) + ")")
                        .orderBy("orderPosition, serverId")
                        .list())
                .flatMap(this::attachGroupsAndModifiers);
    }

    private Observable<List<MenuItem>> attachGroupsAndModifiers(List<MenuItem> menuItems) {
        // Groups are fetched once as a map and matched to items by menuGroupId, which avoids one
        // group query per item. An item whose group id is not in the map gets a null group.
        return Observable.just(menuItems)
                .zipWith(getMenuGroupsFromDb(), (menuItems1, menuGroups) -> {
                    for (MenuItem menuItem : menuItems) {
                        menuItem.setMenuGroup(menuGroups.get(menuItem.getMenuGroupId()));
                    }
                    return menuItems;
                }).map(items -> {
                    // Modifier queries for all items run inside one transaction, so loading a long
                    // list does not commit each read on its own.
                    DatabaseHelper.executeInTransaction(db -> {
                        for (MenuItem item : items) {
                            setModifiers(item);
                        }
                    });
                    return items;
                });
    }

    private void setModifiers(MenuItem menuItem) {
        // An item without modifier group ids gets an empty list, so no query with an empty IN
        // clause is built.
        if (menuItem.getModifierGroupIds() == null || menuItem.getModifierGroupIds().isEmpty())
            menuItem.setModifierGroups(Collections.emptyList());
        else
            menuItem.setModifierGroups(getModifierGroups(menuItem.getServerId(), menuItem.getModifierGroupIds()));
    }

    public Observable<RxNoResult> getMenuItemsIfNotLoaded() {
        // Loads from the server only when the database holds no menu items at all; a non-empty
        // menu is never refreshed here, and no items are emitted either way.
        return getMenuItemsFromDb().flatMap(menuItems -> {
            if (menuItems.size() > 0)
                return Observable.just(new RxNoResult());
            else
                return getMenuFromServer();
        });
    }

    @Deprecated
    public Observable<List<MenuItem>> searchMenuItem(String searchString, List<Long> selectedGroupsIds) {
        return Observable.fromCallable(() -> {
            // Normalizes the input: lowercase, a Utils letter replacement, leading spaces and
            // quote characters removed, runs of spaces collapsed. For example "  pizza   'hot'"
            // becomes "pizza hot".
            String groupsString = TextUtils.join(",", selectedGroupsIds);
            String query = Utils.replaceRussianLetters(searchString.toLowerCase())
                    .replaceAll("(^\\s+)|([\\'\\\"])", "").replaceAll("\\s\\s+", " ");
            // Wraps each word as "%word%" and puts OR between the wrapped words, so "pizza hot"
            // becomes "%pizza%" OR "%hot%". The group filter is added only when groups are
            // selected.
            String likeQuery = query.replaceAll("([^\\s]+)(\\s?)", "\"%$1%\"$2").replaceAll("\\s(?=\\\")", " OR ");
            String selection = !selectedGroupsIds.isEmpty() ?
                    String.format("(nameLowercase LIKE %s OR descriptionLowercase LIKE %s) AND menuGroupId IN (%s)", likeQuery, likeQuery, groupsString) :
                    String.format("nameLowercase LIKE %s OR descriptionLowercase LIKE %s", likeQuery, likeQuery);
            List<MenuItem> menuItems = cupboard().withDatabase(DatabaseHelper.getDb())
                    .query(MenuItem.class)
                    .withSelection(selection)
                    .list();
            // The raw rows are deduplicated by server id first, then ranked and narrowed by
            // sortSearchResults using the same word list.
            return sortSearchResults(query.split("\\s"), removeDuplicateItems(menuItems));
        }).flatMap(this::attachGroupsAndModifiers);
    }

    /**
     * Keeps the first row seen for each serverId and preserves the incoming order; the scan is
     * quadratic, which suits the small lists a search returns.
     */
    private List<MenuItem> removeDuplicateItems(List<MenuItem> items) {
        List<MenuItem> removedDuplicates = new ArrayList<>();
        for (MenuItem item : items) {
            if (!Stream.of(removedDuplicates).anyMatch(menuItem -> menuItem.getServerId() == item.getServerId()))
                removedDuplicates.add(item);
        }
        return removedDuplicates;
    }

    private List<MenuItem> sortSearchResults(final String[] query, List<MenuItem> menuItems) {
        // Items whose names contain more of the query words come first; ties are ordered
        // alphabetically by lowercase name. With words "hot" and "pizza", "hot pizza" (2 matches)
        // sorts before "pizza margherita" (1 match).
        Collections.sort(menuItems, (lhs, rhs) -> {
            long leftCount = Stream.of(query).filter(s -> lhs.getNameLowercase().contains(s)).count();
            long rightCount = Stream.of(query).filter(s -> rhs.getNameLowercase().contains(s)).count();
            if (leftCount != rightCount)
                return leftCount > rightCount ? -1 : 1;
            else
                return lhs.getNameLowercase().compareTo(rhs.getNameLowercase());
        });
        //In case if query has more than 1 word, we need to remove all items that don't match all of them
        return Stream.of(menuItems).filter(item -> Stream.of(query)
                .allMatch(s -> item.getNameLowercase().contains(s) || item.getDescriptionLowercase().contains(s)))
                .toList();
    }

    /**
     * Newest first, so the list order matches how addSearchQuery decides which row is oldest.
     */
    public Observable<List<ItemSearchQuery>> getSearchQueries() {
        return Observable.fromCallable(() -> cupboard().withDatabase(DatabaseHelper.getDb())
                .query(ItemSearchQuery.class)
                .orderBy("timestamp DESC")
                .list());
    }

    public Observable<RxNoResult> deleteSearchQueries() {
        return Observable.fromCallable(() -> {
            cupboard().withDatabase(DatabaseHelper.getDb())
                    .delete(ItemSearchQuery.class, null);
            return new RxNoResult();
        });
    }

    /**
     * Runs as one transaction so the duplicate check, the trimming and the insert cannot
     * interleave with another add. Matching uses exact, case-sensitive equality on the stored
     * string.
     */
    public Observable<ItemSearchQuery> addSearchQuery(String searchQuery) {
        return Observable.fromCallable(() -> DatabaseHelper.executeInTransactionForResult(db -> {
            List<ItemSearchQuery> list = cupboard().withDatabase(DatabaseHelper.getDb())
                    .query(ItemSearchQuery.class)
                    .orderBy("timestamp DESC")
                    .list();
            ItemSearchQuery savedQuery = Stream.of(list)
                    .filter(itemSearchQuery -> itemSearchQuery.getQuery().equals(searchQuery))
                    .findFirst().orElse(null);
            if (savedQuery != null) {
                //updating timestamp in case we saved query available
                savedQuery.setTimestamp(System.currentTimeMillis());
                cupboard().withDatabase(db).put(savedQuery);
                return savedQuery;
            }
            // The list is sorted newest first, so its last element is the oldest; with ten rows
            // stored, adding an eleventh distinct query deletes that oldest one and the count
            // stays at ten.
            if (list.size() >= MAX_SEARCH_QUERIES_COUNT)
                cupboard().withDatabase(db).delete(list.get(list.size() - 1));
            ItemSearchQuery query = new ItemSearchQuery();
            query.setQuery(searchQuery);
            query.setTimestamp(System.currentTimeMillis());
            cupboard().withDatabase(db).put(query);
            return query;
        }));
    }

    private List<Modifier> getModifiers(ModifierGroup group) {
        // Modifiers are matched by local _id from the group's id list and ordered by their own
        // position column.
        return cupboard().withDatabase(DatabaseHelper.getDb())
                .query(Modifier.class)
                .withSelection("_id IN (" + TextUtils.join(",", group.getModifiersIds()) + ")")
                .orderBy("position")
                .list();
    }

    private List<ModifierGroup> getModifierGroups(long menuItemServerId, List<Long> modifierGroupsIds) {
        // Only the groups named in the item's id list are read from the database.
        String selection = "_id IN (" + TextUtils.join(",", modifierGroupsIds) + ")";
        List<ModifierGroup> groups = cupboard().withDatabase(DatabaseHelper.getDb())
                .query(ModifierGroup.class)
                .withSelection(selection)
                .list();
        // The database returns rows in its own order, so the groups are re-sorted by their index
        // in the item's id list: ids [7, 3] give group 7 then group 3.
        Collections.sort(groups, (o1, o2) -> Integer.compare(modifierGroupsIds.indexOf(o1.getId()),
                modifierGroupsIds.indexOf(o2.getId())));
        for (ModifierGroup group : groups) {
            group.setModifiers(getModifiers(group));
        }
        return groups;
    }

    public Observable<Boolean> isAllItemsDeleted(List<OrderItem> items) {
        // Emits true when no order item's menuItemId matches a stored serverId; an empty order
        // list also yields true, since allMatch holds for no elements.
        return Observable.fromCallable(() -> DatabaseHelper.executeInTransactionForResult(db -> Stream.of(items)
                .allMatch(item -> getMenuItemFromDbWithServerIdSync(item.getMenuItemId()) == null)));
    }

    public Observable<RxNoResult> validateCartLocal(final CartManager cartManager) {
        // The item list is read first, and only its completion matters; the per-item checks below
        // each query by server id again.
        return getMenuItemsFromDb().map(menuItems -> { //loading menu items in advance
            DatabaseHelper.executeInTransaction(db -> {
                for (CartItem item : cartManager.getItems()) {
                    // A cart entry whose server id no longer exists locally is flagged deleted and
                    // its menu item and cart record rows are removed; the price is then recomputed
                    // over the remaining state.
                    if (getMenuItemFromDbWithServerIdSync(item.getMenuItem().getServerId()) == null) {
                        item.setDeleted(true);
                        cupboard().withDatabase(db).delete(item.getMenuItem());
                        cupboard().withDatabase(db).delete(item.getCartRecord());
                    }
                }
                cartManager.calculatePrice();
            });
            return new RxNoResult();
        });
    }

    public Observable<Pair<CartManager, CartValidationResponse>> validateCart(final CartManager cartManager, final List<PromoCode> promoCodes, boolean saveSettings) {
        // The request, including totals and discounts from cartManager.calculatePrice, is built
        // right away when this method is called, not when the stream is subscribed.
        Analytics.logCartValidationStarted();
        CartValidationRequest request = buildCartValidationRequest(cartManager, promoCodes);
        return RxUtils.zipInPair(logCartValidationError(ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().validateCart(request), error -> {
                    // An unavailable-items error still carries a cart validation body; it is
                    // parsed with unknown fields ignored, given the original exception, and
                    // returned inside an ApiExceptionInterceptor.Result. If parsing fails, the
                    // IOException is reported and the original error is emitted.
                    if (error.getError() == ApiError.UNAVAILABLE_MENU_ITEMS) {
                        try {
                            CartValidationResponse errorBody = new com.fasterxml.jackson.databind.ObjectMapper()
                                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                                    .readValue(error.getErrorBody(), CartValidationResponse.class);
                            errorBody.setApiException(error);
                            return Observable.just(new ApiExceptionInterceptor.Result(false, errorBody));
                        } catch (IOException e) {
                            ReportSupport.logError(e);
                        }
                    }
                    return Observable.error(error);
                }))
                .map((CartValidationResponse response) -> {
                    // A reply without a cart is treated as the error body parsed above, so the
                    // cart is reconciled against getErrorMenuItems instead of replacing its
                    // records.
                    cartManager.useCurrentDiscountCalculator();
                    if (response.getCart() != null) {
                        modifyCart(response.getCart().getMenuItems(), cartManager);
                    } else {
                        modifyCartOnError(response.getErrorMenuItems(), cartManager);
                    }
                    if (saveSettings)
                        saveOrderSettings(response);
                    return new Pair<>(cartManager, response);
                }), updateUserCards()).map(pair -> {
            OrderDetails orderDetails = Prefs.getOrderDetails();
            List<CardJson> userCards = Prefs.getUserCards();
            // With online card payment chosen and exactly one saved card, that card is selected
            // automatically; with zero or several cards the order details are left alone.
            if (orderDetails.getPaymentMethod() != null && orderDetails.getPaymentMethod()
                    .equals(PaymentMethodType.ONLINE_CARD) && userCards.size() == 1) {
                orderDetails.setCard(userCards.get(0));
                Prefs.setOrderDetails(orderDetails);
            }
            return pair.first;
        });
    }

    /**
     * Each response is logged at most once: the first warning wins, and the attached exception is
     * logged only when there are no warnings.
     */
    private Observable<CartValidationResponse> logCartValidationError(Observable<CartValidationResponse> cartValidationResponseObservable) {
        return cartValidationResponseObservable.doOnNext(response -> {
            if (!response.getWarnings().isEmpty()) {
                // Warnings on a normal reply are logged with code 200; a body parsed from an error
                // uses the HTTP code of its attached exception instead.
                int errorCode = 200;
                if (response.getApiException() != null) {
                    errorCode = response.getApiException().getHttpCode();
                }
                CartValidationResponse.Warning warning = response.getWarnings().get(0);
                Analytics.logCartValidationError(errorCode, warning.getCode(), warning.getTitle(), warning.getDescription());
                return;
            }
            if (response.getApiException() != null) {
                logCartValidationError(response.getApiException());
            }
        })
                .doOnError(throwable -> {
                    if (throwable instanceof ApiException) {
                        logCartValidationError(((ApiException) throwable));
                    }
                });
    }


    private void logCartValidationError(ApiException apiException) {
        ErrorJson error;
        // An empty error list still produces an analytics event, with an empty ErrorJson supplying
        // the code, title and description.
        if (apiException.getErrors().isEmpty()) {
            error = new ErrorJson();
        } else {
            error = apiException.getErrors().get(0);
        }

        Analytics.logCartValidationError(
                apiException.getHttpCode(),
                error.getCode(),
                error.getTitle(),
                error.getDescription());
    }

    private Observable<RxNoResult> updateUserCards() {
        // The fetched cards are cached in Prefs, where validateCart reads them after the zip; any
        // failure is swallowed and emits RxNoResult just the same.
        return ApiUtils.wrapApiCall(ApiServiceFactory.getInstance().getUserCards())
                .map(response -> {
                    Prefs.setUserCards(response.getCards());
                    return new RxNoResult();
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.just(new RxNoResult()));
    }

    private void modifyCart(List<CartValidationResponse.MenuItem> menuItems, CartManager cartManager) {
        DatabaseHelper.executeInTransaction(db -> {
            // Ids of the items the server confirmed are handed to removeItems; anyItemRemoved is
            // true when the manager still holds items after that, and those leftovers are flagged
            // deleted below.
            List<Long> cartItemsIds = Stream.of(menuItems).map(menuItem -> menuItem.getItem().getId()).toList();
            cartManager.removeItems(cartItemsIds);
            boolean anyItemRemoved = !cartManager.getItems().isEmpty();
            //Marking all items as to delete
            for (CartItem itemToDelete : cartManager.getItems())
                itemToDelete.setDeleted(true);
            //storing validated items as new cart records
            for (CartValidationResponse.MenuItem menuItem : menuItems) {
                // Each confirmed item becomes a new CartRecord holding the server's count and
                // modifiers, with modifier ids passed through Utils.fixModificatorId together with
                // the item id.
                CartRecord cartRecord = new CartRecord();
                cartRecord.setItemId(menuItem.getItem().getId());
                cartRecord.setCount(menuItem.getCount());
                List<CartRecord.ModifierInfo> modifierInfoList = Stream.of(menuItem.getModifiers())
                        .map(modifier -> new CartRecord.ModifierInfo(
                                Utils.fixModificatorId(modifier.getModifier().getId(), menuItem.getItem().getId())
                                , modifier.getCount()))
                        .toList();
                cartRecord.setModifiers(modifierInfoList);
                cupboard().withDatabase(db).put(cartRecord);
                // The CartItem is rebuilt with the menu item looked up by the record's item id as
                // a server id; an id not stored locally gives a null menu item.
                cartManager.addCartItem(new CartItem(cartRecord, getMenuItemFromDbWithServerIdSync(cartRecord.getItemId())));
            }
            // The event is posted only when some cart entries were left unconfirmed, so listeners
            // can tell the user that items were dropped.
            if (anyItemRemoved) EventBus.getDefault().post(new MenuItemsRemovedEvent());
        });
    }

    private void modifyCartOnError(List<MenuItemJson> menuItems, CartManager cartManager) {
        DatabaseHelper.executeInTransaction(db -> {
            //running through each item. If it's not found an item should me marked as to delete
            //otherwise an item should be updated.
            boolean anyItemRemoved = false;
            for (int i = 0; i < cartManager.getItems().size(); i++) {
                CartItem item = cartManager.getItems().get(i);

                // Cart entries are matched to the error reply by server id; an entry absent from
                // the reply counts as removed.
                MenuItemJson modifiedItem = Stream.of(menuItems)
                        .filter(menuItemJson -> menuItemJson.getId() == item.getMenuItem().getServerId())
                        .findFirst()
                        .orElse(null);
                if (modifiedItem == null) {
                    cupboard().withDatabase(db).delete(item.getMenuItem());
                    cupboard().withDatabase(db).delete(item.getCartRecord());
                    item.setDeleted(true);
                    anyItemRemoved = true;
                } else {
                    saveModifiers(db, modifiedItem);
                    // The stored menu item takes the server's updated fields, and its modifiers
                    // are reloaded before the filter below, which looks modifiers up on this menu
                    // item.
                    ObjectMapper.map(item.getMenuItem(), modifiedItem);
                    setModifiers(item.getMenuItem());
                    cupboard().withDatabase(db).put(item.getMenuItem());
                    //removing modifiers which are not in updated item
                    List<CartRecord.ModifierInfo> toDelete = Stream.of(item.getCartRecord().getModifiers())
                            .filter(itemToDelete -> Utils.findModifier(item.getMenuItem(), itemToDelete.getId()) != null)
                            .toList();
                    item.getCartRecord().setModifiers(toDelete);
                    cupboard().withDatabase(db).put(item.getCartRecord());
                }
            }
            if (anyItemRemoved) EventBus.getDefault().post(new MenuItemsRemovedEvent());
        });
    }

    /**
     * @param response validation response
     */
    private void saveOrderSettings(CartValidationResponse response) {
        //saving info about shipping types
        if (response.getShippingMethods() != null)
            Prefs.setShippingMethods(response.getShippingMethods());

        // Everything below edits one OrderDetails object that is read from Prefs and written back
        // once at the end.
        OrderDetails orderDetails = Prefs.getOrderDetails();
        //order details missing or older than an hour are created anew
        boolean outdated = orderDetails == null ||
                System.currentTimeMillis() - orderDetails.getTimestamp() >= TimeUnit.HOURS.toMillis(1);
        if (outdated)
            orderDetails = new OrderDetails();
        else if (Prefs.getBoolean("RESET_PAYMENT_METHOD")) {
            // The reset flag is consumed once, clearing the chosen payment method and change
            // amount only for details that are being kept.
            Prefs.put("RESET_PAYMENT_METHOD", false);
            orderDetails.setPaymentMethod(null);
            orderDetails.setChangeFor(null);
        }
        if (orderDetails.getAddress() == null)
            orderDetails.setAddress(Prefs.getUserAddress());
        //if order details are outdated, we just marking them
        if (outdated)
            orderDetails.setDataInfo(OrderDetails.DataInfo.NO_DATA_FROM_SERVER);
            //otherwise kept order details are marked as partially filled
        else if (orderDetails.getDataInfo() != OrderDetails.DataInfo.NO_DATA_FROM_SERVER)
            orderDetails.setDataInfo(OrderDetails.DataInfo.PARTIALLY_FILLED);

        // The people count is set to 2 on every validation, overwriting any kept value.
        orderDetails.setPeopleCount(2);
        if (response.getCart() != null)
            orderDetails.setCartId(response.getCart().getId());
        if (response.getDefaultValues() != null) {
            //applying default values from the server
            if (orderDetails.getDataInfo() != OrderDetails.DataInfo.PARTIALLY_FILLED)
                orderDetails.setDataInfo(OrderDetails.DataInfo.FROM_SERVER);
            if (response.getDefaultValues().getPaymentMethod() != null) {
                orderDetails.setPaymentMethod(response.getDefaultValues().getPaymentMethod().getType());
            }
            ShippingMethod shippingMethod = response.getDefaultValues().getShippingMethod();
            // The default pickup point is used only when its id is among the pickup points the
            // server offers in this reply.
            boolean pickupPointAvailable = shippingMethod != null && shippingMethod.getPoint() != null &&
                    response.getShippingMethods().getPickup() != null &&
                    Stream.of(response.getShippingMethods().getPickup().getPoints())
                            .anyMatch(point -> point.getId() == shippingMethod.getPoint().getId());
            if (shippingMethod != null) {
                orderDetails.setShippingMethodId(shippingMethod.getId());
                orderDetails.setShippingType(shippingMethod.getType());
                if (pickupPointAvailable)
                    orderDetails.setPickupPoint(Stream.of(response.getShippingMethods().getPickup().getPoints()).
                            filter(point -> point.getId() == shippingMethod.getPoint().getId()).findFirst().orElse(null));
                // A default address from the server replaces the saved one; its geozone fills the
                // minimum delivery price and zone id, and the zone id is also stored in Prefs as
                // the last one.
                if (shippingMethod.getAddress() != null) {
                    Address address = new Address();
                    ObjectMapper.map(address, shippingMethod.getAddress());
                    if (shippingMethod.getGeozone() != null) {
                        address.setMinDeliveryPrice(shippingMethod.getGeozone().getMinDeliveryPrice());
                        address.setGeozoneId(shippingMethod.getGeozone().getId());
                        Prefs.setLastGeoZoneId(shippingMethod.getGeozone().getId());
                    }
                    orderDetails.setAddress(address);
                }
            }
        }
        Delivery delivery = response.getShippingMethods() != null ? response.getShippingMethods().getDelivery() : null;
        // When no shipping type was set by defaults or kept details, a saved user address and an
        // offered delivery method select delivery by default.
        if (orderDetails.getShippingType() == null && Prefs.getUserAddress() != null && delivery != null) {
            orderDetails.setShippingType(ShippingType.DELIVERY);
            orderDetails.setShippingMethodId(delivery.getId());
        }
        Prefs.setOrderDetails(orderDetails);
    }

    private CartValidationRequest buildCartValidationRequest(CartManager cartManager, List<PromoCode> promoCode) {
        CartValidationRequest request = new CartValidationRequest();
        // Entries flagged deleted are left out of the request, so items removed by a local or
        // earlier check are not sent.
        request.setMenuItems(Stream.of(cartManager.getItems())
                .filter(item -> !item.isDeleted())
                .map(item -> {
                    // Modifiers that can no longer be found on the menu item are skipped, and
                    // prices are formatted by NumberUtils for the server.
                    List<CartValidationRequest.Modifier> modifiers = Stream.of(item.getCartRecord().getModifiers())
                            .filter(modifierInfo -> Utils.findModifier(item.getMenuItem(), modifierInfo.getId()) != null)
                            .map(modifierInfo -> {
                                Modifier modifier = Utils.findModifier(item.getMenuItem(), modifierInfo.getId());
                                CartValidationRequest.Modifier validationModifier = new CartValidationRequest.Modifier();
                                validationModifier.setId(modifier.getId());
                                validationModifier.setPrice(NumberUtils.formatPriceForServer(modifier.getPrice()));
                                validationModifier.setCount(modifierInfo.getCount());
                                validationModifier.setQuantitative(modifier.isQuantitative());
                                validationModifier.setMaster(modifier.isMaster());
                                return validationModifier;
                            })
                            .toList();
                    // The dish price comes from Utils.calculateDishPrice over the menu item and
                    // the record's modifiers.
                    BigDecimal dishPrice = Utils.calculateDishPrice(item.getMenuItem(),
                            item.getCartRecord().getModifiers());
                    return new CartValidationRequest.MenuItem(item.getMenuItem().getServerId(),
                            item.getCartRecord().getCount(), dishPrice, modifiers);
                }).collect(Collectors.toList()));

        // Totals and the list of promo actions come from one calculatePrice run that applies the
        // given promo codes.
        Price price = cartManager.calculatePrice(CartManager.Params.builder()
                .promoCodes(promoCode)
                .build());
        request.setTotalPrice(price.getPrice());
        request.setTotalSum(price.getPrice(), price.getDiscount());
        request.setTotalDiscount(price.getDiscount());
        request.setPromoActions(Stream.of(price.getDiscountsList())
                .map(discount -> new CartValidationRequest.PromoAction(
                        discount.getId(),
                        discount.getName(),
                        discount.getDiscount(),
                        discount.getPercent()))
                .collect(Collectors.toList()));
        request.setPromocodes(promoCodeToString(promoCode));
        return request;
    }

    /**
     * Keeps the order of the given codes; an empty list yields an empty list.
     */
    private List<String> promoCodeToString(List<PromoCode> promoCodes) {
        List<String> list = new ArrayList<>();
        for (PromoCode code : promoCodes) {
            list.add(code.getCode());
        }
        return list;
    }

    public Observable<RxNoResult> clearMenuAndCart() {
        // Menu items, groups and cart records are deleted together in one transaction; modifier
        // groups, modifiers, tags and search history stay in place.
        return Observable.fromCallable(() -> {
            DatabaseHelper.executeInTransaction(db -> {
                cupboard().withDatabase(db).delete(MenuItem.class, null);
                cupboard().withDatabase(db).delete(MenuGroup.class, null);
                cupboard().withDatabase(db).delete(CartRecord.class, null);
            });
            return new RxNoResult();
        });
    }

    public void clearCart() {
        // Runs at once on the io scheduler without giving the caller a stream; the cleared event
        // is posted only after the delete returns, and errors go to SimpleRxObserver.
        Observable.fromCallable(() -> {
            cupboard().withDatabase(DatabaseHelper.getDb())
                    .delete(CartRecord.class, null);
            EventBus.getDefault().post(new CartClearedEvent());
            return new RxNoResult();
        }).subscribeOn(Schedulers.io())
                .subscribe(new SimpleRxObserver());
    }

    public Observable<List<MenuItem>> getRecommendations() {
        // Only the recommended ids are taken from the server, and the items come from the local
        // database, so a recommendation missing locally is dropped and the result follows local
        // orderPosition order.
        return ApiServiceFactory.getInstance()
                .getRecommendations()
                .map(recommendationsResponse -> Stream.of(recommendationsResponse.getMenuItems())
                        .map(MenuItemJson::getId).toList())
                .flatMap(this::getMenuItemsFromDbWithServerIds);
    }

}
