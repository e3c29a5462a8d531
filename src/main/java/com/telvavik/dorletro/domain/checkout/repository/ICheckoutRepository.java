/*
 * Reactive data access for checkout: saving an order comment and loading order details, each as a
 * Single.
 */
package com.telvavik.dorletro.domain.checkout.repository;

import com.telvavik.dorletro.entity.OrderDetails;

import io.reactivex.Single;

public interface ICheckoutRepository {

    Single<Boolean> saveComment(String comment);

    Single<OrderDetails> getOrderDetails();

}
