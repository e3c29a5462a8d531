/*
 * Works out which tags should be disabled for a given selection, from the flat menu list returned
 * by MenuRepository.getOldMenu. A tag is disabled when no menu item that carries every chosen tag
 * also carries it. Both sets are TreeSets, so the result list is sorted ascending with no
 * duplicates.
 */
package com.telvavik.dorletro.domain.tags;

import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.MenuRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GetDisableTags extends UseCaseSingle<List<Long>, ArrayList<Long>> {

    private MenuRepository repository;

    public GetDisableTags(MenuRepository eventRepository,
                          ThreadExecutor threadExecutor,
                          PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    public Single<List<Long>> buildUseCaseSingle(ArrayList<Long> chosenTags) {
        // Example: items {1,2}, {2,3}, {4}, chosen [2]: the first two items match, result {1,2,3},
        // allTags {1,2,3,4}, output [4].
        return repository.getOldMenu().map(menuItems -> {
            Set<Long> result = new TreeSet<>();
            Set<Long> allTags = new TreeSet<>();
            for (MenuItem item : menuItems) {
                // Counts how many chosen ids this item holds; a duplicated chosen id is counted
                // twice, matching its double weight in size().
                int counter = 0;
                if (item.getTagIds() != null && !item.getTagIds().isEmpty()) {
                    allTags.addAll(item.getTagIds());
                    for (long tagId : chosenTags) {
                        if (item.getTagIds().contains(tagId)) {
                            counter++;
                        }
                    }
                }
                // An item matches only if it holds every chosen tag. With an empty selection,
                // every item with a non-null tag list matches, so the output is empty. Items with
                // null tags never match and add nothing to allTags.
                if (counter == chosenTags.size() && item.getTagIds() != null) {
                    result.addAll(item.getTagIds());
                }
            }
            // Turns the tags reachable by matching items into their complement within all tags
            // seen on any item.
            allTags.removeAll(result);
            result = allTags;

            return new ArrayList<>(result);
        });
    }
}
