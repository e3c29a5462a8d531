/*
 * Use case that validates the cart with the server. It first removes items with a zero count, then
 * reads the saved promo codes, then sends the cart and those codes to MenuService. It emits the
 * cart manager paired with the validation response. Params can only be built through forValidate.
 */
package com.telvavik.dorletro.domain.cart;

import android.util.Pair;

import com.telvavik.dorletro.data.api.models.CartValidationResponse;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseObservable;
import com.telvavik.dorletro.domain.repository.CodeRepository;
import com.telvavik.dorletro.entity.CartManager;

import io.reactivex.Observable;

public class CartValidate extends UseCaseObservable<Pair<CartManager, CartValidationResponse>, CartValidate.Params> {

    private CodeRepository repository;

    public CartValidate(final CodeRepository repository,
                        ThreadExecutor threadExecutor,
                        PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    public Observable<Pair<CartManager, CartValidationResponse>> buildUseCaseObservable(final Params params) {
        // flatMap makes each step wait for the one before it, so zero-count items are gone before
        // the codes are read and the cart is sent. The Boolean from the removal step is not
        // checked.
        return params.cartManager.removeZeroCountItems()
                .flatMap(aBoolean -> repository.getCodes().toObservable())
                .flatMap(codes -> MenuService.getInstance()
                        .validateCart(params.cartManager, codes, params.udapteSettings));
    }

    public static final class Params {
        private final CartManager cartManager;
        private final boolean udapteSettings;

        private Params(CartManager cartManager, boolean udapteSettings) {
            this.cartManager = cartManager;
            this.udapteSettings = udapteSettings;
        }

        /**
         * udapteSettings is passed unchanged to validateCart as its third argument.
         */
        public static Params forValidate(CartManager cartManager, boolean udapteSettings) {
            return new Params(cartManager, udapteSettings);
        }
    }
}
