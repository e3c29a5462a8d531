/*
 * Holds one banner as read by Jackson: its id, linked promo action id, image URL, type, template
 * and constants. Each value has a getter and there are no setters.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.entity.BannerConstants;
import com.telvavik.dorletro.entity.BannerType;

public class BannerJson {

    private long id;
    @JsonProperty("promo_action_id")
    private long promoActionId;
    /**
     * The JSON key image_url maps to the field named url.
     */
    @JsonProperty("image_url")
    private String url;
    private BannerType type;
    private String template;
    private BannerConstants constants;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getPromoActionId() {
        return promoActionId;
    }

    public BannerType getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }

    public BannerConstants getConstants() {
        return constants;
    }
}
