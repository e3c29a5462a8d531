/*
 * Holds one stored banner row. Cupboard maps its fields, with id and index renamed by @Column.
 * getConstants and setConstants convert through Gson on every call, so the column holds JSON text
 * and each read builds a new BannerConstants.
 */
package com.telvavik.dorletro.data.database;

import com.google.gson.Gson;
import com.telvavik.dorletro.entity.BannerConstants;
import com.telvavik.dorletro.entity.BannerType;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored promo banner. index keeps the server's order; the template's constants are stored as
 * Gson JSON in one column.
 */
public class Banner {

    public static final String COLUMN_ID = "_id";
    /**
     * A column named index would clash with the SQL keyword INDEX; this name avoids having to
     * quote it.
     */
    public static final String COLUMN_INDEX = "INDEX_DATA";

    @Column(COLUMN_ID)
    private long id;

    private String url;

    private long promoActionId;

    private BannerType type;

    private String template;

    private String constants;

    @Column(COLUMN_INDEX)
    private int index;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPromoActionId(long promoActionId) {
        this.promoActionId = promoActionId;
    }

    public BannerType getType() {
        return type;
    }

    public void setType(BannerType type) {
        this.type = type;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public BannerConstants getConstants() {
        // Parses on every call, so changes to the returned object are not stored until it is
        // passed back to setConstants. A null column gives null.
        return new Gson().fromJson(constants, BannerConstants.class);
    }

    public void setConstants(BannerConstants constants) {
        // A null argument is written as the JSON text null, which reads back as null.
        this.constants = new Gson().toJson(constants);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
