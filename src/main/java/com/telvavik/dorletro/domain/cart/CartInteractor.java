/*
 * Stores a thread executor and a post-execution thread passed in through attachThreads. Both
 * fields stay null until that method has been called, so any code that uses them must run after
 * it.
 */
package com.telvavik.dorletro.domain.cart;

import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.entity.menu.MenuItem;

public class CartInteractor {

    private ThreadExecutor threadExecutor;

    private PostExecutionThread postExecutionThread;

    public void attachThreads(ThreadExecutor threadExecutor,
                              PostExecutionThread postExecutionThread) {

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    public void addCartItem(MenuItem item) {

    }
}
