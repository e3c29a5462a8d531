/*
 * Mirrors one error entry and its nesting, so the serving region is reached as
 * getMeta().getOther_region() and then its id and name. Code and description can also be set in
 * the app, while title and meta can only be read.
 */
package com.telvavik.dorletro.data.api.models;

/**
 * One entry of the server's "errors" array. Read with Gson, so the field names are the JSON keys.
 */
public class ErrorJson {

    private String code;
    private String title;
    private String description;
    private Meta meta;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null when the entry has no meta object; check it before reading the other region.
     */
    public Meta getMeta() {
        return meta;
    }

    public static class Meta {

        /**
         * The region that serves the address, sent when another region than the current one does.
         */
        private Region other_region;

        /**
         * Null when meta carries no other_region.
         */
        public Region getOther_region() {
            return other_region;
        }
    }

    public static class Region {

        /**
         * An int here, while NearestRegionResponse keeps a region id as a long.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
