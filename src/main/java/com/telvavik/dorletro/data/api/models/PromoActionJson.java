/*
 * Describes one promotion: its id, its type string, an active flag, settings with a percent and an
 * expiry string, and the ids of the menu items the promotion excludes.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class PromoActionJson {

    private long id;

    @JsonProperty("promo_type")
    private String type;

    private boolean active;

    private PromoSettings settings;

    @JsonProperty("excluded_menu_item_ids")
    private List<Long> excludedMenuItems;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public PromoSettings getSettings() {
        return settings;
    }

    /**
     * Returns an empty list instead of null, so an absent key means that no items are excluded.
     */
    public List<Long> getExcludedMenuItems() {
        return (excludedMenuItems == null) ? Collections.emptyList() : excludedMenuItems;
    }

    public class PromoSettings {

        private int percent;

        /**
         * Kept as a raw string; no parsing happens here.
         */
        private String expiredAt;

        public int getPercent() {
            return percent;
        }

        public String getExpiredAt() {
            return expiredAt;
        }
    }
}
