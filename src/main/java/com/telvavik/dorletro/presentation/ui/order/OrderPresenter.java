/*
 * Runs the order screen's data requests with RxJava and hands the results back to OrderActivity.
 * loadOrder and deleteOrder run on the io scheduler and deliver on the main thread through
 * runViewAction. deleteOrder also sets the executing-request flag and clears it on both success
 * and failure. checkAllItemsDeleted sets no schedulers here and calls the view directly.
 * checkAllItemsDeleted and deleteOrder register their subscriptions with unsubscribeOnDetach.
 */
package com.telvavik.dorletro.presentation.ui.order;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OrderPresenter extends BaseActivityPresenter<OrderActivity> {
    /**
     * The order is fetched off the main thread and then passed to onOrderLoaded. Error handling is
     * left to PresenterRxObserver.
     */
    public void loadOrder(long orderId) {
        OrderService.getInstance().getOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<FullOrder>() {
                    @Override
                    public void onNext(final FullOrder order) {
                        runViewAction(() -> getView().onOrderLoaded(order));
                    }
                });
    }

    /**
     * A failure is only logged and the view is not called, so pressing repeat then gives no
     * visible result.
     */
    public void checkAllItemsDeleted(FullOrder order) {
        unsubscribeOnDetach(MenuService.getInstance()
                .isAllItemsDeleted(order.getItems())
                .subscribe(allItemsDeleted -> getView().onItemsDeletedChecked(allItemsDeleted),
                        ReportSupport::logError));
    }

    public void deleteOrder(long orderId) {
        // The flag is set before the request and cleared in both outcome handlers before the view
        // is told.
        setExecutingRequest(true);
        unsubscribeOnDetach(OrderService.getInstance().deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxNoResult>() {
                               @Override
                               public void accept(RxNoResult result) {
                                   setExecutingRequest(false);
                                   runViewAction(() -> getView().onOrderDeleted());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) {
                                   // The error is logged and printed, the busy state is cleared,
                                   // and the view decides whether to show it.
                                   ReportSupport.logError(e);
                                   e.printStackTrace();
                                   setExecutingRequest(false);
                                   runViewAction(() -> getView().onOrderDeletionError(e));
                               }
                           }
                ));
    }
}
