/*
 * Describes a group of modifiers: its name, label, image display flag, selection type and count
 * limits, with the member modifiers held as ids. getModifiersMap turns that id list into a map, so
 * code can test whether a modifier id belongs to the group in constant time instead of scanning
 * the list.
 */
package com.telvavik.dorletro.domain.entity.menu;

import com.telvavik.dorletro.data.api.models.ModifierSelectionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of modifiers; it holds the modifiers' ids, not the modifiers.
 */
public class ModifierGroup {

    private long id;
    private String name;
    private String label;
    private boolean showImages;
    private ModifierSelectionType selectionType;
    private int minCount;
    private int maxCount;
    /**
     * Ids of Modifier entries in the Menu; the list is kept as given and may be null.
     */
    private List<Long> modifiers;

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

    public ModifierSelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(ModifierSelectionType selectionType) {
        this.selectionType = selectionType;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Long> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Long> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * The modifier ids as a lookup map, each id mapped to itself.
     */
    public Map<Long, Long> getModifiersMap() {
        // A new map is built on every call, so changes to it don't touch the group. A null list
        // gives an empty map, and duplicate ids collapse: [3, 5, 3] yields {3=3, 5=5}.
        Map<Long, Long> map = new HashMap<>();
        if (modifiers != null) {
            for (Long id : modifiers) {
                map.put(id, id);
            }
        }
        return map;
    }
}
