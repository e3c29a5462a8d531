/*
 * Read-only pair of start and end times for one span. The strings are neither parsed nor checked
 * here, so an end before the start is passed on as is.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * One opening span of a day as "HH:mm" strings.
 */
public class WorkingIntervalJson {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
