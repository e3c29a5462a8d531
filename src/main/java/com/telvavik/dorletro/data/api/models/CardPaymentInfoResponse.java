/*
 * Read-only result of a card payment request, holding an id and a form URL read from form_url.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CardPaymentInfoResponse {

    private String id;
    @JsonProperty("form_url")
    private String formUrl;

    public String getId() {
        return id;
    }

    public String getFormUrl() {
        return formUrl;
    }

}
