/*
 * Holds the result of pricing a cart: the full sum, the discount, the sum to pay, the separate
 * discounts, and the points used and expected. The class computes nothing; discountedPrice is
 * stored as passed and is not checked against price minus discount. The full constructor takes all
 * six values at once. The empty one leaves the amounts null and the points at 0 until the setters
 * run.
 */
package com.telvavik.dorletro.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A cart's price: the sum before discounts, the discount, the sum to pay, the discounts that make
 * it up and the bonus points the order uses and earns. An empty Price has no amounts yet.
 */
public class Price {

    private BigDecimal price;
    private BigDecimal discount;
    private BigDecimal discountedPrice;
    /**
     * Each Discount keeps its own amount; nothing here checks that they add up to discount.
     */
    private List<Discount> discountsList;
    /**
     * Points are floats, so they can be fractional, unlike the exact BigDecimal money fields.
     */
    private float pointsExpected;
    private float pointsUsed;

    public Price() {
    }

    public Price(BigDecimal price, BigDecimal discount, BigDecimal discountedPrice, List<Discount> discountsList,
                 float pointsExpected, float pointsUsed) {
        this.price = price;
        this.discount = discount;
        this.discountedPrice = discountedPrice;
        this.discountsList = discountsList;
        this.pointsExpected = pointsExpected;
        this.pointsUsed = pointsUsed;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public List<Discount> getDiscountsList() {
        return discountsList;
    }

    public void setDiscountsList(List<Discount> discountsList) {
        this.discountsList = discountsList;
    }

    public float getPointsExpected() {
        return pointsExpected;
    }

    public void setPointsExpected(float pointsExpected) {
        this.pointsExpected = pointsExpected;
    }

    public float getPointsUsed() {
        return pointsUsed;
    }

    public void setPointsUsed(float pointsUsed) {
        this.pointsUsed = pointsUsed;
    }
}
