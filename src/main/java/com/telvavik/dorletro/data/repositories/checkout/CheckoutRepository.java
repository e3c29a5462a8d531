/*
 * Reads and updates the saved order details through Prefs, wrapping each access in an RxJava
 * Single so the work runs only when a caller subscribes.
 */
package com.telvavik.dorletro.data.repositories.checkout;

import com.telvavik.dorletro.domain.checkout.repository.ICheckoutRepository;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.utils.Prefs;

import io.reactivex.Single;

public class CheckoutRepository implements ICheckoutRepository {
    @Override
    public Single<OrderDetails> getOrderDetails() {
        return Single.fromCallable(Prefs::getOrderDetails);
    }

    @Override
    public Single<Boolean> saveComment(final String comment) {
        return Single.create(emitter -> {
            OrderDetails orderDetails = Prefs.getOrderDetails();
            // With no saved order details the comment is dropped, yet the Single still emits true.
            if (orderDetails != null) {
                orderDetails.setComment(comment);
                Prefs.setOrderDetails(orderDetails);
            }
            emitter.onSuccess(true);
        });
    }
}
