/*
 * Order states that Gson reads from the JSON strings created and cancelled.
 */
package com.telvavik.dorletro.entity;

import com.google.gson.annotations.SerializedName;

public enum OrderStatus {
    @SerializedName("created")
    CREATED,
    @SerializedName("cancelled")
    CANCELED
}
