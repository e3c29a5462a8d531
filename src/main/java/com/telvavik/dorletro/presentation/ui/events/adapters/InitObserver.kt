/*
 * Observer for the first page load that also drives the screen's loading and empty states through
 * the presenter. onStart shows progress, and success or error hides it. An empty result or a
 * failure shows the empty view.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters

import androidx.paging.PageKeyedDataSource
import com.telvavik.dorletro.domain.core.DefaultSingleObserver
import com.telvavik.dorletro.domain.entity.event.Events
import com.telvavik.dorletro.presentation.ui.events.EventViewModel
import com.telvavik.dorletro.presentation.ui.events.EventsPresenter
import com.telvavik.dorletro.presentation.ui.events.ModelTransformer

class InitObserver(
    private val callback: PageKeyedDataSource.LoadInitialCallback<Int, EventViewModel>,
    private val presenter: EventsPresenter
) : DefaultSingleObserver<Events>() {
    override fun onSuccess(t: Events) {
        super.onSuccess(t)
        presenter.hideLoadingInView()
        val list = ModelTransformer().map(t)
        // There is no previous key, and the next key is 2 because the initial request always asks
        // for page 1.
        callback.onResult(list, null, 2)
        if (list.isEmpty()) {
            presenter.showEmptyInView()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.hideLoadingInView()
        presenter.showEmptyInView()
    }

    override fun onStart() {
        super.onStart()
        presenter.showLoadingInView()
    }
}
