/*
 * Holds the phone confirmation reply, with the auth token, refresh token and AUID bound to the
 * keys given in @JsonProperty and readable only through getters.
 * AuthenticationService.confirmPhone stores all three in Prefs.
 */
package com.telvavik.dorletro.data.api.models.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PhoneConfirmResponse {

    @JsonProperty("auth_token")
    private String authToken;
    @JsonProperty("refresh_token")
    private String refreshToken;
    @JsonProperty("AUID")
    private String auid;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuid() {
        return auid;
    }
}
