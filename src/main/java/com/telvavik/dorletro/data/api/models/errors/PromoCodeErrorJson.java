/*
 * Wraps one PromoCodeError in the promocode field, readable only through its getter.
 */
package com.telvavik.dorletro.data.api.models.errors;

public class PromoCodeErrorJson {
    private PromoCodeError promocode;

    public PromoCodeError getPromocode() {
        return promocode;
    }
}
