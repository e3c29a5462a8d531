/*
 * Stores and reads the user's chosen tag ids through TagsCache, and loads all tags through
 * MenuService's database query.
 */
package com.telvavik.dorletro.data.repositories;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.apiservices.MenuService;
import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.domain.repository.TagsRepository;

import io.reactivex.Single;

import java.util.List;

public class TagsRepositoryImpl implements TagsRepository {

    @Override
    public Single<RxNoResult> saveChosenTags(List<Long> tagIds) {
        return Single
                .fromCallable(() -> {
                    TagsCache.getInstance().saveTags(tagIds);
                    return new RxNoResult();
                });
    }

    @Override
    public Single<List<Tag>> getTags() {
        return MenuService.getInstance().getTagsFromDb();
    }

    @Override
    public Single<List<Long>> getChosenTags() {
        // Emits the cache's live list, not a snapshot, so a later saveChosenTags alters what
        // subscribers already received.
        return Single.fromCallable(() -> TagsCache.getInstance().getTagIds());
    }
}
