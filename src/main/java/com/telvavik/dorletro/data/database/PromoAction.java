/*
 * Stores a promo action for Cupboard, with its settings flattened into one JSON string. There are
 * only setters. setSettings serializes the object with Gson when it is called, so later changes to
 * that PromoActionSettings object do not reach the stored string.
 */
package com.telvavik.dorletro.data.database;

import com.google.gson.Gson;
import com.telvavik.dorletro.entity.PromoActionSettings;

import java.util.List;

import nl.qbusict.cupboard.annotation.Column;

/**
 * A stored active promo action, the dishes it excludes and its settings as Gson JSON.
 */
public class PromoAction {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private String type;

    private List<Long> excludedItems;

    private String settings;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExcludedItems(List<Long> excludedItems) {
        this.excludedItems = excludedItems;
    }

    public void setSettings(PromoActionSettings settings) {
        this.settings = new Gson().toJson(settings);
    }
}
