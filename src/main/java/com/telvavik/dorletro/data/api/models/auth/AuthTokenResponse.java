/*
 * Carries a token refresh reply: the new auth token under the "auth_token" key and a list of
 * ErrorJson entries. AuthenticationService.refreshToken stores the token from this reply in Prefs.
 */
package com.telvavik.dorletro.data.api.models.auth;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.data.api.models.ErrorJson;

import java.util.List;

public class AuthTokenResponse {

    @JsonProperty("auth_token")
    private String authToken;
    private List<ErrorJson> errors;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public List<ErrorJson> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorJson> errors) {
        this.errors = errors;
    }

    /**
     * Returns false both when the list is null and when it is empty, so only one or more entries
     * count as errors.
     */
    public boolean hasErrors() {
        return errors != null && errors.size() > 0;
    }
}
