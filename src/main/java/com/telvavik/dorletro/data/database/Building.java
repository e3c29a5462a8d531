/*
 * Entity for one building of a street, identified by its code. The column constants let queries
 * name the columns without repeating the strings.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

public class Building {
    public static final String TABLE_NAME = Building.class.getSimpleName();
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_STREET_ID = "streetId";
    public static final String COLUMN_CODE_LOWERCASE = "codeLowercase";

    @Column(COLUMN_ID)
    private Long id;

    /**
     * Links the building to its street row.
     */
    @Column(COLUMN_STREET_ID)
    private long streetId;

    @Column(COLUMN_CODE)
    private String code;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getStreetId() {
        return streetId;
    }

    public void setStreetId(long streetId) {
        this.streetId = streetId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
