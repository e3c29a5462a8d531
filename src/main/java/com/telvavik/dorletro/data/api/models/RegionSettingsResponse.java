/*
 * Groups the per-region settings read in one response: bonus-point settings, the client's
 * bonus-point data and the promo-code settings. Each part is a nested object with a getter and
 * setter pair, and it is null when its key is absent.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegionSettingsResponse {

    @JsonProperty("points_settings")
    private BonusPointsSettingsJson pointsSettings;

    @JsonProperty("client")
    private BonusPointsClientJson client;

    /**
     * The key is promocodes_settings, one word, while the field name splits it.
     */
    @JsonProperty("promocodes_settings")
    private PromoCodesSettingsJson promoCodesSettings;

    public BonusPointsSettingsJson getPointsSettings() {
        return pointsSettings;
    }

    public void setPointsSettings(BonusPointsSettingsJson pointsSettings) {
        this.pointsSettings = pointsSettings;
    }

    public BonusPointsClientJson getClient() {
        return client;
    }

    public void setClient(BonusPointsClientJson client) {
        this.client = client;
    }

    public PromoCodesSettingsJson getPromoCodesSettings() {
        return promoCodesSettings;
    }

    public void setPromoCodesSettings(PromoCodesSettingsJson promoCodesSettings) {
        this.promoCodesSettings = promoCodesSettings;
    }
}
