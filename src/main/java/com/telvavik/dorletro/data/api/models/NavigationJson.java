/*
 * Wraps the user navigation menu from JSON: a call-center flag and a list of item strings.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class NavigationJson {

    @JsonProperty("call_center")
    private boolean callCenter;

    private List<String> items;

    public boolean isCallCenter() {
        return callCenter;
    }

    /**
     * Returns an empty immutable list rather than null when the key was absent.
     */
    public List<String> getItems() {
        return (items == null) ? Collections.emptyList() : items;
    }
}
