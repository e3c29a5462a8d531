/*
 * Mutable holder for everything an order carries: the destination (an address or a pickup point),
 * how it is paid and shipped, the bonus points, and the totals and promo actions from the cart
 * calculation. Every field has a plain getter and setter with no checks. Keeping fields
 * consistent, such as shippingType with pickupPoint or address, is left to callers.
 */
package com.telvavik.dorletro.entity;

import com.telvavik.dorletro.data.api.models.CardJson;
import com.telvavik.dorletro.data.api.models.PickupPoint;
import com.telvavik.dorletro.data.database.Address;

import java.math.BigDecimal;
import java.util.List;

public class OrderDetails {
    private Address address;
    /**
     * Records whether the order data was taken from the server, not available from it, or only
     * partly filled.
     */
    private DataInfo dataInfo;
    private String comment;
    /**
     * Boxed so that null can mean no value was given, unlike the int and long fields, which
     * default to zero.
     */
    private Integer changeFor;
    private int peopleCount;
    private PaymentMethodType paymentMethod;
    private ShippingType shippingType;
    private PickupPoint pickupPoint;
    /**
     * Stays 0 until set.
     */
    private long shippingMethodId;
    private BonusPoints bonusPoints;
    /**
     * These totals and promoActions share names with the calculation result keys total_discount,
     * total_items, total_sum and promo_actions read by DiscountCalculator. They are stored here as
     * given and never recomputed.
     */
    private BigDecimal totalDiscount;
    private BigDecimal totalItems;
    private BigDecimal totalSum;
    private List<Discount> promoActions;
    private CardJson card;
    private String cartId;
    /**
     * Initialised to the creation time in milliseconds since the epoch; setTimestamp overwrites
     * it.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * Boxed, so null stands for no desired time; no unit is fixed by this class.
     */
    private Long desiredAt;

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public PaymentMethodType getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodType paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public ShippingType getShippingType() {
        return shippingType;
    }

    public void setShippingType(ShippingType shippingType) {
        this.shippingType = shippingType;
    }

    public long getShippingMethodId() {
        return shippingMethodId;
    }

    public void setShippingMethodId(long shippingMethodId) {
        this.shippingMethodId = shippingMethodId;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getChangeFor() {
        return changeFor;
    }

    public void setChangeFor(Integer changeFor) {
        this.changeFor = changeFor;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public CardJson getCard() {
        return card;
    }

    public void setCard(CardJson card) {
        this.card = card;
    }

    public BonusPoints getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(BonusPoints bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }

    public BigDecimal getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(BigDecimal totalItems) {
        this.totalItems = totalItems;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public List<Discount> getPromoActions() {
        return promoActions;
    }

    public void setPromoActions(List<Discount> promoActions) {
        this.promoActions = promoActions;
    }

    public Long getDesiredAt() {
        return desiredAt;
    }

    public void setDesiredAt(Long desiredAt) {
        this.desiredAt = desiredAt;
    }

    /**
     * Tells how complete the order data is: from the server, with no server data, or only partly
     * filled.
     */
    public enum DataInfo {
        FROM_SERVER,
        NO_DATA_FROM_SERVER,
        PARTIALLY_FILLED;
    }
}
