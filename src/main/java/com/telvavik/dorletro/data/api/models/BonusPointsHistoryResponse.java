/*
 * Wraps the list under the point_histories key of one history page, and hands it out only through
 * a null-safe getter.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * One page of the bonus points history.
 */
public class BonusPointsHistoryResponse {

    @JsonProperty("point_histories")
    private List<BonusPointsHistoryJson> pointHistories;

    public List<BonusPointsHistoryJson> getPointHistories() {
        // Never null: a page without point_histories reads as an empty, immutable list, so callers
        // can loop without a check.
        return pointHistories != null ? pointHistories : Collections.emptyList();
    }
}
