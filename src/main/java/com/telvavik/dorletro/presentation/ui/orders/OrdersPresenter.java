/*
 * Runs order loading and deletion through OrderService on the io scheduler and delivers results to
 * OrdersActivity on the main thread. Each call sets the executing-request flag before starting and
 * clears it when a result or error arrives. View callbacks go through runViewAction.
 */
package com.telvavik.dorletro.presentation.ui.orders;

import com.telvavik.dorletro.data.api.ApiResponse;
import com.telvavik.dorletro.data.apiservices.OrderService;
import com.telvavik.dorletro.entity.FullOrder;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrdersPresenter extends BaseActivityPresenter<OrdersActivity> {

    public void loadOrders() {
        setExecutingRequest(true);
        // Unlike deleteOrder, this subscription is not passed to unsubscribeOnDetach, and only
        // onNext is overridden here, so the flag is cleared only when a response arrives.
        OrderService.getInstance()
                .getOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<ApiResponse<List<FullOrder>>>() {
                    @Override
                    public void onNext(final ApiResponse<List<FullOrder>> ordersResponse) {
                        setExecutingRequest(false);
                        // The whole response, including any exception it carries, goes to the
                        // view.
                        runViewAction(() -> getView().onOrdersLoaded(ordersResponse));
                    }
                });
    }

    public void deleteOrder(long orderId) {
        setExecutingRequest(true);
        // The disposable is registered so the request is disposed when the view detaches.
        unsubscribeOnDetach(OrderService.getInstance()
                .deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onOrderDeleted());
                }, e -> {
                    // On failure the flag is cleared and the throwable is forwarded for the view
                    // to decide what to show.
                    e.printStackTrace();
                    setExecutingRequest(false);
                    runViewAction(() -> getView().onOrderDeletionError(e));
                }));
    }
}
