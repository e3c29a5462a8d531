/*
 * Presenter for the card payment screen. loadPaymentInfo fetches the order, keeps it, and then
 * fetches the card-payment form info. checkPaymentStatus asks for the payment status again every
 * five seconds while it is IN_PROGRESS or the call fails. It stops when a final status arrives or
 * the view is destroyed. cloneOrder makes a fresh copy of an order so payment can be retried with
 * it.
 */
package com.telvavik.dorletro.presentation.ui.cardpayment;

import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.ApiUtils;
import com.telvavik.dorletro.data.api.models.CardPaymentInfoResponse;
import com.telvavik.dorletro.data.api.models.PaymentStatusResponse;
import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CardPaymentPresenter extends BaseActivityPresenter<CardPaymentActivity> {

    /**
     * In seconds; used as the delay between status polls.
     */
    private static final int RETRY_INTERVAL = 5;

    /**
     * Set inside the flatMap on the io thread and read later in onNext on the main thread.
     */
    private Order order;

    public void loadPaymentInfo(long orderId) {
        setExecutingRequest(true);
        OrderService.getInstance().getOrder(orderId)
                .flatMap(order -> {
                    this.order = order.getOrder();
                    return ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().getCardPaymentInfo(orderId));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<CardPaymentInfoResponse>() {
                    @Override
                    public void onNext(final CardPaymentInfoResponse response) {
                        // The busy flag is cleared here only when the order has no card; when a
                        // card is present it stays set after the form info reaches the view.
                        if (CardPaymentPresenter.this.order.getCard() == null) {
                            setExecutingRequest(false);
                        }
                        runViewAction(() -> getView().onInfoLoaded(response));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is cleared first, then the base observer handles the error.
                        setExecutingRequest(false);
                        super.onError(e);
                    }
                });
    }

    public void checkPaymentStatus(long orderId) {
        setExecutingRequest(true);
        ApiUtils.wrapAuthApiCall(ApiServiceFactory.getInstance().getPaymentStatus(orderId))
                .flatMap(new Function<PaymentStatusResponse, ObservableSource<PaymentStatusResponse>>() {
                    @Override
                    public ObservableSource<PaymentStatusResponse> apply(PaymentStatusResponse response) throws Exception {
                        // IN_PROGRESS is turned into an error on purpose so that retryWhen below
                        // schedules another poll; any other status goes on to the subscriber.
                        return response.getStatus() == PaymentStatusResponse.Status.IN_PROGRESS
                                ? Observable.error(new Exception())
                                : Observable.just(response);
                    }
                })
                .retryWhen(observable -> observable.flatMap((Function<Throwable, ObservableSource<?>>) ex -> {
                    if (!isDestroyed()) {
                        Timber.d("returning timer to retry");
                        return Observable.timer(RETRY_INTERVAL, TimeUnit.SECONDS);
                    } else {
                        Timber.d("activity finished, stopping status updates");
                        return Observable.error(ex);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a final, non-IN_PROGRESS status reaches this handler.
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onPaymentResultReceived(response));
                }, e -> {
                    // Errors, including the stop after the view is destroyed, are only logged; the
                    // view is not told.
                    setExecutingRequest(false);
                    Timber.e(e);
                });
    }

    public void cloneOrder(long orderId) {
        // The view gets either the cloned order or the error; in both cases the busy flag is
        // cleared first.
        setExecutingRequest(true);
        OrderService.getInstance().cloneOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onOrderCloned(order));
                }, e -> {
                    setExecutingRequest(false);
                    Timber.e(e);
                    runViewAction(() -> getView().onOrderCloningError(e));
                });
    }
}
