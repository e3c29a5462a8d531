/*
 * Plain holder for two bonus-point amounts, used and expected, both as floats. Until their setters
 * are called both read 0.
 */
package com.telvavik.dorletro.entity;

public class BonusPoints {
    private float pointsUsed;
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
