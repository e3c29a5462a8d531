/*
 * Request body for cart validation, filled through setters and constructors and written by Jackson
 * with snake_case keys. Totals, menu item prices and promo discounts are passed in as BigDecimal
 * and turned into strings by NumberUtils.formatPriceForServer when set, so the object stores the
 * server's text form. setTotalSum recomputes the sum from its own price and discount arguments.
 * Nothing here checks that the sum agrees with the values given to setTotalPrice and
 * setTotalDiscount.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class CartValidationRequest {

    @JsonProperty("menu_items")
    private List<MenuItem> menuItems;

    @JsonProperty("promo_actions")
    List<PromoAction> promoActions;

    /**
     * The field totalPrice is sent under the key total_items.
     */
    @JsonProperty("total_items")
    private String totalPrice;
    @JsonProperty("total_discount")
    private String totalDiscount;
    @JsonProperty("total_sum")
    private String totalSum;

    private List<String> promocodes;

    public void setPromoActions(final List<PromoAction> promoActions) {
        this.promoActions = promoActions;
    }

    public void setMenuItems(final List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setPromocodes(final List<String> promocodes) {
        this.promocodes = promocodes;
    }

    public List<String> getPromocodes() {
        return promocodes;
    }

    public void setTotalPrice(BigDecimal value) {
        this.totalPrice = NumberUtils.formatPriceForServer(value);
    }

    public void setTotalDiscount(BigDecimal value) {
        this.totalDiscount = NumberUtils.formatPriceForServer(value);
    }

    /**
     * Example: totalPrice 500.00 and totalDiscount 50.00 give 450.00, which is then formatted;
     * both arguments must be non-null or subtract throws.
     */
    public void setTotalSum(BigDecimal totalPrice, BigDecimal totalDiscount) {
        this.totalSum = NumberUtils.formatPriceForServer(totalPrice.subtract(totalDiscount));
    }

    /**
     * One cart line: menu item id, count, price as a server-formatted string, and its modifier
     * list; the public fields are written as id, count and price.
     */
    public static class MenuItem {

        public long id;
        public int count;
        public String price;
        private List<Modifier> modifiers;

        public void setModifiers(final List<Modifier> modifiers) {
            this.modifiers = modifiers;
        }

        public List<Modifier> getModifiers() {
            return modifiers;
        }

        /**
         * The price is formatted once here; later writes to the public price field go straight in
         * without the formatter.
         */
        public MenuItem(long id, int count, BigDecimal price, List<Modifier> modifiers) {
            this.id = id;
            this.count = count;
            this.price = NumberUtils.formatPriceForServer(price);
            this.modifiers = modifiers;
        }
    }

    /**
     * Promo action entry whose discount amount is formatted for the server in the constructor,
     * alongside an integer percent.
     */
    public static class PromoAction {

        public long id;
        public String name;
        public String discount;
        public int percent;

        public PromoAction(long id, String name, BigDecimal discount, int percent) {
            this.id = id;
            this.name = name;
            this.discount = NumberUtils.formatPriceForServer(discount);
            this.percent = percent;
        }
    }

    /**
     * Modifier line whose price is a String stored as given, not passed through NumberUtils as the
     * prices in MenuItem and PromoAction are.
     */
    public static class Modifier {

        private long id;

        private String price;

        private int count;

        private boolean quantitative;

        private boolean master;

        public long getId() {
            return id;
        }

        public void setId(final long id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(final String price) {
            this.price = price;
        }

        public int getCount() {
            return count;
        }

        public void setCount(final int count) {
            this.count = count;
        }

        public boolean isQuantitative() {
            return quantitative;
        }

        public void setQuantitative(final boolean quantitative) {
            this.quantitative = quantitative;
        }

        public boolean isMaster() {
            return master;
        }

        public void setMaster(final boolean master) {
            this.master = master;
        }
    }
}
