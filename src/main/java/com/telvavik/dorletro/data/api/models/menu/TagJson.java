/*
 * Id and name of one tag, read-only; a missing id reads as 0.
 */
package com.telvavik.dorletro.data.api.models.menu;

/**
 * A dish tag the search can filter by.
 */
public class TagJson {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
