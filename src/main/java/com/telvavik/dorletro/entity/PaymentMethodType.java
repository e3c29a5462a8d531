/*
 * Payment methods mapped by Jackson to snake_case strings, with UNKNOWN as the fallback.
 */
package com.telvavik.dorletro.entity;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum PaymentMethodType {
    @JsonProperty("cash")
    CASH,
    @JsonProperty("online_card")
    ONLINE_CARD,
    @JsonProperty("offline_card")
    OFFLINE_CARD,
    @JsonProperty("google_pay")
    ANDROID_PAY,
    /**
     * Jackson chooses this constant for unrecognised strings when its default-value enum feature
     * is enabled.
     */
    @JsonEnumDefaultValue
    UNKNOWN;

    static {
        // strType repeats each JSON name for code that needs the string. It is set once after the
        // constants exist; UNKNOWN gets unknown.
        CASH.strType = "cash";
        ONLINE_CARD.strType = "online_card";
        OFFLINE_CARD.strType = "offline_card";
        ANDROID_PAY.strType = "google_pay";
        UNKNOWN.strType = "unknown";
    }

    private String strType;

    public String getStrType() {
        return strType;
    }
}
