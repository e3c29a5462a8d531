/*
 * Holds one order as returned by the server, including its items with their menu items and
 * modifier counts. Jackson fills the fields from snake_case keys, and callers read them through
 * getters only. The list getters replace a missing list with an empty immutable one. The two
 * timestamp getters convert the stored seconds into milliseconds.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.entity.Discount;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderJson {

    private long id;
    private String number;
    private String status;

    @JsonProperty("status_label")
    String statusLabel;

    /**
     * total_items is read into totalPrice and total_sum into discountedPrice, and total_discount
     * sits beside them.
     */
    @JsonProperty("total_items")
    private BigDecimal totalPrice;

    @JsonProperty("total_sum")
    private BigDecimal discountedPrice;

    @JsonProperty("total_discount")
    private BigDecimal totalDiscount;

    @JsonProperty("number_of_persons")
    private int peopleCount;

    @JsonProperty("user_name")
    private String userName;

    private String comment;

    /**
     * Boxed, so an order without the charge key keeps null rather than 0.
     */
    @JsonProperty("charge")
    private Integer changeFor;

    @JsonProperty("shipping_method")
    private ShippingMethod shippingMethod;

    @JsonProperty("payment_method")
    private PaymentMethodJson paymentMethod;

    /**
     * Entries are bound straight to the Discount entity type.
     */
    @JsonProperty("promo_actions")
    private List<Discount> promoActions;

    @JsonProperty("order_items")
    private List<Item> items;

    /**
     * Both timestamps are stored in seconds, and the getters below convert them.
     */
    @JsonProperty("created_at")
    private long createdAt;

    @JsonProperty("updated_at")
    private long updatedAt;

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public Integer getChangeFor() {
        return changeFor;
    }

    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public PaymentMethodJson getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Never returns null, so callers may iterate without a check.
     */
    public List<Discount> getPromoActions() {
        return promoActions != null ? promoActions : Collections.emptyList();
    }

    public List<Item> getItems() {
        return items != null ? items : Collections.emptyList();
    }

    /**
     * Multiplies by 1000, so 1700 seconds becomes 1700000 milliseconds. TimeUnit saturates at
     * Long.MAX_VALUE instead of overflowing.
     */
    public long getCreatedAt() {
        return TimeUnit.SECONDS.toMillis(createdAt);
    }

    public long getUpdatedAt() {
        return TimeUnit.SECONDS.toMillis(updatedAt);
    }

    /**
     * One ordered line: a menu item, how many of it, and the modifiers chosen for it.
     */
    public static class Item {

        private long id;
        private int count;

        @JsonProperty("menu_item")
        private MenuItemJson menuItem;

        @JsonProperty("order_item_modifiers")
        private List<ItemModifier> modifiers;

        public long getId() {
            return id;
        }

        public int getCount() {
            return count;
        }

        public MenuItemJson getMenuItem() {
            return menuItem;
        }

        public List<ItemModifier> getModifiers() {
            return modifiers != null ? modifiers : Collections.emptyList();
        }
    }

    /**
     * Pairs a modifier with the count chosen for it within its order item.
     */
    public static class ItemModifier {

        private int count;
        private ModifierJson modifier;

        public ModifierJson getModifier() {
            return modifier;
        }

        public int getCount() {
            return count;
        }
    }
}
