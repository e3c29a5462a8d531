/*
 * Passes an ApiException through interceptors in the order they were added. Each interceptor has a
 * launch limit that counts over the whole life of the chain and is never reset. If an
 * interceptor's stream fails with another ApiException, that new exception goes to the next
 * available interceptor. When none are left, the last exception is emitted as an error. The index
 * field is shared chain state, and it is reset on every new exception.
 */
package com.telvavik.dorletro.data.api;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ApiExceptionInterceptorChain implements ApiExceptionInterceptor {
    private List<Item> interceptors = new ArrayList<>();
    private volatile int index;

    public ApiExceptionInterceptorChain() {
    }

    /**
     * The count argument is the most launches this interceptor gets over the chain's lifetime. For
     * example, with count 1 it handles the first exception and is skipped for every later one.
     * Returns this, so calls can be chained.
     */
    public ApiExceptionInterceptorChain addInterceptor(ApiExceptionInterceptor<Result> interceptor, int count) {
        interceptors.add(new Item(interceptor, count));
        return this;
    }

    @Override
    public Observable<?> interceptException(ApiException exception) {
        // Only the position restarts from the first interceptor; the per-item launch counts keep
        // their totals.
        index = 0;
        return intercept(exception);
    }

    private Observable<Result> intercept(ApiException apiException) {
        // Skips interceptors that have used up their launches, so an exhausted item is never
        // called again.
        while (index < interceptors.size() && !interceptors.get(index).isAvailable()) {
            Timber.d("skipping interceptor " + interceptors.get(index));
            index++;
        }
        if (index < interceptors.size()) {
            Item item = interceptors.get(index);
            Timber.d("launching interceptor " + item);
            // The launch is counted before its outcome is known, so a failed attempt still uses up
            // the limit.
            item.count++;
            index++;
            return item.interceptor.interceptException(apiException)
                    .<Result>map(r -> {
                        Timber.d("interceptor finished with success" + item);
                        return r;
                    })
                    .onErrorResumeNext((e) -> {
                        // A new ApiException moves on to the next interceptor; any other error
                        // type ends the chain and passes through unchanged.
                        if (e instanceof ApiException)
                            return intercept((ApiException) e);
                        else
                            return Observable.error(e);
                    })
                    ;
        } else {
            Timber.d("no more interceptors");
            // The error carries the exception handed to this step, which may be a later
            // interceptor's exception rather than the first one.
            return Observable.error(apiException);
        }
    }

    private static class Item {
        private final ApiExceptionInterceptor<Result<?>> interceptor;
        private final int maxCount;
        private volatile int count;

        public Item(ApiExceptionInterceptor interceptor, int maxCount) {
            this.maxCount = maxCount;
            this.interceptor = interceptor;
        }

        boolean isAvailable() {
            return count < maxCount;
        }

        @Override
        public String toString() {
            return interceptor.getClass().getSimpleName() + ", " + count + ", " + maxCount;
        }
    }
}
