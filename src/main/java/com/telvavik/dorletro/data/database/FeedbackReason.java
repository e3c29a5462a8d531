/*
 * Keeps one stored reason. Code and title have getters but no setters, so their values arrive only
 * by reflection, as when cupboard reads a row.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A reason the user can pick for a feedback; the server takes its code.
 */
public class FeedbackReason {

    public static final String COLUMN_ID = "_id";

    /**
     * Boxed: a null id makes cupboard insert a new row.
     */
    @Column(COLUMN_ID)
    private Long id;

    private String code;

    private String title;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
