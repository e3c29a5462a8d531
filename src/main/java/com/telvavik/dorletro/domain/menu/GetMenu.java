/*
 * Use case that loads the menu from MenuRepository as a Single and ignores its NoParams argument.
 * UseCaseSingle.execute subscribes the repository's Single on the thread executor and delivers the
 * Menu on the post-execution scheduler.
 */
package com.telvavik.dorletro.domain.menu;

import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.domain.core.PostExecutionThread;
import com.telvavik.dorletro.domain.core.ThreadExecutor;
import com.telvavik.dorletro.domain.core.UseCaseSingle;
import com.telvavik.dorletro.domain.entity.menu.Menu;
import com.telvavik.dorletro.domain.repository.MenuRepository;

import io.reactivex.Single;

public class GetMenu extends UseCaseSingle<Menu, NoParams> {
    private MenuRepository menuRepository;

    public GetMenu(MenuRepository menuRepository, ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.menuRepository = menuRepository;

    }

    @Override
    public Single<Menu> buildUseCaseSingle(NoParams params) {

        return menuRepository.getMenu();
    }
}
