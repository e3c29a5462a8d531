/*
 * Keeps app settings and cached objects in one private SharedPreferences file, reached only
 * through static methods. init() must run before any other call, because it creates the shared
 * Gson instance and opens the preferences file that every accessor uses. Primitive values go
 * through the put overloads and typed getters, which have fixed defaults. Objects are turned into
 * JSON strings by putObject and parsed back by getObject, and the typed setters and getters for
 * navigation, shipping, order, address, payment method and cards are thin wrappers over that pair.
 * A few methods combine keys: setUserAddress also stores the geozone id, and resetChangeFor
 * derives a flag from the saved order.
 */
package com.telvavik.dorletro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.NavigationJson;
import com.telvavik.dorletro.data.api.models.ShippingMethods;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.PaymentMethodType;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Prefs {
    /**
     * Callers read and write the public keys through the generic put and get methods, while the
     * private keys below are reached only through this class's typed accessors.
     */
    public static final String DEVICE_TIME = "DEVICE_TIME";
    public static final String SERVER_TIME = "SERVER_TIME";
    public static final String APPLICATION_USE_NOTIFICATION_TIME = "APPLICATION_USE_NOTIFICATION_TIME";
    public static final String LAST_PAYMENT_METHOD_PRICE = "LAST_PAYMENT_METHOD_PRICE";
    public static final String RESET_PAYMENT_METHOD = "RESET_PAYMENT_METHOD";
    public static final String USE_NEW_CARD = "USE_NEW_CARD";
    public static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_NAME = "USER_NAME";
    public static final String MENU_TIMESTAMP = "MENU_TIMESTAMP";
    public static final String REGION_ID = "REGION_ID";
    public static final String REGION_BANNER_DISABLED = "REGION_BANNER_DISABLED";
    public static final String REGION_BANNER_SHOWN_SESSION = "REGION_BANNER_SHOWN_SESSION";
    public static final String SWIPE_TIP_SHOWN = "SWIPE_TIP_SHOWN";
    public static final String CLOSED_DIALOG_SHOWN = "CLOSED_DIALOG_SHOWN";
    public static final String REGION_BANNER_CHECKED = "REGION_BANNER_CHECKED";
    public static final String SORT_RESTAURANTS_BY_NAME = "SORT_RESTAURANTS_BY_NAME";
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String BONUS_ENABLED = "BONUS_ENABLED";
    public static final String PROMO_CODES_ENABLED = "PROMO_CODES_ENABLED";
    public static final String BONUS_POINTS_AMOUNT = "BONUS_POINTS_AMOUNT";
    public static final String ADDRESSES_DB_VERSION = "ADDRESSES_DB_VERSION";
    private static final String USER_UUID = "USER_UUID";
    /**
     * Name of the preferences file opened in init.
     */
    private static final String SETTINGS = "DorleTro";
    private static final String NAVIGATION_ITEMS = "NAVIGATION_ITEMS";
    private static final String SHIPPING_METHODS = "SHIPPING_METHODS";
    private static final String ORDER_DETAILS = "ORDER_DETAILS";
    private static final String USER_ADDRESS = "USER_ADDRESS";
    private static final String PAYMENT_METHOD = "PAYMENT_METHOD";
    private static final String USER_CARDS = "USER_CARDS";
    private static final String AUID = "AUID";
    private static final String SINGLE_RESTAURANT = "SINGLE_RESTAURANT";
    private static final String LAST_GEO_ZONE_ID = "LAST_GEO_ZONE_ID";

    /**
     * Both stay null until init() runs, and every method here dereferences one of them directly or
     * through another method.
     */
    private static SharedPreferences sharedPreferences;
    private static Gson gson;

    public static void init() {
        gson = new Gson();
        sharedPreferences = App.instance().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Each write uses apply(), which updates the in-memory values at once and writes to disk in
     * the background, so a following get already sees the new value.
     */
    public static void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public static void put(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void put(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Missing keys read as fixed defaults (0, an empty string, 0L or false), so a stored zero and
     * an absent key look the same; contains() tells them apart.
     */
    public static int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public static boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Stores the object as Gson JSON under a String key, so it must be read back with getObject
     * using the same class or type.
     */
    public static void putObject(String key, Object object) {
        put(key, gson.toJson(object));
    }

    /**
     * Parses whatever string is stored under key, which is an empty string when the key is
     * missing; callers such as resetChangeFor, getOrderAddress and getUserCards check the result
     * for null.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        return gson.fromJson(getString(key), clazz);
    }

    public static <T> T getObject(String key, Type type) {
        return gson.fromJson(getString(key), type);
    }

    public static void setNavigationItems(NavigationJson navigationItems) {
        putObject(NAVIGATION_ITEMS, navigationItems);
    }

    public static NavigationJson getNavigationItems() {
        return getObject(NAVIGATION_ITEMS, NavigationJson.class);
    }

    public static void setShippingMethods(ShippingMethods shippingMethods) {
        putObject(SHIPPING_METHODS, shippingMethods);
    }

    public static ShippingMethods getShippingMethods() {
        return getObject(SHIPPING_METHODS, ShippingMethods.class);
    }

    public static void setOrderDetails(OrderDetails orderDetails) {
        putObject(ORDER_DETAILS, orderDetails);
    }

    public static OrderDetails getOrderDetails() {
        return getObject(ORDER_DETAILS, OrderDetails.class);
    }

    /**
     * Sets RESET_PAYMENT_METHOD when the saved order is a cash payment with a change-for amount
     * and the new total differs from LAST_PAYMENT_METHOD_PRICE. For example, with a stored price
     * of 1500, a totalPrice of 1700 writes true and 1500 writes false. Any other saved order
     * writes false, and with no saved order nothing is written.
     */
    public static void resetChangeFor(int totalPrice) {
        OrderDetails orderDetails = Prefs.getOrderDetails();
        if (orderDetails != null) {
            // Reads 0 if no price was ever stored, so any nonzero total then counts as changed.
            int price = Prefs.getInt(LAST_PAYMENT_METHOD_PRICE);
            if (orderDetails.getPaymentMethod() == PaymentMethodType.CASH
                    && orderDetails.getChangeFor() != null) {
                Prefs.put(RESET_PAYMENT_METHOD, totalPrice != price);
            } else
                Prefs.put(RESET_PAYMENT_METHOD, false);
        }
    }

    /**
     * Besides saving the address, copies its geozone id into LAST_GEO_ZONE_ID, so that id is kept
     * even after a later address without one, or null, is saved.
     */
    public static void setUserAddress(Address address) {
        putObject(USER_ADDRESS, address);
        if (address != null && address.getGeozoneId() != null) {
            setLastGeoZoneId(address.getGeozoneId());
        }
    }

    public static void setPaymentMethod(PaymentMethodType paymentMethod) {
        putObject(PAYMENT_METHOD, paymentMethod);
    }

    public static PaymentMethodType getPaymentMethod() {
        return getObject(PAYMENT_METHOD, PaymentMethodType.class);
    }

    public static Address getUserAddress() {
        return getObject(USER_ADDRESS, Address.class);
    }

    /**
     * Takes the address from the saved order details rather than from USER_ADDRESS, and returns
     * null when no order details are stored.
     */
    public static Address getOrderAddress() {
        return getOrderDetails() != null
                ? getOrderDetails().getAddress()
                : null;
    }

    public static long getRegionId() {
        return getLong(REGION_ID);
    }

    public static void setRegionId(long regionId) {
        put(REGION_ID, regionId);
    }

    /**
     * True if either the permanent flag or the per-session flag is set; neither key is written
     * inside this class.
     */
    public static boolean isRegionBannerDisabled() {
        return getBoolean(REGION_BANNER_DISABLED) || getBoolean(REGION_BANNER_SHOWN_SESSION);
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same
     * value until USER_UUID is removed; an empty stored string is replaced the same way.
     */
    public static String getUuid() {
        String uuid = getString(USER_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Prefs.put(USER_UUID, uuid);
        }
        return uuid;
    }

    public static void setUserCards(List<CardJson> cards) {
        putObject(USER_CARDS, cards);
    }

    /**
     * A TypeToken is needed because List<CardJson> cannot be named by a Class object; a missing
     * entry comes back as an immutable empty list instead of null.
     */
    public static List<CardJson> getUserCards() {
        List<CardJson> cards = getObject(USER_CARDS, new TypeToken<List<CardJson>>() {
        }.getType());
        return cards == null ? Collections.<CardJson>emptyList() : cards;
    }

    /**
     * Saves the new value before notifying Analytics, so a getAuid call made during that
     * notification already sees it.
     */
    public static void setAuid(String auid) {
        Prefs.put(AUID, auid);
        Analytics.onAuidUpdated();
    }

    public static String getAuid() {
        return Prefs.getString(AUID);
    }

    /**
     * Returns null when the key was never written, which getLong alone cannot show because it
     * reports 0 for a missing key.
     */
    public static Long getLastGeoZoneId() {
        return contains(LAST_GEO_ZONE_ID) ? getLong(LAST_GEO_ZONE_ID) : null;
    }

    /**
     * The Long is unboxed to call the long overload of put; setUserAddress passes only non-null
     * ids.
     */
    public static void setLastGeoZoneId(Long lastGeoZoneId) {
        Prefs.put(LAST_GEO_ZONE_ID, lastGeoZoneId);
    }

    public static void setSingleRestaurant(boolean singleRestaurant) {
        Prefs.put(SINGLE_RESTAURANT, singleRestaurant);
    }

    public static boolean isSingleRestaurant() {
        return getBoolean(SINGLE_RESTAURANT);
    }

    public static boolean isBonusEnabled(){
        return getBoolean(BONUS_ENABLED);
    }
}
