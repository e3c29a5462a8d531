/*
 * Holds the bonus points used and expected, read from points_used and points_expected; both are
 * primitive floats, so a missing key leaves them at 0 rather than null.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BonusPointsJson {

    @JsonProperty("points_used")
    private float pointsUsed;
    @JsonProperty("points_expected")
    private float pointsExpected;

    public float getPointsUsed() {
        return pointsUsed;
    }

    public void setPointsUsed(final float pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public float getPointsExpected() {
        return pointsExpected;
    }

    public void setPointsExpected(final float pointsExpected) {
        this.pointsExpected = pointsExpected;
    }
}
