/*
 * Carries the reply to an auth request, an integer retry value and a string id, plus the error
 * code constant for an invalid phone.
 */
package com.telvavik.dorletro.data.api.models.auth;

public class AuthRequestResponse {
    public static final String ERROR_INVALID_PHONE = "invalid_phone";
    private int retry;
    private String id;

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
