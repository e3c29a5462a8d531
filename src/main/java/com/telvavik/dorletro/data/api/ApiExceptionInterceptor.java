/*
 * Contract for handling an ApiException asynchronously. The handler emits a Result whose
 * repeatRequest flag says whether to retry the failed request, and whose result carries any value
 * produced.
 */
package com.telvavik.dorletro.data.api;

import io.reactivex.Observable;

public interface ApiExceptionInterceptor<T> {

    public static class Result<T> {
        private boolean repeatRequest;
        private T result;

        public boolean isRepeatRequest() {
            return repeatRequest;
        }

        public T getResult() {
            return result;
        }

        public Result(boolean repeatRequest, T result) {
            this.repeatRequest = repeatRequest;
            this.result = result;
        }
    }

    public Observable<Result<T>> interceptException(ApiException exception);
}
