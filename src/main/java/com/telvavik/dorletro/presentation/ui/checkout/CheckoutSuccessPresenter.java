/*
 * Fetches the full order by id on the io scheduler and hands it to the activity on the main
 * thread, logging an order-created analytics event only when asked.
 */
package com.telvavik.dorletro.presentation.ui.checkout;

import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.utils.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckoutSuccessPresenter extends BaseActivityPresenter<CheckoutSuccessActivity>
{
    public void getOrder(long orderId, boolean logOrderCreationEvent)
    {
        OrderService.getInstance()
                    .getOrder(orderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PresenterRxObserver<FullOrder>()
                    {
                        @Override
                        public void onNext(FullOrder order)
                        {
                            runViewAction(() -> getView().onOrderLoaded(order));

                            // The activity passes true only on its first creation, so recreation
                            // does not log the event twice.
                            if (logOrderCreationEvent)
                            {
                                Analytics.logOrderCreatedEvent(order);
                            }
                        }
                    });
    }
}
