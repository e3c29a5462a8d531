/*
 * Wraps one PromoCodeJson in the promocode field, readable only through its getter.
 */
package com.telvavik.dorletro.data.api.models.promo_codes;

public class PromoCodeResponse {
    private PromoCodeJson promocode;

    public PromoCodeJson getPromocode() {
        return promocode;
    }
}
