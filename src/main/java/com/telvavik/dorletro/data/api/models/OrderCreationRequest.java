/*
 * Builds the body sent to create an order. Callers fill it through setters only, and Jackson
 * writes each field under the snake_case key named in its annotation. There are no getters, so
 * serialization reads the annotated fields. Amounts are carried as strings, and the desired time
 * is a boxed Long so it can be left null.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OrderCreationRequest {

    @JsonProperty("cart_id")
    private String cartId;

    /**
     * This is a primitive int, so an unset count is sent as 0.
     */
    @JsonProperty("number_of_persons")
    private int peopleCount;

    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("comment")
    private String comment;

    /**
     * The field named change is written under the key charge.
     */
    @JsonProperty("charge")
    private String change;

    @JsonProperty("shipping_method")
    private ShippingMethod shippingMethod;

    @JsonProperty("payment_method")
    private PaymentMethodJson paymentMethod;

    @JsonProperty("bonus_points")
    private BonusPointsJson bonusPoints;

    /**
     * The totals are strings, so the caller fixes their formatting before they are sent.
     */
    @JsonProperty("total_sum")
    private String totalSum;

    @JsonProperty("total_items")
    private String totalItems;

    @JsonProperty("total_discount")
    private String totalDiscount;

    @JsonProperty("promo_actions")
    private List<PromoAction> promoActions;

    @JsonProperty("promocodes")
    private List<String> promocodes;

    /**
     * Boxed so that null can stand for no requested time; this class does not fix its unit.
     */
    @JsonProperty("desired_at")
    private Long desiredAt;

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setPaymentMethod(PaymentMethodJson paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setBonusPoints(BonusPointsJson bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setPromoActions(List<PromoAction> promoActions) {
        this.promoActions = promoActions;
    }

    public void setPromocodes(List<String> promocodes) {
        this.promocodes = promocodes;
    }

    public void setDesiredAt(Long desiredAt) {
        this.desiredAt = desiredAt;
    }
}
