/*
 * Carries a push token to send, written under the token key; it can only be set.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PushTokenJson {

    @JsonProperty("token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
