/*
 * Holds the data read at startup: client status, a single-restaurant flag, feedback reasons, the
 * regions and the default region id, an order cancellation period, a force-update flag and the
 * navigation menu. Unknown keys are ignored, so extra startup fields do not break parsing.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvavik.dorletro.data.database.FeedbackReason;
import com.telvavik.dorletro.entity.ClientStatus;

import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartupResponse {

    private ClientStatus status;

    @JsonProperty("single_restaurant")
    private boolean singleRestaurant;

    @JsonProperty("feedback_reasons")
    private List<FeedbackReason> feedbackReasons;

    private List<RegionJson> regions;

    /**
     * A primitive, so it reads as 0 when absent. Nothing here checks it against the ids in
     * regions.
     */
    @JsonProperty("default_region_id")
    private long defaultRegionId;

    @JsonProperty("order_cancellation_period")
    private long orderCancelPeriod;

    @JsonProperty("force_update")
    private boolean forceUpdate;

    @JsonProperty("user_menu")
    private NavigationJson navigationMenu;

    public NavigationJson getNavigationMenu() {
        return navigationMenu;
    }

    public ClientStatus getStatus() {
        return status;
    }

    /**
     * Unlike getRegions, this returns null when the key is absent.
     */
    public List<FeedbackReason> getFeedbackReasons() {
        return feedbackReasons;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public long getDefaultRegionId() {
        return defaultRegionId;
    }

    public boolean isSingleRestaurant() {
        return singleRestaurant;
    }

    public long getOrderCancelPeriod() {
        return orderCancelPeriod;
    }

    public List<RegionJson> getRegions() {
        return regions != null ? regions : Collections.emptyList();
    }
}
