/*
 * Holds the bonus-point figures for a checkout: whether bonuses apply, the share of the order they
 * may cover, points used, expected and available, a used flag, and the cart they relate to. Lombok
 * generates the builder, accessors and all-field constructor.
 */
package com.telvavik.dorletro.presentation.ui.checkout.models;

import com.telvavik.dorletro.entity.CartManager;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class CheckoutBonusModel {
    private boolean bonusEnabled;
    private float percentageOfOrder;
    private float usedBonusPoints;
    private float expectedBonusPoint;
    private float amountBonusPoint;
    private CartManager cartManager;
    private boolean isUsed;

    @Override
    public String toString() {
        // Prints one figure per line for debugging; the cart is shown only as true or false for
        // whether one is attached, never its contents.
        return "Enabled            " + bonusEnabled + "\n" +
                " precent            " + percentageOfOrder + "\n" +
                " usedBonusPoints    " + usedBonusPoints + "\n" +
                " expectedBonusPoint " + expectedBonusPoint + "\n" +
                " amountBonusPoint   " + amountBonusPoint + "\n" +
                " isUsed             " + isUsed + "\n" +
                " cartManager " + (cartManager != null);
    }
}
