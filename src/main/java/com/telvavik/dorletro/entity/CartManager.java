/*
 * Keeps the in-memory cart as a list of CartItem, each pairing a stored CartRecord with its
 * MenuItem, and mirrors changes to the database. The list must first be filled by subscribing to
 * loadCartRecordsFromDb or by calling setItems, since items starts out null. Edits to counts and
 * modifiers go through setCount, saveRecordToDb or removeRecordFromDb, which notify listeners on
 * the calling thread and then write on the io scheduler without waiting. Prices sum the
 * non-deleted items and hand that total, the full list and the payment, delivery, bonus and promo
 * inputs to the current DiscountCalculator.
 */
package com.telvavik.dorletro.entity;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.utils.Analytics;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class CartManager {

    /**
     * Upper bound that setCount applies to a single record's count, not to the cart total.
     */
    public static final int MAX_ITEM_COUNT = 99;

    /**
     * Null until loadCartRecordsFromDb runs or setItems is called; it may hold records with count
     * 0 or items flagged deleted.
     */
    private List<CartItem> items;
    /**
     * Each listener is called on the calling thread every time a record is saved or removed.
     */
    private Set<Listener> listeners = new HashSet<>();
    /**
     * Either the shared instance or a private copy, switched by copyDiscountCalculator and
     * useCurrentDiscountCalculator.
     */
    private DiscountCalculator discountCalculator;

    public CartManager() {
        this.discountCalculator = DiscountCalculator.getInstance();
    }

    public List<CartItem> getItems() {
        return items;
    }

    /**
     * Adds the prices of non-deleted items, then passes that base with the whole list, deleted
     * entries included, to the calculator. With items at 100 and 50 where the second is deleted,
     * the base is 100.
     */
    public Price calculatePrice(Params params) {
        BigDecimal price = BigDecimal.ZERO;
        for (CartItem item : items) {
            if (!item.isDeleted()) {
                price = price.add(item.getPrice());
            }
        }

        return discountCalculator.calculateDiscount(price, items, params.bonusPoints, params.paymentType, params.deliveryType, params.promoCodes);
    }

    /**
     * Same sum, but with no bonus points, empty payment and delivery types and no promo codes.
     */
    public Price calculatePrice() {
        BigDecimal price = BigDecimal.ZERO;
        for (CartItem item : items) {
            if (!item.isDeleted()) {
                price = price.add(item.getPrice());
            }
        }

        return discountCalculator.calculateDiscount(price, items, 0f, "", "", Collections.emptyList());
    }

    /**
     * Like the Params form, but always without promo codes.
     */
    public Price calculatePrice(float bonusPoints, String paymentType, String deliveryType) {
        BigDecimal price = BigDecimal.ZERO;
        for (CartItem item : items) {
            if (!item.isDeleted()) {
                price = price.add(item.getPrice());
            }
        }

        return discountCalculator.calculateDiscount(price, items, bonusPoints, paymentType, deliveryType, Collections.emptyList());
    }

    public Price calculatePrice(float bonusPoints) {
        return calculatePrice(bonusPoints, "", "");
    }

    /**
     * Sums record counts over non-deleted items only, so items kept at count 0 add nothing.
     */
    public int getTotalCount() {
        int count = 0;
        for (CartItem item : items) {
            if (!item.isDeleted()) {
                count += item.getCartRecord().getCount();
            }
        }
        return count;
    }

    /**
     * Sums counts over every record for this dish, whatever its modifiers, deleted items included.
     */
    public int getCount(MenuItem menuItem) {
        return Stream.of(getAllItems(menuItem.getServerId())).mapToInt(value -> value.getCartRecord().getCount()).sum();
    }

    public int getCount(CartItem item) {
        return getCount(item.getMenuItem());
    }

    /**
     * Returns the first record for the dish in list order, or null; other modifier variants are
     * ignored.
     */
    private CartItem getSingleItem(long serverId) {
        return Stream.of(items).filter(i -> i.getMenuItem().getServerId() == serverId).findFirst().orElse(null);
    }

    private List<CartItem> getAllItems(long menuItemServerId) {
        return Stream.of(items).filter(cartItem -> cartItem.getMenuItem().getServerId() == menuItemServerId).toList();
    }

    /**
     * Looks up by CartRecord id; the Optional get throws if no item has that id.
     */
    public CartItem getItem(long id) {
        return Stream.of(items).filter(i -> i.getCartRecord().getId() == id).findFirst().get();
    }

    public CartItem addItem(MenuItem item, int count) {
        // The count is added to the first record's own count. With variants at 2 and 3, adding 1
        // sets the first record to 3.
        CartItem first = getSingleItem(item.getServerId());
        return addItemWithCount(item, (first == null ? 0 : first.getCartRecord().getCount()) + count);
    }

    /**
     * Appends without saving the record or notifying listeners.
     */
    public void addCartItem(CartItem cartItem) {
        items.add(cartItem);
    }

    /**
     * Merges into an existing record with the same modifiers when one exists, otherwise appends a
     * new record with the given count. The analytics event fires only when the non-deleted total
     * is 0 beforehand.
     */
    public void createNewItem(MenuItem menuItem, List<CartRecord.ModifierInfo> modifiers, int count) {
        if (getTotalCount() == 0) {
            Analytics.logFirstDishAdded(menuItem);
        }
        // Passing 0 as the record id excludes only a record whose id is 0 from the match.
        CartItem item = getSameCartItem(menuItem.getServerId(), 0, modifiers);

        if (item != null) {
            // add the count to the item which has the same state modifiers
            setCount(item, item.getCartRecord().getCount() + count);
            saveRecordToDb(item.getCartRecord());
        } else {
            // or create new item
            CartRecord cartRecord = new CartRecord();

            cartRecord.setItemId(menuItem.getServerId());
            cartRecord.setModifiers(modifiers);

            item = new CartItem(cartRecord, menuItem);
            items.add(item);
            // Set directly, so the MAX_ITEM_COUNT clamp in setCount does not apply to a new
            // record.
            item.getCartRecord().setCount(count);

            saveRecordToDb(item.getCartRecord());
        }

    }

    /**
     * Applies the new modifiers to the edited item, then folds any other record of the same dish
     * with exactly those modifiers into it. With the edited record at 2 and a match at 3, the
     * edited one becomes 5 and the match is removed from the list and the database.
     */
    public void saveModifiers(CartItem cartItem, List<CartRecord.ModifierInfo> modifiers) {
        CartItem item = getSameCartItem(cartItem.getMenuItem().getServerId(), cartItem.getCartRecord().getId(), modifiers);

        // Set before merging so that the saved record carries the new modifiers.
        cartItem.getCartRecord().setModifiers(modifiers);

        if (item != null) {
            // merge the item with the same modifiers into this one
            setCount(cartItem, cartItem.getCartRecord().getCount() + item.getCartRecord().getCount());
            removeAll(item);
        }

        saveRecordToDb(cartItem.getCartRecord());
    }

    /**
     * A record matches when it belongs to the same dish, is not the record with cartRecordId, has
     * as many modifiers as requested, and holds each requested modifier with the same id and
     * count. A request for modifier 5 once matches a record holding 5 once but not one holding 5
     * twice.
     */
    private CartItem getSameCartItem(long menuItemServerId, long cartRecordId, List<CartRecord.ModifierInfo> ignoredModifiers) {
        for (CartItem item : items) {
            if (item.getCartRecord().getModifiers().size() == ignoredModifiers.size()
                    && item.getMenuItem().getServerId() == menuItemServerId
                    && item.getCartRecord().getId() != cartRecordId
                    && Stream.of(ignoredModifiers).allMatch(info -> Stream.of(item.getCartRecord().getModifiers()).anyMatch(i -> info.getId() == i.getId() && info.getCount() == i.getCount()))
                    ) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sets an absolute count on the first record of the dish, creating that record when it is
     * absent.
     */
    public CartItem addItemWithCount(MenuItem item, int count) {
        if (getTotalCount() == 0) {
            Analytics.logFirstDishAdded(item);
        }
        CartItem cartItem = getSingleItem(item.getServerId());

        if (cartItem == null) {
            CartRecord cartRecord = new CartRecord();

            cartRecord.setItemId(item.getServerId());

            cartItem = new CartItem(cartRecord, item);
            // A new record created with count 0 is flagged deleted, so it stays out of totals and
            // prices.
            cartItem.setDeleted(count == 0);
            items.add(cartItem);
        }

        setCount(cartItem, count);

        return cartItem;
    }

    public void addItem(CartItem cartItem) {
        setCount(cartItem, cartItem.getCartRecord().getCount() + 1);
    }

    private void setCount(CartItem cartItem, int count) {
        // Clamps to MAX_ITEM_COUNT, so 98 plus 5 is stored as 99; negative counts pass through
        // unchanged.
        cartItem.getCartRecord().setCount(count > MAX_ITEM_COUNT ? MAX_ITEM_COUNT : count);
        saveRecordToDb(cartItem.getCartRecord());
    }

    public CartItem addItem(MenuItem item) {
        return addItem(item, 1);
    }

    /**
     * Decrements only the first record of the dish and returns null when the dish is not in the
     * cart.
     */
    public CartItem removeItem(MenuItem item) {
        CartItem found = getSingleItem(item.getServerId());
        if (found == null) {
            return null;
        }
        removeItem(found);
        return found;
    }

    /**
     * At a count of 1 or less the record is zeroed and deleted from the database but stays in
     * items; removeZeroCountItems later drops such entries.
     */
    public void removeItem(CartItem cartItem) {
        if (cartItem.getCartRecord().getCount() > 1) {
            cartItem.getCartRecord().setCount(cartItem.getCartRecord().getCount() - 1);
            saveRecordToDb(cartItem.getCartRecord());

        } else {
            cartItem.getCartRecord().setCount(0);
            removeRecordFromDb(cartItem.getCartRecord());

        }
    }

    /**
     * Drops the item from the list and its record from the database, whatever its count.
     */
    public void removeAll(CartItem cartItem) {
        items.remove(cartItem);
        removeRecordFromDb(cartItem.getCartRecord());
    }

    /**
     * Nothing runs until subscription; items is then replaced inside one transaction.
     */
    public Observable<RxNoResult> loadCartRecordsFromDb() {
        return Observable.fromCallable(() -> {
            DatabaseHelper.executeInTransaction(db -> {
                List<CartRecord> records = cupboard().withDatabase(db).query(CartRecord.class).list();

                items = Stream.of(records)
                        .map(cartRecord -> {
                            MenuService menuService = MenuService.getInstance();
                            MenuItem menuItem = menuService.getMenuItemFromDbWithServerIdSync(cartRecord.getItemId());

                            return new CartItem(cartRecord, menuItem);
                        })
                        .filter(item -> {
                            // Records whose dish is no longer in the menu table are left out of
                            // the list but remain in the database.
                            return item.getMenuItem() != null;
                        })
                        .collect(Collectors.toList());

                // Runs after items holds only entries with a menu item, so getMenuItem is non-null
                // inside cleanOldModifiers.
                cleanOldModifiers();
            });

            return new RxNoResult();
        });
    }

    /**
     * Keeps only modifiers whose id appears in the dish's current modifier groups; the map serves
     * only as an id lookup, and the pruned list is not saved here.
     */
    private void cleanOldModifiers() {
        // some modifiers may not exist any more
        for (CartItem item : items) {
            Map<Long, Long> availableModifierIds = new HashMap<>();
            for (ModifierGroup group : item.getMenuItem().getModifierGroups()) {
                for (Modifier modifier : group.getModifiers()) {
                    availableModifierIds.put(modifier.getId(), modifier.getId());
                }
            }

            List<CartRecord.ModifierInfo> newModifiers = Stream.of(item.getCartRecord().getModifiers())
                    .filter(value -> {
                        return availableModifierIds.get(value.getId()) != null;
                    }).toList();
            item.getCartRecord().setModifiers(newModifiers);
        }
    }

    /**
     * On subscription, deletes every record with a zero or negative count inside one transaction;
     * removing through the iterator keeps the loop valid while the list shrinks.
     */
    public Observable<RxNoResult> removeZeroCountItems() {
        return Observable.fromCallable(() -> {
            DatabaseHelper.executeInTransaction(db -> {
                for (Iterator<CartItem> iter = items.iterator(); iter.hasNext(); ) {
                    CartItem item = iter.next();
                    if (item.getCartRecord().getCount() <= 0) {
                        cupboard().withDatabase(db).delete(CartRecord.class, item.getCartRecord().getId());
                        iter.remove();
                    }
                }

            });

            return new RxNoResult();
        });
    }

    private void removeRecordFromDb(CartRecord cartRecord) {
        // Listeners run before the write starts, so they see the in-memory state while the
        // database may still lag behind.
        dispatchCartChanged();

        // Runs on the io scheduler without waiting, and the outcome goes to SimpleRxObserver.
        Completable.fromCallable(() -> {
            cupboard().withDatabase(DatabaseHelper.getDb()).delete(CartRecord.class, cartRecord.getId());
            return new RxNoResult();
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleRxObserver());
    }

    private void saveRecordToDb(CartRecord cartRecord) {
        dispatchCartChanged();

        Observable.fromCallable(() -> {
            // Cupboard put inserts the record or updates it in place.
            cupboard().withDatabase(DatabaseHelper.getDb()).put(cartRecord);
            return new RxNoResult();
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleRxObserver());
    }

    public boolean hasDeletedItems() {
        return Stream.of(items).anyMatch(value -> value.isDeleted());
    }

    /**
     * Detaches from the shared calculator so that later prices use whatever copy returns;
     * useCurrentDiscountCalculator reattaches it.
     */
    public void copyDiscountCalculator() {
        discountCalculator = discountCalculator.copy();
    }

    public void useCurrentDiscountCalculator() {
        discountCalculator = DiscountCalculator.getInstance();
    }

    /**
     * Deletes matching records synchronously on the calling thread, then replaces items with a new
     * filtered list without notifying listeners.
     */
    public void removeItems(List<Long> itemIds) {
        Stream.of(items).filter(value -> itemIds.contains(value.getMenuItem().getServerId()))
                .forEach(cartItem -> cupboard().withDatabase(DatabaseHelper.getDb()).delete(CartRecord.class, cartItem.getCartRecord().getId()));

        items = Stream.of(items).filter(value -> !itemIds.contains(value.getMenuItem().getServerId())).toList();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void dispatchCartChanged() {
        for (Listener listener : listeners) {
            listener.onCartChanged();
        }
    }

    public DiscountCalculator getDiscountCalculator() {
        return discountCalculator;
    }

    public void setDiscountCalculator(DiscountCalculator discountCalculator) {
        this.discountCalculator = discountCalculator;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public Set<Listener> getListeners() {
        return listeners;
    }

    public void setListeners(Set<Listener> listeners) {
        this.listeners = listeners;
    }

    /**
     * Lombok builder whose unset fields fall back to empty strings, zero bonus points and an empty
     * promo list.
     */
    @Builder
    public static class Params {
        @Builder.Default
        private String paymentType = "";
        @Builder.Default
        private String deliveryType = "";
        @Builder.Default
        private float bonusPoints = 0;
        @Builder.Default
        private List<PromoCode> promoCodes = Collections.emptyList();

        @Override
        public String toString() {
            return "paymentType: " + paymentType + "\ndeliveryType: " + deliveryType + "\nbonusPoints " + bonusPoints
                    + "\npromoCodes " + TextUtils.join(", ", promoCodes) + "\n";
        }
    }

    /**
     * Notified from saveRecordToDb and removeRecordFromDb on the thread that changed the cart.
     */
    public interface Listener {
        void onCartChanged();
    }
}
