/*
 * Keeps the chosen tag ids in memory in a lazily created, process-wide singleton; getInstance is
 * synchronized, but reads and writes of the list are not.
 */
package com.telvavik.dorletro.data.repositories;

import java.util.ArrayList;
import java.util.List;

public class TagsCache {

    private static TagsCache instance;
    private List<Long> tagIds = new ArrayList<>();

    public static synchronized TagsCache getInstance() {
        if (instance == null) {
            instance = new TagsCache();
        }
        return instance;
    }

    public List<Long> getTagIds() {
        // Returns the live internal list, so a later saveTags call changes what earlier callers
        // are holding.
        return tagIds;
    }

    public void saveTags(List<Long> tags) {
        // Copying first means saveTags(getTagIds()) keeps the tags; clearing the shared list
        // before copying from it would leave it empty.
        List<Long> copy = new ArrayList<>(tags);
        tagIds.clear();
        tagIds.addAll(copy);
    }
}
