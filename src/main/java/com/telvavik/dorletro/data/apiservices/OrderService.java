/*
 * Keeps the user's orders in sync between the server API and a local SQLite store accessed through
 * Cupboard. Network calls go through ApiUtils wrappers, and each successful response is written to
 * the database before the result is read back from it, so callers see the stored rows. List reads
 * fall back to cached rows when the server fails with an ApiException. Creating and deleting
 * orders post EventBus events, and repeating an order copies a stored order's items into a
 * CartManager.
 */
package com.telvavik.dorletro.data.apiservices;

import android.database.sqlite.SQLiteDatabase;

import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.AddressJson;
import com.telvavik.dorletro.data.api.models.BonusPointsJson;
import com.telvavik.dorletro.data.api.models.GeozoneJson;
import com.telvavik.dorletro.data.api.models.OrderCreationRequest;
import com.telvavik.dorletro.data.api.models.OrderJson;
import com.telvavik.dorletro.data.api.models.PaymentMethodJson;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.data.api.models.PromoAction;
import com.telvavik.dorletro.data.api.models.ShippingMethod;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.events.BannersUpdateEvent;
import com.telvavik.dorletro.events.OrderRemovedEvent;
import com.telvavik.dorletro.utils.Prefs;
import com.telvavik.dorletro.utils.Utils;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.telvavik.dorletro.utils.ObjectMapper.map;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class OrderService {

    private static OrderService instance;

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling at once
     * cannot each build one.
     */
    public static synchronized OrderService getInstance() {
        if (instance == null) {
            instance = new OrderService();
        }
        return instance;
    }

    /**
     * Refreshes from the server first and reads the database only after that, so the list reflects
     * the saved response. If the chain fails with an ApiException and orders are cached, the
     * cached list is emitted together with that error so the caller can show stale data and still
     * report the failure. Any other error, or an ApiException with an empty cache, is passed on.
     */
    public Observable<ApiResponse<List<FullOrder>>> getOrders() {
        return getOrdersFromServer()
                .flatMap(result -> getOrdersFromDb().map(list -> new ApiResponse<>(list, null)))
                .onErrorResumeNext(e -> {
                    if (e instanceof ApiException && DatabaseHelper.hasEntities(Order.class)) {
                        return getOrdersFromDb().map(list -> new ApiResponse<>(list, (ApiException) e));
                    }
                    return Observable.error(e);
                });
    }

    /**
     * The response's orders replace the whole local order set; the emitted RxNoResult only signals
     * that saving finished.
     */
    public Observable<RxNoResult> getOrdersFromServer() {
        return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().getOrders())
                .map(response -> {
                    saveOrders(response.getOrders());
                    return new RxNoResult();
                });
    }

    /**
     * Runs on subscribe, reading every order and then its items by orderId inside one transaction.
     * The comparator puts the larger updatedAt first, so orders updated at 200 and 100 come out as
     * 200, then 100, newest first.
     */
    public Observable<List<FullOrder>> getOrdersFromDb() {
        return Observable.fromCallable(() -> DatabaseHelper.executeInTransactionForResult(db -> Stream.of(cupboard().withDatabase(db).query(Order.class).list())
                .map(order -> {
                    List<OrderItem> orderItems = cupboard().withDatabase(db).query(OrderItem.class)
                            .withSelection("orderId = ?", String.valueOf(order.getId()))
                            .list();
                    return new FullOrder(order, orderItems);
                })
                .sorted((left, right) -> Long.compare(right.getOrder().getUpdatedAt(), left.getOrder().getUpdatedAt()))
                .toList()));
    }

    /**
     * Deletes all orders and order items before inserting, so any order missing from the response
     * is dropped locally.
     */
    private void saveOrders(List<OrderJson> orderJsons) {
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(Order.class, null);
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(OrderItem.class, null);

            for (OrderJson orderJson : orderJsons) {
                Order order = new Order();
                map(order, orderJson);
                cupboard().withDatabase(db).put(order);

                // Called after the order is put so each item is tagged with that order's id.
                saveOrderItems(db, order, orderJson.getItems());
            }
        });
    }

    /**
     * Deferred single-order read from the database only; no network call.
     */
    public Observable<FullOrder> getOrder(long orderId) {
        return Observable.fromCallable(() -> getOrderSync(orderId));
    }

    /**
     * Builds the request from the saved order details plus the given promocodes, stores the
     * created order locally, then emits it as re-read from the database by the id in the response,
     * so the caller gets the same shape as getOrder. A BannersUpdateEvent follows each emitted
     * order.
     */
    public Observable<FullOrder> createOrder(List<String> promocodes) {
        return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().createOrder(buildOrderCreationBody(promocodes)))
                .map(response -> {
                    saveOrder(response.getOrder());
                    return getOrderSync(response.getOrder().getId());
                })
                .doOnNext(fullOrder -> EventBus.getDefault().post(new BannersUpdateEvent()));
    }

    /**
     * Loads a stored order and copies its items into the cart, with one menu lookup per item by
     * the item's server menu id.
     */
    public Observable<RxNoResult> repeatOrder(CartManager cartManager, long orderId) {
        return getOrder(orderId)
                .flatMap(order -> Observable.fromCallable(() -> {
                    for (OrderItem item : order.getItems()) {
                        MenuItem menuItem = MenuService.getInstance().getMenuItemFromDbWithServerIdSync(item.getMenuItemId());
                        if (menuItem == null) {
                            // item is no longer in the menu: add a placeholder with zero count
                            MenuItem missingItem = new MenuItem();
                            missingItem.setServerId(item.getMenuItemId());
                            missingItem.setName(item.getName());
                            missingItem.setPrice(item.getPrice());

                            cartManager.addItem(missingItem, 0);
                        } else {
                            // Items with modifiers always become a new cart line; modifiers no
                            // longer found on the menu item are filtered out, so an item ordered
                            // with two modifiers, one of them since removed, is added with just
                            // the remaining one.
                            if (item.hasModifiers()) {
                                cartManager.createNewItem(menuItem,
                                        Stream.of(item.getModifiers())
                                                .filter(modifierInfo -> Utils.findModifier(menuItem, modifierInfo.getId()) != null)
                                                .map(modifierInfo -> new CartRecord.ModifierInfo(modifierInfo.getId(), modifierInfo.getCount()))
                                                .toList(),
                                        item.getCount());
                            } else if (item.getCount() > cartManager.getCount(menuItem)) {
                                // Reached only when the order's count is larger than the cart's,
                                // so if the order had 3 and the cart already holds 3 or more,
                                // nothing changes.
                                cartManager.addItemWithCount(menuItem, item.getCount());
                            }
                        }
                    }

                    return new RxNoResult();
                }));
    }

    /**
     * Assembles the API request from the order details held in Prefs. getComment().trim() and the
     * setScale calls on the three totals run without null checks, so the comment and totals must
     * be set before an order is placed; for PICKUP the pickup point must be set, otherwise the
     * address must be.
     */
    private OrderCreationRequest buildOrderCreationBody(List<String> promocodes) {
        OrderDetails orderDetails = Prefs.getOrderDetails();

        OrderCreationRequest creationRequest = new OrderCreationRequest();

        // cart id
        creationRequest.setCartId(orderDetails.getCartId());

        // people count
        creationRequest.setPeopleCount(orderDetails.getPeopleCount());

        creationRequest.setUserName(Prefs.getString("USER_NAME"));

        // The change amount is sent only when one was entered.
        if (orderDetails.getChangeFor() != null) {
            creationRequest.setChange(orderDetails.getChangeFor().toString());
        }

        // shipping method
        ShippingMethod shippingMethod = new ShippingMethod();
        shippingMethod.setId(orderDetails.getShippingMethodId());
        shippingMethod.setType(orderDetails.getShippingType());
        // Pickup sends only the point's id; every other shipping type sends the address plus a
        // geozone holding the address's geozone id or, when there is none,
        // GeozoneJson.emptyGeozone().
        if (orderDetails.getShippingType() == ShippingType.PICKUP) {
            // pickup type
            PickupPoint pickupPoint = new PickupPoint();
            pickupPoint.setId(orderDetails.getPickupPoint().getId());
            shippingMethod.setPoint(pickupPoint);
        } else {
            // delivery or shipping type
            AddressJson address = new AddressJson();
            map(address, orderDetails.getAddress());
            shippingMethod.setAddress(address);

            if (orderDetails.getAddress().getGeozoneId() != null) {
                GeozoneJson geozone = new GeozoneJson();
                geozone.setId(orderDetails.getAddress().getGeozoneId());
                shippingMethod.setGeozone(geozone);
            } else {
                shippingMethod.setGeozone(GeozoneJson.emptyGeozone());
            }
        }
        creationRequest.setShippingMethod(shippingMethod);

        // comment
        creationRequest.setComment(orderDetails.getComment().trim());

        // payment method
        PaymentMethodJson paymentMethodJson = new PaymentMethodJson();
        paymentMethodJson.setType(orderDetails.getPaymentMethod());
        paymentMethodJson.setCard(orderDetails.getCard());
        creationRequest.setPaymentMethod(paymentMethodJson);

        // bonus points taken and expected
        if (orderDetails.getBonusPoints() != null) {
            BonusPointsJson bonusPoints = new BonusPointsJson();
            bonusPoints.setPointsExpected(orderDetails.getBonusPoints().getPointsExpected());
            bonusPoints.setPointsUsed(orderDetails.getBonusPoints().getPointsUsed());
            creationRequest.setBonusPoints(bonusPoints);
        } else {
            // With no bonus points set, an empty BonusPointsJson is sent instead of leaving the
            // field unset.
            creationRequest.setBonusPoints(new BonusPointsJson());
        }

        // total sum
        creationRequest.setTotalSum(orderDetails.getTotalSum()
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString());

        // total items
        creationRequest.setTotalItems(orderDetails.getTotalItems()
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString());

        // total discount
        creationRequest.setTotalDiscount(orderDetails.getTotalDiscount()
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString());

        // promo actions
        if (orderDetails.getPromoActions() != null) {
            creationRequest.setPromoActions(Stream.of(orderDetails.getPromoActions())
                    .map(a -> {
                        PromoAction promoAction = new PromoAction();
                        promoAction.setId(a.getId());
                        // Discounts, like the three totals above, are rounded to two decimals
                        // half-up and sent as strings, e.g. 12.345 becomes "12.35" and 7 becomes
                        // "7.00".
                        promoAction.setDiscount(a.getDiscount().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        promoAction.setName(a.getName());
                        promoAction.setPercent(a.getPercent());
                        return promoAction;
                    })
                    .toList());
        } else {
            // Null promo actions are sent as an empty list.
            creationRequest.setPromoActions(new ArrayList<>());
        }

        // promocodes
        creationRequest.setPromocodes(promocodes);

        // desired date
        creationRequest.setDesiredAt(orderDetails.getDesiredAt());

        return creationRequest;
    }

    /**
     * Upserts one order and its items without touching other cached orders.
     */
    private void saveOrder(OrderJson orderJson) {
        DatabaseHelper.executeInTransaction(db -> {
            Order order = new Order();
            map(order, orderJson);
            cupboard().withDatabase(db).put(order);

            saveOrderItems(db, order, orderJson.getItems());
        });
    }

    /**
     * Each item is mapped from its JSON and tagged with the owning order's id, which is how
     * getOrderSync and getOrdersFromDb find it again.
     */
    private void saveOrderItems(SQLiteDatabase db, Order order, List<OrderJson.Item> items) {
        for (OrderJson.Item itemJson : items) {
            OrderItem orderItem = new OrderItem();
            map(orderItem, itemJson);
            orderItem.setOrderId(order.getId());
            cupboard().withDatabase(db).put(orderItem);
        }
    }

    /**
     * Reads the order row and its items in one transaction and pairs them.
     */
    private FullOrder getOrderSync(long orderId) {
        return DatabaseHelper.executeInTransactionForResult(db -> {
            Order order = cupboard().withDatabase(db).get(Order.class, orderId);
            List<OrderItem> orderItems = cupboard().withDatabase(db).query(OrderItem.class).withSelection("orderId=?", orderId + "").list();
            return new FullOrder(order, orderItems);
        });
    }

    /**
     * The local copy is removed only after the server call succeeds, then OrderRemovedEvent tells
     * listeners which id went away.
     */
    public Observable<RxNoResult> deleteOrder(long orderId) {
        return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().deleteOrder(orderId))
                .map(v -> {
                    deleteOrderFromDb(orderId);
                    EventBus.getDefault().post(new OrderRemovedEvent(orderId));

                    return new RxNoResult();
                });
    }

    /**
     * Removes the order row by id and its items by orderId together in one transaction.
     */
    private void deleteOrderFromDb(long orderId) {
        DatabaseHelper.executeInTransaction(db -> {
            cupboard().withDatabase(db).delete(Order.class, orderId);
            cupboard().withDatabase(db).delete(OrderItem.class, "orderId=?", orderId + "");
        });
    }

    /**
     * The original's local rows are deleted before the order in the response is saved and re-read
     * by that order's id, so the cache then holds the response's order in place of the original.
     * Unlike createOrder, no event is posted.
     */
    public Observable<FullOrder> cloneOrder(long orderId) {
        return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().cloneOrder(orderId))
                .map(response -> {
                    deleteOrderFromDb(orderId);
                    saveOrder(response.getOrder());
                    return getOrderSync(response.getOrder().getId());
                });
    }
}
