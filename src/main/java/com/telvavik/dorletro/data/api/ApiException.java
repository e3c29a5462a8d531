/*
 * Checked exception that tags a failed API call with an ApiError category. It can also carry
 * server details: parsed ErrorJson entries, the HTTP status and the raw response body. Every field
 * can be replaced later through its setter.
 */
package com.telvavik.dorletro.data.api;

import com.telvavik.dorletro.data.api.models.ErrorJson;

import java.util.Collections;
import java.util.List;

public class ApiException extends Exception {
    private ApiError error;
    private List<ErrorJson> errors;
    private int httpCode;
    private String errorBody;

    public ApiError getError() {
        return error;
    }

    public ApiException(ApiError error) {
        // HTTP code 0 and a null body mark a failure with no HTTP response behind it.
        this(error, Collections.<ErrorJson>emptyList(), 0, null);
    }

    public ApiException(ApiError error, List<ErrorJson> errors, int httpCode, String errorBody) {
        this.error = error;
        this.errors = errors;
        this.httpCode = httpCode;
        this.errorBody = errorBody;
    }

    /**
     * Keeps the original failure as the cause. The HTTP code stays 0 and the body stays null,
     * while errors is set to an empty list rather than null.
     */
    public ApiException(ApiError error, Throwable throwable) {
        super(throwable);
        this.error = error;
        this.errors = Collections.emptyList();
    }

    @Override
    public String toString() {
        // Prints only the category; the ErrorJson list, HTTP code and body are left out.
        return "ApiException{" +
                "error=" + error +
                '}';
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public List<ErrorJson> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorJson> errors) {
        this.errors = errors;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }
}
