/*
 * Stores a tag as an id and a name for Cupboard. The two-argument constructor fills both, and the
 * empty one leaves id 0 and name null.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A dish tag the search can filter by.
 */
public class Tag {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private String name;

    public Tag() {
    }

    public Tag(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
