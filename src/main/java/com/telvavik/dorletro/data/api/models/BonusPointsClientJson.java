/*
 * Carries a client's bonus point balance as a nullable Double, mapped to the key points for
 * Jackson and marked @Expose so Gson includes it.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

public class BonusPointsClientJson {

    @JsonProperty("points")
    @Expose
    private Double points;

    public Double getPoints() {
        return points;
    }

    public void setPoints(final Double points) {
        this.points = points;
    }

}
