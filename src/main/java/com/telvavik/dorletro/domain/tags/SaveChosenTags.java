/*
 * Single-result use case that stores the user's chosen tag ids; the constructor passes the thread
 * executor and post-execution thread to UseCaseSingle and keeps the TagsRepository.
 */
package com.telvavik.dorletro.domain.tags;

import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.TagsRepository;

import io.reactivex.Single;

import java.util.List;

public class SaveChosenTags extends UseCaseSingle<RxNoResult, List<Long>> {

    private TagsRepository repository;

    public SaveChosenTags(TagsRepository eventRepository,
                          ThreadExecutor threadExecutor,
                          PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = eventRepository;
    }

    /**
     * The id list is forwarded unchanged to saveChosenTags, so ordering, duplicates or an empty
     * list are left to the repository; only an RxNoResult marker or an error comes back.
     */
    public Single<RxNoResult> buildUseCaseSingle(List<Long> tagsIds) {
        return repository.saveChosenTags(tagsIds);
    }
}
