/*
 * Fetches one page of events as a Single and picks the repository call by event type. The
 * UseCaseSingle base is handed the thread executor and the post-execution thread. Params carries
 * the type plus the page and page size, which go to the repository unchanged.
 */
package com.telvavik.dorletro.domain.events

import com.telvavik.dorletro.domain.core.PostExecutionThread
import com.telvavik.dorletro.domain.core.ThreadExecutor
import com.telvavik.dorletro.domain.core.UseCaseSingle
import com.telvavik.dorletro.domain.entity.event.Events
import com.telvavik.dorletro.domain.repository.EventsRepository

import io.reactivex.Single

class GetEvents(
    private val repository: EventsRepository,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : UseCaseSingle<Events, GetEvents.Params>(threadExecutor, postExecutionThread) {

    override fun buildUseCaseSingle(params: Params): Single<Events> {
        // Only NEWS goes to getNews; every other type, which here means ACTIONS, goes to
        // getActions.
        return if (params.type == EventType.NEWS) {
            repository.getNews(params.page, params.pageSize)
        } else {
            repository.getActions(params.page, params.pageSize)
        }
    }

    data class Params(
        var type: EventType,
        val page: Int,
        val pageSize: Int
    )
}
