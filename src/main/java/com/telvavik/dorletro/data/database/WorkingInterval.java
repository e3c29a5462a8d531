/*
 * One opening range within a WorkingHour, stored with a workingHourId column that points at its
 * owner. fromStr and toStr hold "HH:mm" clock times that WorkingHour.getTime parses. An end that
 * is not after the start is read as crossing midnight.
 */
package com.telvavik.dorletro.data.database;

import nl.qbusict.cupboard.annotation.Column;

public class WorkingInterval {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_WORKING_HOUR_ID = "workingHourId";

    @Column(COLUMN_ID)
    private Long id;

    @Column(COLUMN_WORKING_HOUR_ID)
    private Long workingHourId;

    private String fromStr;

    private String toStr;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getWorkingHourId() {
        return workingHourId;
    }

    public void setWorkingHourId(final Long workingHourId) {
        this.workingHourId = workingHourId;
    }

    public String getFromStr() {
        return fromStr;
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }

    public String getToStr() {
        return toStr;
    }

    public void setToStr(String toStr) {
        this.toStr = toStr;
    }
}
