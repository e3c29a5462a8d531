/*
 * Presenter for the payment method screen: it deletes a saved card on the server and reports the
 * outcome back to the activity.
 */
package com.telvavik.dorletro.presentation.ui.checkout.paymentmethod;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.models.CardModel;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PaymentMethodPresenter extends BaseActivityPresenter<PaymentMethodActivity> {

    /**
     * deletion of certain card
     *
     * @param value - card ID
     */
    public void deleteCard(String value) {
        CardModel card = new CardModel(value);
        // The request runs on a new thread and its result is delivered on the main thread. On
        // success the same id goes back so the activity can remove that row; on failure the
        // activity shows an error.
        ApiServiceFactory.getInstance().deleteCard(card)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        runViewAction(() -> getView().cardDeletedSuccess(value));
                    }

                    @Override
                    public void onError(Throwable e) {
                        runViewAction(() -> getView().cardDeleteError());
                    }
                });
    }

}
