/*
 * Reads a payment's status, mapped from one of three lowercase strings to the nested enum.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentStatusResponse {

    /**
     * Null when the status key is absent.
     */
    private PaymentStatusResponse.Status status;

    public PaymentStatusResponse.Status getStatus() {
        return status;
    }

    public enum Status {

        @JsonProperty("in_progress")
        IN_PROGRESS,

        @JsonProperty("success")
        SUCCESS,

        @JsonProperty("failure")
        FAILURE
    }
}
