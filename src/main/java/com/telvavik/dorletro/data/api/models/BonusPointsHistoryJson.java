/*
 * Holds one history entry with getters only, so nothing in the app can change its values.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One change of the bonus points balance: the amount, what it was for and when, in seconds.
 */
public class BonusPointsHistoryJson {

    private Long id;
    private float revision;
    private String message;

    /**
     * Boxed, so an entry without created_at gives null rather than 0.
     */
    @JsonProperty("created_at")
    private Integer createdAt;

    public Long getId() {
        return id;
    }

    public float getRevision() {
        return revision;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }
}
