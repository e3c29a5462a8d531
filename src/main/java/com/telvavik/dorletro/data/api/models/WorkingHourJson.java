/*
 * Holds one working-hours entry read from JSON: title and subtitle texts for the preorder state
 * and for the closed state, each bound to a snake_case key, plus a list of working intervals. All
 * five fields have a plain getter and setter.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WorkingHourJson {
    @JsonProperty("preorder_title")
    private String preorderTitle;
    @JsonProperty("preorder_subtitle")
    private String preorderSubtitle;

    @JsonProperty("closed_title")
    private String closedTitle;
    @JsonProperty("closed_subtitle")
    private String closedSubtitle;

    private List<WorkingIntervalJson> intervals;

    public List<WorkingIntervalJson> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<WorkingIntervalJson> intervals) {
        this.intervals = intervals;
    }

    public String getClosedTitle() {
        return closedTitle;
    }

    public void setClosedTitle(String closedTitle) {
        this.closedTitle = closedTitle;
    }

    public String getClosedSubtitle() {
        return closedSubtitle;
    }

    public void setClosedSubtitle(String closedSubtitle) {
        this.closedSubtitle = closedSubtitle;
    }

    public String getPreorderTitle() {
        return preorderTitle;
    }

    public void setPreorderTitle(String preorderTitle) {
        this.preorderTitle = preorderTitle;
    }

    public String getPreorderSubtitle() {
        return preorderSubtitle;
    }

    public void setPreorderSubtitle(String preorderSubtitle) {
        this.preorderSubtitle = preorderSubtitle;
    }
}
