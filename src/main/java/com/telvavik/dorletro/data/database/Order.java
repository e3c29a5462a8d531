/*
 * Stores one order. The status string drives isDelivered, isCancelled and isCancelable, and the
 * three prices hold the total, the discount sum and the amount to pay. The shipping type sits
 * beside both a pickup point and an address, and the payment method sits beside a CardJson, whose
 * equality goes by id. The status checks compare fixed string values, so any other status, or
 * null, answers false to all three.
 */
package com.telvavik.dorletro.data.database;

import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.entity.Discount;
import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;

import java.math.BigDecimal;
import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored order, with its shipping and payment flattened into it. Times are in milliseconds.
 */
public class Order {

    public static final String COLUMN_ID = "_id";

    /**
     * Compared with the constant on the left of equals, so a null status gives false instead of
     * throwing.
     */
    private static final String STATUS_DELIVERED = "delivered";
    private static final String STATUS_CANCELLED = "cancelled";

    @Column(COLUMN_ID)
    private long id;

    private String number;

    /**
     * The raw status value that the checks below test; statusLabel holds a separate text.
     */
    private String status;

    private String statusLabel;

    private long createdAt;

    private long updatedAt;

    /**
     * The three prices are stored as given; nothing here checks that discountedPrice equals
     * totalPrice minus totalDiscount.
     */
    private BigDecimal totalPrice;

    private BigDecimal totalDiscount;

    private BigDecimal discountedPrice;

    /**
     * getFirstDiscountName reads only the first entry.
     */
    private List<Discount> discounts;

    private int peopleCount;

    private String userName;

    private String comment;

    /**
     * Boxed, so it can be null; it has a setter but no getter here.
     */
    private Integer changeFor;

    private ShippingType shippingType;

    /**
     * pickupPoint and address are separate fields. Nothing here clears one when the other is set,
     * or checks either against shippingType.
     */
    private PickupPoint pickupPoint;

    private Address address;

    private PaymentMethodType paymentMethod;

    private CardJson card;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setChangeFor(Integer changeFor) {
        this.changeFor = changeFor;
    }

    public ShippingType getShippingType() {
        return shippingType;
    }

    public void setShippingType(ShippingType shippingType) {
        this.shippingType = shippingType;
    }

    public PickupPoint getPickupPoint() {
        return pickupPoint;
    }

    public void setPickupPoint(PickupPoint pickupPoint) {
        this.pickupPoint = pickupPoint;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodType paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public CardJson getCard() {
        return card;
    }

    public void setCard(CardJson card) {
        this.card = card;
    }

    /**
     * The sum the customer pays: the total after discounts.
     */
    public BigDecimal getFinalPrice() {
        // Returns the same object as getDiscountedPrice, so it is null when discountedPrice was
        // never set.
        return discountedPrice;
    }

    /**
     * Name of the first discount, or null when the order has none.
     */
    public String getFirstDiscountName() {
        // Reads index 0 only after the null and empty checks, so an order without discounts does
        // not throw; with discounts [A, B] it returns the name of A.
        return discounts == null || discounts.isEmpty() ? null : discounts.get(0).getName();
    }

    public boolean isDelivered() {
        return STATUS_DELIVERED.equals(status);
    }

    public boolean isCancelled() {
        return STATUS_CANCELLED.equals(status);
    }

    /**
     * Only an order that nobody has started preparing yet can still be cancelled.
     */
    public boolean isCancelable() {
        // Four status values count as cancelable. delivered, cancelled, any other value, and null
        // all give false.
        return "new".equals(status) || "not_confirmed".equals(status) || "confirmed".equals(status)
                || "pending".equals(status);
    }
}
