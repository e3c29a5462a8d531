/*
 * Reactive helpers: one pairs two observables item by item, and the other turns RecyclerView
 * scrolling into a stream of load-more signals.
 */
package com.telvavik.dorletro.utils;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

public class RxUtils {

    public static <S, T> Observable<Pair<S, T>> zipInPair(Observable<S> first, Observable<T> second) {
        // Zip emits the nth pair only after both sources have emitted their nth item.
        return Observable.zip(first, second, Pair::create);
    }

    /**
     * Emits true on every scroll callback while the last visible position plus itemThreshold
     * reaches the item count, so it can emit repeatedly. For example, 20 items, a threshold of 5
     * and a last visible position of 15 give 20 <= 20. The layout manager must be a
     * LinearLayoutManager.
     */
    public static Observable<Boolean> loadMoreObservable(RecyclerView recyclerView, int itemThreshold) {
        return Observable.create(e -> {
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int visibleItemCount = view.getLayoutManager().getChildCount();
                int totalItemCount = view.getLayoutManager().getItemCount();
                int lastVisiblePosition = ((LinearLayoutManager) view.getLayoutManager())
                        .findLastVisibleItemPosition();
                if (!e.isDisposed()) {
                    boolean shouldLoadMore = totalItemCount <= (lastVisiblePosition + itemThreshold);
                    if (shouldLoadMore) {
                        e.onNext(true);
                    }
                }
            }
            };
            recyclerView.addOnScrollListener(listener);
            // Disposing the subscription removes the listener, so the RecyclerView stops calling
            // it.
            e.setCancellable(() -> recyclerView.removeOnScrollListener(listener));
        });
    }

}
