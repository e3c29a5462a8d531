/*
 * Passes the TagsRepository's Single of chosen tag ids through the use case base, with no logic of
 * its own.
 */
package com.telvavik.dorletro.domain.tags;

import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.TagsRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * Emits the ids of the tags SaveChosenTags stored last.
 */
public class GetChosenTags extends UseCaseSingle<List<Long>, NoParams> {

    /**
     * Given through the constructor, so any TagsRepository can be passed in.
     */
    private TagsRepository repository;

    public GetChosenTags(TagsRepository tagsRepository,
                         ThreadExecutor threadExecutor,
                         PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = tagsRepository;
    }

    /**
     * Takes NoParams because nothing selects which ids come back. The repository's Single is
     * returned unchanged, errors included.
     */
    public Single<List<Long>> buildUseCaseSingle(NoParams params) {
        return repository.getChosenTags();
    }
}
