/*
 * Collects the details of one purchase and converts them into an EventParameters object under
 * fixed key names. Callers fill the fields through setters. The payment method string is set only
 * by setPaymentMethod, which maps a PaymentMethodType to one of the labels listed on the field.
 * createEventParameters then reads all the fields in one pass.
 */
package com.telvavik.dorletro.utils;

import com.telvavik.dorletro.entity.PaymentMethodType;
import com.telvavik.dorletro.entity.ShippingType;

import java.math.BigDecimal;

public class PurchaseParameters {

    /**
     * "Cash"
     * "Card"
     * "CardOffline"
     * "CardBinding"
     */
    private String paymentMethod;
    private BigDecimal sum;
    private String orderNumber;
    private ShippingType shipmentMethod;
    private int menuItemQuantity;
    private int servingQuantity;
    private int persons;
    private boolean isDiscountAvailable;
    private int discountPercent;
    private String discountName;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(final BigDecimal sum) {
        this.sum = sum;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public ShippingType getShipmentMethod() {
        return shipmentMethod;
    }

    public void setShipmentMethod(final ShippingType shipmentMethod) {
        this.shipmentMethod = shipmentMethod;
    }

    public int getMenuItemQuantity() {
        return menuItemQuantity;
    }

    public void setMenuItemQuantity(final int menuItemQuantity) {
        this.menuItemQuantity = menuItemQuantity;
    }

    public int getServingQuantity() {
        return servingQuantity;
    }

    public void setServingQuantity(final int servingQuantity) {
        this.servingQuantity = servingQuantity;
    }

    public int getPersons() {
        return persons;
    }

    public void setPersons(final int persons) {
        this.persons = persons;
    }

    public boolean isDiscountAvailable() {
        return isDiscountAvailable;
    }

    public void setDiscountAvailable(final boolean discountAvailable) {
        isDiscountAvailable = discountAvailable;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(final int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(final String discountName) {
        this.discountName = discountName;
    }

    /**
     * Builds the parameters in a fixed order. The shipment method is its toString lower-cased, so
     * shipmentMethod must be set before this call. The discount flag is sent as 1 or 0 instead of
     * a boolean.
     */
    public EventParameters createEventParameters() {
        return new EventParameters().put("PaymentMethod", paymentMethod)
                .put("Sum", sum)
                .put("OrderNumber", orderNumber)
                .put("ShipmentMethod", shipmentMethod.toString().toLowerCase())
                .put("MenuItemQuantity", menuItemQuantity)
                .put("ServingQuantity", servingQuantity)
                .put("Persons", persons)
                .put("isDiscountAvailable", isDiscountAvailable ? 1 : 0)
                .put("DiscountPercent", discountPercent)
                .put("DiscountName", discountName);
    }

    /**
     * paymentMethodType
     * cardBinding turns an online card payment into "CardBinding"
     */
    public void setPaymentMethod(PaymentMethodType paymentMethodType, boolean cardBinding) {
        // Any enum value other than the three below leaves the previous string unchanged, and a
        // null type throws NullPointerException in the switch.
        switch (paymentMethodType) {
            case CASH:
                paymentMethod = "Cash";
                break;
            case ONLINE_CARD:
                paymentMethod = "Card";
                break;
            case OFFLINE_CARD:
                paymentMethod = "CardOffline";
                break;
        }
        // Binding affects only online card payments. ONLINE_CARD with cardBinding true is first
        // set to Card and then overwritten to CardBinding, while OFFLINE_CARD with cardBinding
        // true stays CardOffline.
        if (paymentMethodType == PaymentMethodType.ONLINE_CARD && cardBinding)
            paymentMethod = "CardBinding";
    }
}
