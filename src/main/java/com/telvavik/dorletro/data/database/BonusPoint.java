/*
 * Entity for one bonus-point record with an amount, a message and a creation value, stored through
 * cupboard with its id in the _id column.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

public class BonusPoint {

    /**
     * SQLite column names are case-insensitive, so this name refers to the createdAt column.
     */
    public final static String CREATE_AT = "CREATEDAT";
    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private float revision;

    private String message;

    private Integer createdAt;

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public float getRevision() {
        return revision;
    }

    public void setRevision(final float revision) {
        this.revision = revision;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(final Integer createdAt) {
        this.createdAt = createdAt;
    }
}
