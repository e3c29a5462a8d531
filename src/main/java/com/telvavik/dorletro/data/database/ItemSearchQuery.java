/*
 * Keeps one saved search line and the time it was made. Only query can be read back; id and
 * timestamp have no getters here.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A dish search the user made, kept for the search history.
 */
public class ItemSearchQuery {

    public static final String COLUMN_ID = "_id";

    /**
     * A boxed Long, as in Address and FeedbackReason, so a new query starts with a null id.
     */
    @Column(COLUMN_ID)
    private Long id;

    private String query;

    private long timestamp;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
