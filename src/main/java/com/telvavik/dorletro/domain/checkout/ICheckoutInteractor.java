/*
 * Declares the checkout contract: reactive queries for the validated cart, the bonus points model,
 * the price and the current region, plus calls that save the order comment, create the order and
 * send a Google payment token for an order id.
 */
package com.telvavik.dorletro.domain.checkout;

import android.util.Pair;

import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.api.models.payment.GooglePaymentResponse;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.entity.CartManager;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.entity.Price;
import com.telvavik.dorletro.presentation.ui.checkout.models.CheckoutBonusModel;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface ICheckoutInteractor {
    Observable<Pair<CartManager, CartValidationResponse>> loadCartRecords();

    Observable<CheckoutBonusModel> getBonusViewModel();

    /**
     * In CheckoutInteractor, bonuseUsed decides whether the stored bonus amount or zero goes into
     * the price calculation.
     */
    Single<Price> getPrice(boolean bonuseUsed);

    Single<Price> reloadCalculator(boolean bonuseUsed);

    Observable<FullOrder> createOrder();

    Single<Boolean> saveComment(final String s);

    Observable<GooglePaymentResponse> sendGoogleToken(final String token, final long orderId);

    Observable<Region> getCurrentRegion();
}
