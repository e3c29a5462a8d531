/*
 * Plain holder for a promo action's percent and expiry value, both zero until set; the unit of
 * expiredAt is not fixed here.
 */
package com.telvavik.dorletro.entity;

public class PromoActionSettings {
    private int percent;
    private long expiredAt;

    public int getPercent() {
        return percent;
    }

    public void setPercent(final int percent) {
        this.percent = percent;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(final long expiredAt) {
        this.expiredAt = expiredAt;
    }
}
