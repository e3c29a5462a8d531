/*
 * Bundles a timestamp with the promotions and banners of a response. Both list getters return an
 * empty list instead of null.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class PromotionsResponse {

    /**
     * A primitive, so a missing timestamp reads as 0.
     */
    private long timestamp;

    @JsonProperty("promo_actions")
    private List<PromoActionJson> promoActions;

    private List<BannerJson> banners;

    public long getTimestamp() {
        return timestamp;
    }

    public List<PromoActionJson> getPromoActions() {
        return (promoActions == null) ? Collections.emptyList() : promoActions;
    }

    public List<BannerJson> getBanners() {
        return (banners == null) ? Collections.emptyList() : banners;
    }
}
