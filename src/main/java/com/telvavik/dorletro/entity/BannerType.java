/*
 * Banner kinds; the JsonProperty names tell Jackson which JSON string maps to each constant, e.g.
 * "free_delivery" becomes FREE_DELIVERY.
 */
package com.telvavik.dorletro.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum BannerType {
    @JsonProperty("first_order") FIRST_ORDER,
    @JsonProperty("next_order") NEXT_ORDER,
    @JsonProperty("image") IMAGE,
    @JsonProperty("free_delivery") FREE_DELIVERY
}
