/*
 * Use case that returns every stored Tag straight from the TagsRepository, with no filtering or
 * mapping.
 */
package com.telvavik.dorletro.domain.tags;

import com.telvavik.dorletro.data.database.Tag;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.repository.TagsRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * Emits every tag of the menu.
 */
public class GetTags extends UseCaseSingle<List<Tag>, NoParams> {

    /**
     * Set once in the constructor and read each time the use case runs.
     */
    private TagsRepository repository;

    public GetTags(TagsRepository tagsRepository,
                   ThreadExecutor threadExecutor,
                   PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = tagsRepository;
    }

    /**
     * Takes NoParams because the whole tag list is always asked for. The repository's Single is
     * returned as it is.
     */
    public Single<List<Tag>> buildUseCaseSingle(NoParams params) {
        return repository.getTags();
    }
}
