/*
 * The three states a PromoCode's status can take.
 */
package com.telvavik.dorletro.domain.entity.promo_code;

public enum PromoStatus {
    ACTIVE, ERROR, NONE
}
