/*
 * Handles the result of a request for a page after the first. It maps the Events to display models
 * and passes them to the paging callback with the next page key.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters

import androidx.paging.PageKeyedDataSource
import com.telvavik.dorletro.domain.core.DefaultSingleObserver
import com.telvavik.dorletro.domain.entity.event.Events
import com.telvavik.dorletro.presentation.ui.events.EventViewModel
import com.telvavik.dorletro.presentation.ui.events.EventsPresenter
import com.telvavik.dorletro.presentation.ui.events.ModelTransformer

class DataSingleObserver(
    val params: PageKeyedDataSource.LoadParams<Int>,
    val callback: PageKeyedDataSource.LoadCallback<Int, EventViewModel>,
    private val presenter: EventsPresenter
) : DefaultSingleObserver<Events>() {
    override fun onSuccess(t: Events) {
        super.onSuccess(t)
        val list = ModelTransformer().map(t)
        // The next key is the current key plus one: after page 2 loads, the next request asks for
        // page 3. The key advances only when a page arrives.
        callback.onResult(list, params.key + 1)

    }

    override fun onError(e: Throwable) {
        super.onError(e)
    }
}
