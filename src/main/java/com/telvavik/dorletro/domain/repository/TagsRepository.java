/*
 * Tag storage: the full tag list plus a saved selection held as a list of tag ids.
 */
package com.telvavik.dorletro.domain.repository;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.database.Tag;

import io.reactivex.Single;

import java.util.List;

public interface TagsRepository {
    Single<List<Tag>> getTags();

    /**
     * SaveChosenTags forwards its id list here unchanged.
     */
    Single<RxNoResult> saveChosenTags(List<Long> tagsIds);

    Single<List<Long>> getChosenTags();
}
