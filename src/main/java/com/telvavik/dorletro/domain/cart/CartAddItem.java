/*
 * Use case that adds a menu item to the cart. The base UseCaseSingle receives the thread executor
 * and post-execution thread, and buildUseCaseSingle supplies the repository's addItem Single as
 * the work to run.
 */
package com.telvavik.dorletro.domain.cart;

import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.entity.menu.MenuItem;
import com.telvavik.dorletro.domain.repository.CartRepository;

import io.reactivex.Single;

public class CartAddItem extends UseCaseSingle<MenuItem, MenuItem> {

    private CartRepository repository;

    public CartAddItem(final CartRepository repository,
                       ThreadExecutor threadExecutor,
                       PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    public Single<MenuItem> buildUseCaseSingle(final MenuItem menuItem) {
        return repository.addItem(menuItem);
    }
}
