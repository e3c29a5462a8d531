/*
 * Defines a fixed set of named places, each carrying a string label that toString returns instead
 * of the constant name; ACTIONS is the only label that starts with a lowercase letter.
 */
package com.telvavik.dorletro.utils;

public enum WhereIs {
    MENU("Menu"),
    MAIN_SCREEN("MainScreen"),
    CATEGORIES_MENU("CategoriesMenu"),
    ORDERS("Orders"),
    RESTAURANTS("Restaurants"),
    SETTINGS("Settings"),
    DELIVERY_CONDITIONS("DeliveryConditions"),
    ABOUT("About"),
    CART("Cart"),
    SEARCH_RESULT("SearchResult"),
    ITEM_DETAILS("ItemDetails"),
    RECOMMENDATIONS("Recommendations"),
    BONUS_POINTS("BonusPoints"),
    NEWS("News"),
    ACTIONS("actions");

    private String stringValue;

    WhereIs(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
