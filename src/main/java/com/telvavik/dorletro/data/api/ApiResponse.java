/*
 * Holds a result or the ApiException that replaced it. The class itself does not enforce that only
 * one is set.
 */
package com.telvavik.dorletro.data.api;

public class ApiResponse<T> {
    private T result;
    private ApiException exception;

    public T getResult() {
        return result;
    }

    public ApiException getException() {
        return exception;
    }

    public ApiResponse(T result, ApiException exception) {
        this.result = result;
        this.exception = exception;
    }
}
