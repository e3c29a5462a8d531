/*
 * Maps the JSON strings active and blocked onto a client's two statuses through Jackson.
 */
package com.telvavik.dorletro.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum ClientStatus {
    @JsonProperty(value = "active")
    ACTIVE,
    @JsonProperty(value = "blocked")
    BLOCKED

}
