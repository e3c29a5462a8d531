/*
 * Stores one modifier group of a dish, with the ids of its modifiers in modifiersIds. The
 * modifiers list is left out of the table by @Ignore and stays null until setModifiers is called,
 * so code that reads getModifiers right after a load must expect null. selectionType says how the
 * group is picked, and minCount and maxCount bound the choice.
 */
package com.telvavik.dorletro.data.database;

import com.telvavik.dorletro.data.api.models.ModifierSelectionType;

import java.util.List;

import nl.qbusict.cupboard.annotation.Column;
import nl.qbusict.cupboard.annotation.Ignore;

/**
 * A stored group of modifiers of a dish; the modifiers themselves are attached after loading.
 */
public class ModifierGroup {

    public static final String COLUMN_ID = "_id";

    @Column(COLUMN_ID)
    private long id;

    private long menuItemId;

    private String name;

    private String label;

    private boolean showImages;

    private ModifierSelectionType selectionType;

    private int minCount;

    private int maxCount;

    /**
     * The only stored link to the modifiers.
     */
    private List<Long> modifiersIds;

    /**
     * Not stored. It is filled from modifiersIds after loading.
     */
    @Ignore
    private List<Modifier> modifiers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMenuItemId(long menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * minCount and maxCount have setters but no getters in this class.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<Long> getModifiersIds() {
        return modifiersIds;
    }

    public void setModifiersIds(List<Long> modifiersIds) {
        this.modifiersIds = modifiersIds;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    /**
     * Takes the list as given; nothing checks that it matches modifiersIds.
     */
    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }
}
