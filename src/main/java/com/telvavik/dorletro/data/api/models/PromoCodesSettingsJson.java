/*
 * Holds a single flag telling whether promo codes are enabled; an absent key means false.
 */
package com.telvavik.dorletro.data.api.models;

public class PromoCodesSettingsJson {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
