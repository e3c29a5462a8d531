/*
 * Holds one modifier group as read from JSON: its ids, names, whether images are shown, the ids of
 * its modifiers, the selection rule and optional count bounds. Jackson binds the snake_case keys
 * through the annotations. The counts are boxed Integers, so an absent key stays null instead of
 * becoming 0.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ModifierGroupJson {

    private long id;
    private String name;
    private String label;

    @JsonProperty("show_images")
    private boolean showImages;

    /**
     * Holds modifier ids, not modifier objects, and is null when the key is absent.
     */
    private List<Long> modifiers;

    @JsonProperty("modifier_selection_type")
    private ModifierSelectionType selectionType;

    /**
     * Nothing in this class writes minCount or maxCount apart from JSON binding, so callers can
     * only read them.
     */
    @JsonProperty("min_count")
    private Integer minCount;

    @JsonProperty("max_count")
    private Integer maxCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public List<Long> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Long> modifiers) {
        this.modifiers = modifiers;
    }

    public ModifierSelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(ModifierSelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public Integer getMinCount() {
        return minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }
}
