/*
 * Page-keyed source of event display models, with integer page numbers as keys. loadInitial
 * requests page 1 through an InitObserver, which passes on next key 2. loadAfter requests
 * params.key through a DataSingleObserver, which passes on key + 1, so pages are requested as 1,
 * 2, 3 and onward. Both requests choose the NEWS or ACTIONS event type from isNews.
 */
package com.telvavik.dorletro.presentation.ui.events.adapters

import androidx.paging.PageKeyedDataSource
import com.telvavik.dorletro.data.repositories.EventsRepositoryImpl
import com.telvavik.dorletro.domain.events.EventType
import com.telvavik.dorletro.domain.events.GetEvents
import com.telvavik.dorletro.presentation.ui.JobExecutor
import com.telvavik.dorletro.presentation.ui.UIThread
import com.telvavik.dorletro.presentation.ui.events.EventViewModel
import com.telvavik.dorletro.presentation.ui.events.EventsPresenter

class NewsDatSource(private val isNews: Boolean, private val presenter: EventsPresenter) :
    PageKeyedDataSource<Int, EventViewModel>() {

    /**
     * Each source builds its own use case from a new repository, job executor and UI thread.
     */
    private val getEventsCase: GetEvents = GetEvents(
        EventsRepositoryImpl(), JobExecutor(), UIThread()
    )

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, EventViewModel>
    ) {

        // Asks for page 1 with requestedLoadSize items, which is 10 under the activity's config.
        getEventsCase.execute(
            InitObserver(callback, presenter),
            GetEvents.Params(
                if (isNews) EventType.NEWS else EventType.ACTIONS,
                1,
                params.requestedLoadSize
            )
        )

    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, EventViewModel>) {
        getEventsCase.execute(
            DataSingleObserver(params, callback, presenter),
            GetEvents.Params(
                if (isNews) EventType.NEWS else EventType.ACTIONS,
                params.key,
                params.requestedLoadSize
            )
        )
    }

    /**
     * Left empty, so no page is ever loaded before the first one.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, EventViewModel>) {

    }

}
