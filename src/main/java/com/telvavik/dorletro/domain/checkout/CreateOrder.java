/*
 * Use case that places an order with the saved promo codes. It reads the codes from the
 * CodeRepository, reduces each PromoCode to its code text, and passes that list of strings to
 * OrderService, which emits the created FullOrder. It takes NoParams because everything it needs
 * comes from the repository.
 */
package com.telvavik.dorletro.domain.checkout;

import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseObservable;
import com.telvavik.dorletro.domain.entity.promo_code.PromoCode;
import com.telvavik.dorletro.domain.repository.CodeRepository;
import com.telvavik.dorletro.entity.FullOrder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CreateOrder extends UseCaseObservable<FullOrder, NoParams> {

    private CodeRepository repository;

    public CreateOrder(final CodeRepository repository,
                       ThreadExecutor threadExecutor,
                       PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    public Observable<FullOrder> buildUseCaseObservable(final NoParams noParams) {
        return repository.getCodes().toObservable()
                .map(promoCodes -> promoCodeToString(promoCodes))
                .flatMap(codes -> OrderService.getInstance().createOrder(codes));
    }

    /**
     * Keeps the input order and any duplicates. An empty code list gives an empty string list, so
     * the order is still sent, just with no codes.
     */
    private List<String> promoCodeToString(final List<PromoCode> promoCodes) {
        List<String> result = new ArrayList<>();
        for (PromoCode e : promoCodes) {
            result.add(e.getCode());
        }
        return result;
    }
}
